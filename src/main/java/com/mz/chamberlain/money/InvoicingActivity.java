/*
 * Lets the user pay for invoices on one or more gold orders passed in through the intent, then
 * submit the invoice request. loadData adds up the gold weights and prices the job as per-gram fee
 * times total grams plus postage, then asks for the current gold price. reqServer fetches the
 * first mailing address, and that reply in turn triggers the account-balance request. The
 * check-box callbacks keep payType, payMoney, payBank, goldAccount and otherPayType consistent
 * with the chosen payment sources, and the dialog's OK button posts them through invoicing. A
 * single listener class routes every reply by its result code; for WeChat it signs a PayReq and
 * sends it to the WeChat app, otherwise it sets a result and closes.
 */
package com.mz.chamberlain.money;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.AccountInfoBean;
import com.mz.chamberlain.bean.AddressBean;
import com.mz.chamberlain.bean.BuyGoldWxPayBean;
import com.mz.chamberlain.bean.GoldChartsBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.mall.AddressManagerActivity;
import com.mz.chamberlain.utils.AppUtils;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 开发票
 **/

public class InvoicingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView infoTextview;
	private TextView feePromptTv;
	private TextView invoiceQuantityTv; // 发票数量
	private TextView mailAddressTv; // 邮寄地址
	private TextView mailNameTv; // 收件人姓名电话
	private TextView mailMoneyTv; // 邮寄费用
	private TextView cashTv; // 可用余额
	private TextView needPayTv; // 需要支付
	private EditText companyNameEdtTxt; // 公司名称
	private RadioButton personalRdoBtn;
	private RadioButton companyRdoBtn;
	private Button completeBtn; // 确定
	private LinearLayout mailFeeLv;
	private CheckBox whetherBalanceChk;
	private CheckBox wxPayCheckBox;
	private CheckBox moneyCheckbox;
	private CheckBox goldCheckbox;
	private RelativeLayout chooseAddressRv; // 配送地址选择布局
	private TextView goldNumTextview;
	/**
	 * Assigned only in showCounterDialog; the btn_dialog_ok branch that reads it can only fire
	 * from that dialog.
	 */
	private EditText payPassEditText;

	/**
	 * Both lists come from the intent extras and may be null, in which case the count text and the
	 * total weight are left untouched.
	 */
	private ArrayList<String> orderNos; // 订单号
	private ArrayList<String> goldNums; // 黄金数量
	/**
	 * Kept as text and parsed with Double.valueOf at each use, so a missing or non-numeric extra
	 * throws there.
	 */
	private String fapiaoFee; // 黄金发票手续费
	/**
	 * Per-gram fee times total grams, without postage; sent as receipt.sxf.
	 */
	private String fapiaoTotalFee;
	private String sendFee; // 发票邮寄费

	/**
	 * Sum of goldNums, built once in loadData and used in every fee calculation.
	 */
	private double tradeAmount; // 总黄金数量
	private double goldPrice; // 黄金价格
	/**
	 * Set from the first address-list entry or from the address picker; invoicing will not submit
	 * while this is null.
	 */
	private AddressBean.AddressList firstAddressBean; // 收货地址
	private Dialog dialog;

	private DBHelper dbHelper;

	// 账户余额回调
	private String moneyAccount; // 现金账户余额
	private String goldAccount; // 黄金支付克数
	/**
	 * Stays "0" until the gold price reply arrives; the gold check box copies whatever it holds at
	 * the moment it is ticked.
	 */
	private String goldFee = "0"; // 手续费加邮费折合的黄金克数

	private double totalPostage = 20; // 总邮费

	private final int CHOOSEADDRESSREQUEST = 1; //获取收货地址

	private BuyGoldWxPayBean.PayData payData;

	// 支付方式 1 为现金账户支付，2为现金和银存混合，3银存支付，4为黄金支付
	private String payType;

	private String payMoney;
	/**
	 * Whatever part of the total the cash account does not cover; sent as receipt.bankMoney.
	 */
	private String payBank;
	private String otherPayType = "0"; // 0为不使用第三方支付，2为微信支付

	/**
	 * Filled by genPayReq and sent by sendPayReq once the invoicing reply carries WeChat pay data.
	 */
	PayReq req;
	/**
	 * Created at field initialisation with this activity as context; it is registered in loadData
	 * and again just before each send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	Map<String, String> resultunifiedorder;
	/**
	 * Collects the signing string and signature as text; the shown code only ever appends to it.
	 */
	StringBuffer sb;

	@Override
	protected int loadLayout() {
		return R.layout.activity_invoicing;
	}

	@Override
	protected void findView() {
		// title is inherited from BaseActivity; regListener needs it assigned before it sets the
		// back click.
		title = (TitleActivity) findViewById(R.id.invoicing_title);
		feePromptTv = (TextView) findViewById(R.id.invoicing_mail_fee_prompt_tv);
		invoiceQuantityTv = (TextView) findViewById(R.id.invoicing_invoice_number_tv);
		mailAddressTv = (TextView) findViewById(R.id.invoicing_mail_address_tv);
		mailNameTv = (TextView) findViewById(R.id.invoicing_mail_name_tv);
		mailMoneyTv = (TextView) findViewById(R.id.invoicing_mail_fee_tv);
		cashTv = (TextView) findViewById(R.id.invoicing_available_balance_tv);
		needPayTv = (TextView) findViewById(R.id.invoicing_need_pay_tv);
		companyNameEdtTxt = (EditText) findViewById(R.id.invoicing_company_name_edttxt);
		personalRdoBtn = (RadioButton) findViewById(R.id.invoicing_personal_rdobtn);
		companyRdoBtn = (RadioButton) findViewById(R.id.invoicing_company_rdobtn);
		completeBtn = (Button) findViewById(R.id.invoicing_confirm_btn);
		mailFeeLv = (LinearLayout) findViewById(R.id.invoiving_mail_fee_lv);
		whetherBalanceChk = (CheckBox) findViewById(R.id.incoicing_available_balance_chk);
		chooseAddressRv = (RelativeLayout) findViewById(R.id.invoicing_main_address_rv);
		goldNumTextview = (TextView) findViewById(R.id.invoicing_invoice_goldnumber_tv);
		moneyCheckbox = (CheckBox) findViewById(R.id.invoicing_money_checkbox);
		goldCheckbox = (CheckBox) findViewById(R.id.invoicing_goldpay_checkbox);
		infoTextview = (TextView) findViewById(R.id.invoicing_info_tv);
		wxPayCheckBox = (CheckBox) findViewById(R.id.invoicing_wxpay_checkbox);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		completeBtn.setOnClickListener(this);
		// The two radio buttons are not grouped, so onCheckedChanged unchecks the other one by
		// hand.
		companyRdoBtn.setOnCheckedChangeListener(this);
		personalRdoBtn.setOnCheckedChangeListener(this);
		whetherBalanceChk.setOnCheckedChangeListener(this);
		chooseAddressRv.setOnClickListener(this);
		moneyCheckbox.setOnCheckedChangeListener(this);
		goldCheckbox.setOnCheckedChangeListener(this);
		wxPayCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.open_invoice);
		dbHelper = new DBHelper(mContext);
		// getExtras() must be non-null, so this screen needs to be started with extras present.
		orderNos = getIntent().getExtras().getStringArrayList("orderNos"); // 发票数据，多个发票情况
		goldNums = getIntent().getExtras().getStringArrayList("goldNums"); // 黄金发票金重，多个发票情况
		// The fee keys are read as spelled, "fapiaoFree" and "sendFree", and must match what the
		// caller puts in.
		fapiaoFee = getIntent().getStringExtra("fapiaoFree"); // 发票手续费
		sendFee = getIntent().getStringExtra("sendFree"); // 邮费
		if (orderNos != null) {
			invoiceQuantityTv.setText(orderNos.size() + "张");
		}

		if (goldNums != null) {
			for (int i =0;i< goldNums.size();i++) {
				// Example: goldNums ["1.5","2.5"] gives tradeAmount 4.0; each entry must parse as
				// a double.
				tradeAmount += Double.valueOf(goldNums.get(i)); // 黄金金重，总数量
			}
		}

		goldNumTextview.setText(StringUtils.smallFormatDouble(tradeAmount
				+ "", 4)
				+ "克");
		// Example: fee "2", postage "20" and 4.0 g give 2 × 4.0 + 20 = 28, shown to two decimals.
		infoTextview.setText("开具发票邮费" + sendFee + "元，每克黄金需支付" + fapiaoFee
				+ "元的手续费，共"
				+ StringUtils.smallFormatDouble((Double.valueOf(fapiaoFee)
						* tradeAmount + Double.valueOf(sendFee)) + "", 2)
				+ "元，选择支付方式");
		// These defaults match the full-cash branch of the cash check box: with the numbers above,
		// payMoney is "28.0", payBank "0" and fapiaoTotalFee "8.0".
		payType = "1";
		payMoney = (Double.valueOf(fapiaoFee) * tradeAmount + Double
				.valueOf(sendFee)) + "";
		payBank = "0";
		goldAccount = "0";
		fapiaoTotalFee = (Double.valueOf(fapiaoFee) * tradeAmount) + "";

		req = new PayReq();
		sb = new StringBuffer();

		msgApi.registerApp("YOUR_WX_APP_ID");

		// The price reply sets goldFee; the address and account requests are started separately
		// from reqServer.
		currentGoldPrice();
	}

	@Override
	protected void reqServer() {
		getAddressList();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.invoicing_confirm_btn:
			// With the company type selected, an empty company name stops the flow before the
			// password dialog opens.
			if (companyRdoBtn.isChecked()&&companyNameEdtTxt.getText().toString().isEmpty()) {
				showToast("请输入公司地址");
				break;
			}
			showCounterDialog();
			break;
		case R.id.invoicing_main_address_rv:
			Intent addressIntent = new Intent(mContext,
					AddressManagerActivity.class);
			if (firstAddressBean != null) {
				// checkId tells the picker which address is current; an empty string is passed
				// when none has been loaded yet.
				addressIntent.putExtra("checkId", firstAddressBean.getId());
			}else{
				addressIntent.putExtra("checkId", "");
			}
			startActivityForResult(addressIntent, CHOOSEADDRESSREQUEST);
			break;
		case R.id.btn_dialog_ok:
			String payPass = payPassEditText.getText().toString().trim();
			// Returning here leaves the dialog open so the user can type the password and press OK
			// again.
			if (payPass.isEmpty()) {
				showToast("请输入支付密码");
				return;
			}
			if (null != dialog) {
				dialog.dismiss();
			}
			invoicing(payPass);
			break;
		case R.id.dialog_cancle_button:
			if (null != dialog) {
				dialog.dismiss();
			}
			break;
		}
	}

	/**
	 * setChecked calls made inside this method re-enter it, so each branch unchecks the other
	 * boxes first and only then assigns its own values, which then win.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.invoicing_money_checkbox:
			if (isChecked) {
				goldCheckbox.setChecked(false);
				// 账户余额尚未返回或获取失败
				if (moneyAccount == null) {
					showToast(R.string.get_data_fail);
					moneyCheckbox.setChecked(false);
					break;
				}
				// Example with a total of 28: a balance of 30 gives type "1" and cash 28; a
				// balance of 10 gives type "2" with payMoney "10.0" and payBank "18.0".
				if (Double.valueOf(moneyAccount) >= (Double.valueOf(fapiaoFee) * tradeAmount + Double.valueOf(sendFee))) {
					payType = "1";
					payMoney = (Double.valueOf(fapiaoFee) * tradeAmount + Double
							.valueOf(sendFee)) + "";
					payBank = "0";
					goldAccount = "0";
					fapiaoTotalFee = (Double.valueOf(fapiaoFee) * tradeAmount) + "";
				} else {
					payType = "2";
					payMoney = Double.valueOf(moneyAccount) + "";
					payBank = (Double.valueOf(fapiaoFee) * tradeAmount + Double
							.valueOf(sendFee) - Double.valueOf(moneyAccount))
							+ "";
					goldAccount = "0";
					fapiaoTotalFee = (Double.valueOf(fapiaoFee) * tradeAmount) + "";
				}
				// Once cash covers everything there is nothing left for WeChat to pay, so its box
				// is cleared.
				if(Float.valueOf(payBank)<=0){
					wxPayCheckBox.setChecked(false);
				}
			} else {
				// Unchecking cash moves the whole amount to payBank under type "3".
				payType = "3";
				payMoney = "0";
				payBank = (Double.valueOf(fapiaoFee) * tradeAmount + Double
						.valueOf(sendFee)) + "";
				goldAccount = "0";
				fapiaoTotalFee = (Double.valueOf(fapiaoFee) * tradeAmount) + "";
			}
			break;
		case R.id.invoicing_goldpay_checkbox:
			if (isChecked) {
				moneyCheckbox.setChecked(false);
				wxPayCheckBox.setChecked(false);
				// Gold pays the whole amount as goldFee grams, so no cash or bank amounts are
				// sent.
				payType = "4";
				payMoney = "0";
				payBank = "0";
				goldAccount = goldFee;
				fapiaoTotalFee = (Double.valueOf(fapiaoFee) * tradeAmount) + "";
			} else {
				// Unchecking gold falls back to type "3" with the full amount as payBank.
				payType = "3";
				payBank = (Double.valueOf(fapiaoFee) * tradeAmount + Double
						.valueOf(sendFee)) + "";
				goldAccount = "0";
			}
			break;
		case R.id.invoicing_wxpay_checkbox:
			if (isChecked) {
				otherPayType = "2";
				goldCheckbox.setChecked(false);
				// When payBank is zero, cash already covers everything; unchecking cash re-enters
				// its else branch, which moves the full amount to payBank for WeChat.
				if(Float.valueOf(payBank)<=0){
					moneyCheckbox.setChecked(false);
				}
			} else {
				otherPayType = "0";
			}
			break;
		case R.id.invoicing_personal_rdobtn:
			if (isChecked) {
				companyRdoBtn.setChecked(false);
				// The company name field is shown only while the company type is selected.
				companyNameEdtTxt.setVisibility(View.GONE);
			}
			break;
		case R.id.invoicing_company_rdobtn:
			if (isChecked) {
				personalRdoBtn.setChecked(false);
				companyNameEdtTxt.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CHOOSEADDRESSREQUEST:
			// Only the picker's ADDRESSLISTRESULTCODE replaces the address; any other result keeps
			// the current one.
			if (resultCode == HttpCodes.ADDRESSLISTRESULTCODE) {
				firstAddressBean = (AddressBean.AddressList) data.getExtras()
						.getSerializable("ad"); // 收货地址切换
				if (firstAddressBean != null) {
					mailAddressTv.setText(firstAddressBean.getAddress());
					mailNameTv.setText(firstAddressBean.getName()
							+ firstAddressBean.getTeleNo());
				}
			}
			break;
		}
	}

	/**
	 * 
	 * 获取实时金价
	 * */
	private void currentGoldPrice() {
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE, HttpCodes.CURRENTGOLDPRICECODE, params,
				new InvoicingResponseListener());
	}

	/**
	 * 
	 * 开具发票，发票类型 1 个人，2 公司
	 * */
	private void invoicing(String payPass) {
		// If neither radio button is checked, the type is sent as an empty string.
		String invoiceType = "";
		String companyName = companyNameEdtTxt.getText().toString();
		if (personalRdoBtn.isChecked()) {
			invoiceType = "1";
		} else if (companyRdoBtn.isChecked()) {
			try {
				// Only a company name is URL-encoded; for a personal invoice the raw text,
				// possibly empty, is sent.
				companyName = URLEncoder.encode(companyName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			invoiceType = "2";
		}
		String orderNo = "";

		if (orderNos != null) {
			// Joins the order numbers with commas and no trailing comma, e.g. ["A","B","C"]
			// becomes "A,B,C".
			for (int i = 0; i < orderNos.size(); i++) {
				if (i == (orderNos.size() - 1)) {
					orderNo += orderNos.get(i);
				} else {
					orderNo = orderNo + orderNos.get(i) + ",";
				}
			}

		}
		// map exists only to compute sign; it must hold the same keys and values as params below,
		// or the sent fields and the signed fields will differ.
		HashMap<String, String> map = new HashMap<String, String>();
		// The address check comes after the order string is built, so a missing address only shows
		// a toast and nothing is sent.
		if (firstAddressBean == null) {
			showToast("请添加邮寄地址");
			return;
		}
		map.put("receipt.addressId", firstAddressBean.getId());
		map.put("receipt.company", companyName);
		map.put("receipt.goldId", orderNo);
		map.put("receipt.type", invoiceType);
		map.put("receipt.userId",
				dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		map.put("receipt.yf", sendFee);
		map.put("receipt.sxf", fapiaoTotalFee);
		map.put("receipt.payType", payType);
		map.put("receipt.otherPayType", otherPayType);
		map.put("payPwd", DESMD5Utils.doDESEncode(payPass, HttpUrls.desKey));
		map.put("receipt.bankMoney", payBank);
		map.put("receipt.xjMoney", payMoney);
		map.put("receipt.goldAccount", goldAccount);
		map.put("receipt.clientIp", AppUtils.getLocalIpAddress(mContext));

		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("receipt.addressId", firstAddressBean.getId());
		params.put("receipt.company", companyName);
		params.put("receipt.goldId", orderNo);
		params.put("receipt.type", invoiceType);
		params.put("receipt.userId",
				dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		params.put("receipt.yf", sendFee);
		params.put("receipt.sxf", fapiaoTotalFee);
		params.put("receipt.payType", payType);
		params.put("receipt.otherPayType", otherPayType);
		params.put("payPwd", DESMD5Utils.doDESEncode(payPass, HttpUrls.desKey));
		params.put("receipt.bankMoney", payBank);
		params.put("receipt.xjMoney", payMoney);
		params.put("receipt.goldAccount", goldAccount);
		params.put("receipt.clientIp", AppUtils.getLocalIpAddress(mContext));
		params.put("sign", sign);

		mAbHttpUtil.post(HttpUrls.GOLDINVOICING, HttpCodes.GOLDINVOICINGRESULTCODE, params,
				new InvoicingResponseListener());
	}

	/**
	 * Asks for page 1 with one entry per page, so only the first saved address is returned; it is
	 * signed the same way as invoicing.
	 */
	private void getAddressList() {

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("pageNum", "1");
		map.put("numPerPage", "1");

		map.put("data.userId",
				dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));

		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", "1");
		params.put("numPerPage", "1");
		params.put("data.userId",
				dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.ADDRESSLIST, HttpCodes.ADDRESSLISTRESULTCODE, params,
				new InvoicingResponseListener());
	}

	/**
	 * The balance it returns enables the cash check box and labels it; it is signed the same way
	 * as the other requests.
	 */
	private void getAccountInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.ACCOUNTINFO, HttpCodes.ACCOUNTINFORESULTCODE, params,
				new InvoicingResponseListener());
	}

	/**
	 * 自定义对话框
	 * */
	private void showCounterDialog() {
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		LayoutInflater inflater = LayoutInflater.from(mContext); // 把payment_dialog.xml转换为View
		View view = inflater.inflate(R.layout.payment_dialog, null);
		Button topay = (Button) view.findViewById(R.id.btn_dialog_ok); // 确定
		Button cancleButton = (Button) view
				.findViewById(R.id.dialog_cancle_button);
		TextView txtInfo = (TextView) view.findViewById(R.id.dialog_info);
		payPassEditText = (EditText) view.findViewById(R.id.dialog_edit);
		payPassEditText.setHint("请输入支付密码");
		cancleButton.setOnClickListener(this);
		topay.setOnClickListener(this);
		txtInfo.setText("开具发票");
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The window width is set after show(), to the display width minus 100 pixels.
		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Copies the server's pay data into req, then signs the same six values.
	 */
	private void genPayReq(BuyGoldWxPayBean.PayData data) {
		req.appId = data.getAppId();
		req.partnerId = data.getPartnerId();
		req.prepayId = data.getPrepayId();
		req.packageValue = data.getPackageValue();
		req.nonceStr = data.getNonceStr();
		req.timeStamp = data.getTimeStamp();

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		// Keys are added in ascending order (appid, noncestr, package, partnerid, prepayid,
		// timestamp) because genAppSign joins them in list order to form the signed string.
		signParams.add(new BasicNameValuePair("appid", data.getAppId()));
		signParams.add(new BasicNameValuePair("noncestr", data.getNonceStr()));
		signParams
				.add(new BasicNameValuePair("package", data.getPackageValue()));
		signParams.add(new BasicNameValuePair("partnerid", data.getPartnerId()));
		signParams.add(new BasicNameValuePair("prepayid", data.getPrepayId()));
		signParams
				.add(new BasicNameValuePair("timestamp", data.getTimeStamp()));

		req.sign = genAppSign(signParams);

		sb.append("sign\n" + req.sign + "\n\n");

		Log.e("orion", signParams.toString());
	}

	/**
	 * Builds "name=value&" for each pair, appends "key=" and the API key, then upper-cases the MD5
	 * hex digest; e.g. pairs a=1 and b=2 give "a=1&b=2&key=…".
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		// The local sb shadows the field, so this.sb is needed to reach the debug buffer.
		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	private void sendPayReq() {
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}

	/**
	 * One instance is created per request, and every reply is told apart only by the result code
	 * passed to post.
	 */
	class InvoicingResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.ADDRESSLISTRESULTCODE:
				// The account request goes out before the address reply is parsed, so it runs even
				// when that parse fails or the list is empty.
				getAccountInfo();
				AddressBean addressBean = AddressBean.parser(content);
				if (addressBean == null) {
					return;
				}

				if (addressBean.getMsg().getCode().equals("0")) {
					// With an empty list, firstAddressBean stays null and the user has to pick an
					// address before submitting.
					if (addressBean.getData().getList().size() > 0) {
						firstAddressBean = addressBean.getData().getList()
								.get(0);
						mailAddressTv
								.setText(firstAddressBean.getAddress());
						mailNameTv
								.setText(firstAddressBean.getName()
										+ firstAddressBean.getTeleNo());
					}
				}
				break;
			case HttpCodes.ACCOUNTINFORESULTCODE:
				// 账户信息
				AccountInfoBean accountBean = AccountInfoBean
						.parser(content);
				if (accountBean == null) {
					showToast(R.string.get_data_fail);
					return;
				}
				if (accountBean.getMsg().getCode().equals("0")) {
					AccountInfoBean.AccountData accountData = accountBean.getData();
					// Set only on a "0" code; until then the cash check box refuses to be ticked.
					moneyAccount = accountData.getMoneyAccount(); // 现金账户
					moneyCheckbox.setText("使用现金账户支付" + moneyAccount + "元");
				} else {
					showToast(accountBean.getMsg().getText());
				}
				break;
			case HttpCodes.GOLDINVOICINGRESULTCODE:
				Log.v("微信支付返回值" , content);
				// The branch follows otherPayType as it stands when the reply arrives.
				if(otherPayType.equals("2")){ // 微信支付
					Boolean isPaySupported = AppUtils.isWXAppInstalledAndSupported(mContext, msgApi);
					if(isPaySupported){
						BuyGoldWxPayBean wxBean = BuyGoldWxPayBean.parser(content);
						if (wxBean == null) {
							showToast(R.string.get_data_fail);
							return;
						}
						if (wxBean.getMsg().getCode().equals("0")) {
							// On the WeChat path RESULT_OK is set and the payment app is launched,
							// but this activity is not finished here.
							setResult(Activity.RESULT_OK);
							payData = wxBean.getData().getPayData();
							genPayReq(payData);
							sendPayReq();
						} else {
							showToast(wxBean.getMsg().getText());
						}

					}else{
						showToast("您尚未安装微信客户端，无法使用微信支付");
						return;
					}
				}else if(otherPayType.equals("0")){ // 不使用第三方支付，返回数据
					BuyGoldWxPayBean wxBean = BuyGoldWxPayBean.parser(content);
					if (wxBean == null) {
						showToast(R.string.get_data_fail);
						return;
					}
					if (wxBean.getMsg().getCode().equals("0")) {
						showToast("成功开具发票");
						// The non-WeChat path returns GOLDINVOICINGRESULTCODE as the result code,
						// not RESULT_OK, and closes the screen.
						InvoicingActivity.this.setResult(HttpCodes.GOLDINVOICINGRESULTCODE);
						finish();
					} else {
						showToast(wxBean.getMsg().getText());
					}
				}
				break;
			case HttpCodes.CURRENTGOLDPRICECODE:
				GoldChartsBean chartsBean = GoldChartsBean.parser(content);
				if (chartsBean == null) {
					return;
				}
				if (chartsBean.getMsg().getCode().equals("0")) {
					// Reads the first rate in the list, so the list must not be empty when the
					// code is "0".
					goldPrice = chartsBean.getData().getList().get(0)
							.getRate(); // 当前金价
					float total = (float) (Double.valueOf(fapiaoFee) * tradeAmount + Double
							.valueOf(sendFee));
					// The total is cast to float before the BigDecimal is built, so the division
					// starts from the float's binary value.
					BigDecimal t = new BigDecimal(total);
					BigDecimal g = new BigDecimal(goldPrice);
					// Grams of gold equal to the cash total, truncated to four decimals: a total
					// of 28 at a rate of 280 gives 0.1000.
					BigDecimal r = t.divide(g, 4, BigDecimal.ROUND_DOWN);
					goldFee = r + "";
					goldCheckbox.setText("使用黄金账户支付" + r + "克");
				}

				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			switch (resultCode) {
			case HttpCodes.ADDRESSLISTRESULTCODE:
				CustomLoadingDialog.showDialog(mContext);
				break;
			case HttpCodes.GOLDINVOICINGRESULTCODE:
				CustomLoadingDialog.showDialog(mContext);
				break;
			}
		}

		@Override
		public void onFinish(int resultCode) {
			switch (resultCode) {
			case HttpCodes.ADDRESSLISTRESULTCODE:
				CustomLoadingDialog.removeDialog();
				break;
			case HttpCodes.GOLDINVOICINGRESULTCODE:
				CustomLoadingDialog.removeDialog();
				break;
			}

		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.v("开具发票 " + "" + " statusCode", statusCode + "");
			showToast("开具发票失败");
		}

	}

}
