/*
 * Lists the integer request codes that are passed with each HTTP post, together with its URL, so
 * that a request can be told apart from others. The HTTP utility hands the code back to the
 * response listener as resultCode in its onStart, onSuccess, onFailure and onFinish callbacks. For
 * example, the gold insurance record screen posts with GOLDINSURANCERECORDCODE, which is 79. A
 * listener that serves only one request can ignore the code, while a listener shared by several
 * requests can switch on it. Each constant carries a short note saying which feature it belongs
 * to.
 */
package com.mz.chamberlain.http;

/**
 * The values are not contiguous and not in source order. The runs are 1 to 31, then 58 to 86, and
 * a later block declared out of order that holds 50 to 54 and 57. The values 32 to 49, 55 and 56
 * are not used. Every value listed here is different from the others. A new code should take a
 * number that is not already in use, such as 87, so that a listener which switches on resultCode
 * cannot confuse two requests.
 */
public class HttpCodes {

	/** 登录 */
	public static final int LOGINRESULTCODE = 1;
	/** 注册，发送验证码 */
	public static final int SENDCAPTCHARESULTCODE = 2;
	/** 注册，校验验证码 */
	public static final int VERIFICATIONCODERESULTCODE = 3;
	/** 注册 */
	public static final int REGISTERRESULTCODE = 4;
	/** 首页黄金图表 */
	public static final int GOLDPRICECHARTSRESULTCODE = 5;

	/** 忘记密码发送验证码 */
	public static final int SENDFORGOTPWDRESULTCODE = 6;
	/** 设置忘记密码 */
	public static final int SETFORGOTPWDRESULTCODE = 7;

	/** 黄金账户信息 */
	public static final int GOLDACCOUNTRESULTCODE = 8;
	/** 账户余额 */
	public static final int BALANCERESULTCODE = 9;
	/** 当前金价 */
	public static final int NOWGOLDPRICERESULTCODE = 10;
	/** 个人账户信息 */
	public static final int ACCOUNTINFORESULTCODE = 11;
	/** 银行卡信息 */
	public static final int BANKCARDRESULTCODE = 12;
	/** 验证支付密码 **/
	public static final int VERIFYPWDRESULTCODE = 13;

	/** 修改密码 **/
	public static final int CHANGEPWDRESULTCODE = 14;
	/** 意见反馈 **/
	public static final int OPINIONRESULTCODE = 15;

	/** 地址管理 **/
	public static final int ADDRESSLISTRESULTCODE = 16;
	/** 地址管理操作 **/
	public static final int ADDADDRESSSTRESULTCODE = 17;
	/** 买金收益 **/
	public static final int BUYGOLDEARNINGSDateRESULTCODE = 18;
	/** 买金 **/
	public static final int BUYGOLDRESULTCODE = 19;
	/** 卖金 **/
	public static final int SELLGOLDRESULTCODE = 20;
	/** 充值 **/
	public static final int RECHARGERESULTCODE = 21;
	/** 黄金交易记录 **/
	public static final int GOLDTRANSACTIONRECORDRESULTCODE = 22;
	/** 换金诚投资列表 **/
	public static final int GOLDINVOICINGRESULTCODE = 23;
	/** 理财常见问题 **/
	public static final int MANAGEFINANCESQUESTIONRESULTCODE = 24;
	/** 上传头像 **/
	public static final int UPLOADHEADRESULTCODE = 25;
	/*** 用户详情 **/
	public static final int USERDETAILRESULTCODE = 26;

	/** 现金交易记录 **/
	public static final int CASHTRANSACTIONRECORDRESULTCODE = 27;
	/**
	 * 删除地址
	 */
	public static final int DELETEADDRESSRESULTCODE = 28;
	/*** 绑定银行名称 */
	public static final int BINDBANKNAMERESULTCODE = 29;
	/** 绑定银行 */
	public static final int BINDBANKRESULTCODE = 30;
	/** 提现 */
	public static final int WITHDRAWALSRESULTCODE = 31;

	/** 金条列表 **/
	public static final int GOLDEXCHANGELISTCODE = 58;
	/** 现货交易记录 **/
	public static final int GOLDRECORDCODE = 59;
	/** 现货交易记录详情 **/
	public static final int GOLDRECORDDETAILCODE = 60;
	/** 现货交易记录详情确认收货 **/
	public static final int GOLDCONFIMRETURNCODE = 61;
	/** 金币兑换记录 **/
	public static final int GOLDEXCHANGERECORDCODE = 62;
	/** 金币兑换 **/
	public static final int GOLDEXCHANGECODE = 63;
	/** 金保险储蓄 **/
	public static final int GOLDDEPOSITCODE = 64;
	/** 用户余额购买金保险储蓄产品通知 **/
	public static final int BUYGOLDDEPOSITCODE = 65;

	/** 金保险个人交易记录 **/
	public static final int GOLDDEPOSITRECORDCODE = 66;
	/*** 金保险返息 **/
	public static final int RETURNGOLDDEPOSITCODE = 67;
	/*** 金保险交易详情 **/
	public static final int GOLDDEPOSITDETAILURLS = 68;
	/*** 金保险交易确认收货 **/
	public static final int GOLDDEPOSITCONFIRMRECEIPTCODE = 69;

	/**
	 * 用户发起实物季还非金奖储蓄产品
	 */
	public static final int MATERIALOBJECTRETURNCODE = 70;
	/** 利息返现宝提前赎回 */
	public static final int EARLYRETURNCODE = 71;
	/** 利息返现宝 **/
	public static final int DEPOSITLOANCODE = 72;
	/** 点击购买利息返现宝通知 **/
	public static final int BUYDEPOSITLOANCODE = 73;
	/** 利息返现宝交易记录 **/
	public static final int DEPOSITLOANRECORD = 74;
	/** 用户发起还款实物季还非金锁储蓄产品 **/
	public static final int DEPOSITLOANREPAYMENTCODE = 75;

	/** 版本更新接口 **/
	public static final int VERSIONUPDATECODE = 76;

	/** 金保险列表 **/
	public static final int GOLDINSURANCELISTCODE = 77;

	/** 金保险，确认购买 **/
	public static final int BUYGOLDSURECODE = 78;
	
	/**
	 * 金保险交易记录
	 */
	public static final int GOLDINSURANCERECORDCODE = 79;
	
	/**金设商城商品列表*/
	public static final int GOLDSHOPLISTCODE = 80;
	
	/**金设商城商品图片列表*/
	public static final int GOLDSHOPPICLISTCODE = 81;
	
	/**现价查询接口**/
	public static final int CURRENTGOLDPRICECODE = 82;
	
	/**在线买金接口**/
	public static final int SENDGOLDONLINECODE = 83;
	
	/**找回支付密码**/
	public static final  int FINDPAYPASSCODE=84;
	
	/**确认收货**/
	public static final int EXCHANGESHOUHUOCODE=85;
	
	/**删除银行卡**/
	public static final int DELETEBANK=86;

	/** 广告图片 **/
	public static final int SENDFORPLAYADIMGRESULTCODE = 50;

	/** 限额 **/
	public static final int BUYLIMITMONEYCODE = 52;

	/** 当季定期理财 **/
	public static final int REGULARFINANCIALREGULCODE = 51;

	/** 交易记录 **/
	public static final int TRANSACTIONROCORDCODE = 53;
	/** 提前赎回 **/
	public static final int EARLYREDEMCODE = 54;
	
	/**线下购买**/
	public static final int GOLDOFLINECOMMITCODE = 57;
}
