package com.mz.chamberlain.http;

/**
 * 服务器地址。ipHost 取系统属性 chamberlain.host（默认本机 http://127.0.0.1:8686/），
 * 必须以 "/" 结尾；图片、头像和网页都由同一台服务器提供。
 */
public class HttpUrls {

	/** 服务器根地址 */
	public static final String ipHost = System.getProperty("chamberlain.host", "http://127.0.0.1:8686/");
	/** 图片根地址 */
	public static final String picUrlHost = ipHost + "upload/pic/";
	/** 头像根地址 */
	public static final String headUrlHost = ipHost + "upload/head/";
	/** DES 密钥 */
	public static final String desKey = "chamber8";
	/** 关于我们 */
	public static final String ABOUTUS = ipHost + "upload/html/aboutUs.html";

	/** 登录 */
	public static final String LOGINURL = ipHost + "app/user/login";
	/** 注册，发送验证码 */
	public static final String SENDCAPTCHA = ipHost + "app/user/sendCaptcha";
	/** 校验验证码 */
	public static final String VERIFICATIONCODE = ipHost + "app/user/verifyCode";
	/** 注册 */
	public static final String REGISTER = ipHost + "app/user/register";
	/** 忘记密码发送验证码 */
	public static final String SENDFORGOTPWD = ipHost + "app/user/sendForgotPwd";
	/** 设置忘记密码 */
	public static final String SETFORGOTPWD = ipHost + "app/user/setForgotPwd";
	/** 找回支付密码 */
	public static final String FINDPAYPASS = ipHost + "app/user/findPayPass";
	/** 用户详情 */
	public static final String USERDETAIL = ipHost + "app/user/detail";
	/** 上传头像 */
	public static final String UPLOADHEAD = ipHost + "app/user/uploadHead";
	/** 验证登录密码 */
	public static final String VERIFYLOGINPWD = ipHost + "app/user/verifyLoginPwd";
	/** 修改登录密码 */
	public static final String CHANGELOGINPWD = ipHost + "app/user/changeLoginPwd";
	/** 修改支付密码 */
	public static final String CHANGEPAYPWD = ipHost + "app/user/changePayPwd";
	/** 意见反馈 */
	public static final String OPINION = ipHost + "app/user/opinion";
	/** 个人账户信息 */
	public static final String ACCOUNTINFO = ipHost + "app/account/info";
	/** 黄金账户信息 */
	public static final String GOLDACCOUNT = ipHost + "app/account/gold";
	/** 当前金价 */
	public static final String NOWGOLDPRICE = ipHost + "app/gold/nowPrice";
	/** 金价图表 */
	public static final String GOLDPRICECHARTS = ipHost + "app/gold/priceCharts";
	/** 百克收益 */
	public static final String HUNDREDGRAMEARNINGS = ipHost + "app/gold/hundredGramEarnings";
	/** 黄金收益率 */
	public static final String GOLDYIELDS = ipHost + "app/gold/yields";
	/** 累计收益 */
	public static final String TOTALEARNINGS = ipHost + "app/gold/totalEarnings";
	/** 买金收益日期 */
	public static final String BUYGOLDEARNINGSDate = ipHost + "app/gold/earningsDate";
	/** 买金 */
	public static final String BUYGOLD = ipHost + "app/gold/buy";
	/** 卖金 */
	public static final String SELLGOLD = ipHost + "app/gold/sell";
	/** 充值 */
	public static final String RECHARGE = ipHost + "app/cash/recharge";
	/** 提现 */
	public static final String WITHDRAWALS = ipHost + "app/cash/withdrawals";
	/** 现金交易记录 */
	public static final String CASHTRANSACTIONRECORD = ipHost + "app/cash/records";
	/** 黄金交易记录 */
	public static final String GOLDTRANSACTIONRECORD = ipHost + "app/gold/records";
	/** 开发票 */
	public static final String GOLDINVOICING = ipHost + "app/gold/invoicing";
	/** 银行卡列表 */
	public static final String BANKCARDLIST = ipHost + "app/bank/list";
	/** 绑定银行名称 */
	public static final String BINDBANKNAME = ipHost + "app/bank/names";
	/** 绑定银行卡 */
	public static final String BINDBANK = ipHost + "app/bank/bind";
	/** 解绑银行卡 */
	public static final String DELETEBANK = ipHost + "app/bank/delete";
	/** 地址列表 */
	public static final String ADDRESSLIST = ipHost + "app/address/list";
	/** 添加地址 */
	public static final String ADDADDRESS = ipHost + "app/address/add";
	/** 修改地址 */
	public static final String UPDATEADDRESS = ipHost + "app/address/update";
	/** 删除地址 */
	public static final String DELETEADDRESS = ipHost + "app/address/delete";
	/** 订单收货地址 */
	public static final String GOLDRECORDDETAIL = ipHost + "app/address/detail";
	/** 理财常见问题 */
	public static final String MANAGEFINANCESQUESTION = ipHost + "app/info/question";
	/** 广告图片 */
	public static final String PLAYADIMG = ipHost + "app/info/banners";
	/** 版本更新 */
	public static final String VERSIONUPDATE = ipHost + "app/info/version";
	/** 免费戴列表 */
	public static final String GOLDDEPOSIT = ipHost + "app/deposit/list";
	/** 免费戴详情图片 */
	public static final String GOLDDEPOSITDETAILURLS = ipHost + "app/deposit/pics";
	/** 购买免费戴 */
	public static final String BUYGOLDDEPOSIT = ipHost + "app/deposit/buy";
	/** 免费戴记录 */
	public static final String GOLDDEPOSITRECORD = ipHost + "app/deposit/records";
	/** 免费戴确认收货 */
	public static final String GOLDDEPOSITCONFIRMRECEIPT = ipHost + "app/deposit/confirmReceipt";
	/** 免费戴退还 */
	public static final String RETURNGOLDDEPOSIT = ipHost + "app/deposit/return";
	/** 黄金兑换列表 */
	public static final String GOLDEXCHANGELIST = ipHost + "app/exchange/list";
	/** 黄金兑换 */
	public static final String GOLDEXCHANGE = ipHost + "app/exchange/buy";
	/** 黄金兑换记录 */
	public static final String GOLDEXCHANGERECORD = ipHost + "app/exchange/records";
	/** 兑换确认收货 */
	public static final String EXCHANGESHOUHUO = ipHost + "app/exchange/confirmReceipt";
	/** 金饰商城列表 */
	public static final String GOLDSHOPLIST = ipHost + "app/shop/list";
	/** 金饰详情图片 */
	public static final String GOLDSHOPPICLIST = ipHost + "app/shop/pics";
	/** 定期金列表 */
	public static final String REGULARFINANCIALREGUL = ipHost + "app/regular/list";
	/** 购买定期金 */
	public static final String BUYLIMITMONTY = ipHost + "app/regular/buy";
	/** 定期金交易记录 */
	public static final String TRANSACTIONRECORD = ipHost + "app/regular/records";
	/** 定期金提前赎回 */
	public static final String EARLYREDEM = ipHost + "app/regular/redeem";
	/** 存金贷列表 */
	public static final String DEPOSITLOAN = ipHost + "app/loan/list";
	/** 购买存金贷 */
	public static final String BUYDEPOSITLOAN = ipHost + "app/loan/buy";
	/** 存金贷记录 */
	public static final String DEPOSITLOANRECORD = ipHost + "app/loan/records";
	/** 存金贷还款 */
	public static final String DEPOSITLOANREPAYMENT = ipHost + "app/loan/repayment";
	/** 线下存金提交 */
	public static final String GOLDOFLINECOMMIT = ipHost + "app/offline/commit";
	/** 线下存金记录 */
	public static final String GOLDRECORD = ipHost + "app/offline/records";
	/** 线下存金寄送 */
	public static final String SENDGOLDONLINE = ipHost + "app/offline/send";
	/** 线下存金确认退还 */
	public static final String GOLDCONFIMRETURN = ipHost + "app/offline/confirmReturn";
	/** 金保险列表 */
	public static final String GOLDINSURELIST = ipHost + "app/insurance/list";
	/** 购买金保险 */
	public static final String BUYGOLDSURE = ipHost + "app/insurance/buy";
	/** 金保险记录 */
	public static final String GOLDINSURANCERECORD = ipHost + "app/insurance/records";
}
