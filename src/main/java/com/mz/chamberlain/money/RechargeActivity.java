/*
 * Runs a screen for recharging an account balance. On start it fetches the user's first page of
 * bank cards and shows the first card, and tapping the bank row lets the user pick another card.
 * Tapping next checks the amount and the payment checkbox, then posts a signed recharge request. A
 * successful reply carries pay data, which is copied into a PayReq, signed with MD5 and passed to
 * the IWXAPI client before the screen closes. One listener class handles both requests by request
 * code, and req and sb, created in loadData, must exist before a recharge reply arrives.
 */
package com.mz.chamberlain.money;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.BankCardBean;
import com.mz.chamberlain.bean.BuyGoldWxPayBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.more.BankCardManageActivity;
import com.mz.chamberlain.utils.AppUtils;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;
import com.mz.chamberlain.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class RechargeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private String tag = "RechargeActivity";
	// 请求码
	private final static int CHOOSEBANKCARDREQUEST = 1;
	/**
	 * Each request code goes to mAbHttpUtil.post and comes back as resultCode in the shared
	 * listener, which is how the callbacks tell the bank-list and recharge replies apart.
	 */
	private final static int GETBANKCARDLIST = 12;
	private final static int RECHARGEREQUEST = 21;

	private EditText moneyEdtTxt;
	private Button nextBtn;
	private LinearLayout bankLinearLayout;
	private TextView bankNameTextview, bankNoTextview;
	/**
	 * Holds the selected card. It is set from the first card in the list reply or from the
	 * chooser's result, and it is handed to the chooser so the current card travels with the
	 * intent.
	 */
	private BankCardBean.BankList bankBean;
	private DBHelper dbHelper;

	private CheckBox  wxCheckbox;

	/**
	 * moneyStr is kept in a field so the success handler can still pass the submitted amount on
	 * after onClick returns. payType is sent as data.payType.
	 */
	private String moneyStr, payType = "2";

	private BuyGoldWxPayBean.PayData payData;

	@Override
	protected int loadLayout() {
		return R.layout.activity_recharge;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.recharge_title);
		moneyEdtTxt = (EditText) findViewById(R.id.recharge_money_edttxt);
		nextBtn = (Button) findViewById(R.id.recharge_next_btn);
		bankLinearLayout = (LinearLayout) findViewById(R.id.recharge_bank_lv);
		bankNameTextview = (TextView) findViewById(R.id.recharge_bank_name_tv);
		bankNoTextview = (TextView) findViewById(R.id.recharge_bank_no_tv);

		wxCheckbox = (CheckBox) findViewById(R.id.recharge_wxpay_checkbox);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		nextBtn.setOnClickListener(this);
		bankLinearLayout.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.recharge);
		dbHelper = new DBHelper(mContext);
		req = new PayReq();
		sb = new StringBuffer();
		// Registers the app id on the IWXAPI client before any payment request is sent.
		msgApi.registerApp("YOUR_WX_APP_ID");
	}
	/**
	 * Created when the activity is constructed, with the activity as its context.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this,null);
	@Override
	protected void reqServer() {
		this.getBankList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CHOOSEBANKCARDREQUEST:
			// Only a result carrying this code counts as a card choice; any other result code
			// leaves the current card unchanged.
			if (resultCode == HttpCodes.BANKCARDRESULTCODE) {
				if (data != null && data.getExtras().getSerializable("bankBean") != null) {
					bankBean = (BankCardBean.BankList) data.getExtras().getSerializable("bankBean");
					bankNameTextview.setText(bankBean.getBankName());
					// Shows only the last four digits: for "6222020200112233" (length 16),
					// substring(12, 16) gives "2233". A number of four characters or fewer is
					// shown in full.
					bankNoTextview.setText("尾号"
							+ (bankBean.getBankNo().length() > 4 ? bankBean.getBankNo().substring(
									bankBean.getBankNo().length() - 4, bankBean.getBankNo().length()) : bankBean
									.getBankNo()));
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			this.finish();
			break;
		case R.id.recharge_bank_lv:
			Intent bankIntent = new Intent(mContext, BankCardManageActivity.class);
			bankIntent.putExtra("isChoose", true);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bankBean", bankBean);
			bankIntent.putExtras(bundle);
			this.startActivityForResult(bankIntent, CHOOSEBANKCARDREQUEST);
			break;
		case R.id.recharge_next_btn:
			moneyStr = moneyEdtTxt.getText().toString().trim();
			// The number check runs before Double.valueOf, so the parse only sees input this check
			// accepts.
			if (!StringUtils.isNumber(moneyStr)) {
				showToast(R.string.please_input_money);
				return;
			}
			double money = Double.valueOf(moneyStr);

			if (money <= 0) {
				showToast(R.string.input_legitimate_money);
				return;
			}

			// The check is done on the trimmed string, not on the parsed double, so the decimals
			// the user typed are what count.
			if (StringUtils.isDecimalExceedLength(moneyStr, 2)) {
				showToast(R.string.max_decimal_two);
				return;
			}

			// The limit is inclusive: "1000000" passes and "1000000.01" is rejected.
			if(money> 1000000){
				showToast(R.string.max_momey);
				return;
			}
			// The checkbox is the only payment option on this screen, so it must be ticked before
			// submitting.
			if(!wxCheckbox.isChecked()){
				showToast("请输入支付方式");
				return;
			}
			doNext(moneyStr);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.recharge_wxpay_checkbox:
			if (isChecked) {
				payType = "2";
			}else {
				payType = "2";
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 充值
	 * @param money
	 */
	private void doNext(String money) {
		// The map is used only to compute the signature, and params is what gets sent. The same
		// four keys and values go into both, so a field added to one must be added to the other
		// for the sign to cover what is posted.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userId", dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) }));
		map.put("data.tradeMoney", money);
		map.put("data.clientIp", AppUtils.getLocalIpAddress(mContext));
		map.put("data.payType", payType);

		// 签名
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userId", dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) }));
		params.put("data.tradeMoney", money);
		params.put("data.clientIp", AppUtils.getLocalIpAddress(mContext));
		params.put("data.payType", payType);

		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.RECHARGE, RECHARGEREQUEST, params, new RechargeResponseListener());
	}

	/**
	 * 获取银行卡信息
	 */
	private void getBankList() {
		String userName = ShareUtils.getUserName(mContext);
		HashMap<String, String> map = new HashMap<String, String>();
		// Asks for page one with ten entries. Only the first entry is used, as the default card.
		map.put("pageNum", "1");
		map.put("numPerPage", "10");
		map.put("userBank.userId", dbHelper.queryUID(new String[] { userName }));
		// 签名
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", "1");
		params.put("numPerPage", "10");
		params.put("userBank.userId", dbHelper.queryUID(new String[] { userName }));
		params.put("sign", sign);

		// 发送请求
		mAbHttpUtil.post(HttpUrls.BANKCARDLIST, GETBANKCARDLIST, params, new RechargeResponseListener());
	}

	/**
	 * 
	 * 内部类１
	 * AbStringHttpResponseListener
	 * 
	 */
	class RechargeResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			// resultCode is the request code given to post, not an HTTP status.
			switch (resultCode) {
			case GETBANKCARDLIST:
				BankCardBean bankCardBean = BankCardBean.parser(content);
				if (bankCardBean != null) {
					// A message code of "0" means success. Any other code shows the server's text
					// to the user.
					if (bankCardBean.getMsg().getCode().equals("0")) {
						// An empty list leaves the card labels untouched.
						if (bankCardBean.getData().getBankList().size() > 0) {
							bankBean = bankCardBean.getData().getBankList().get(0);
							bankNameTextview.setText(bankBean.getBankName());
							bankNoTextview.setText("尾号"
									+ (bankBean.getBankNo().length() > 4 ? bankBean.getBankNo().substring(
											bankBean.getBankNo().length() - 4, bankBean.getBankNo().length()) : bankBean
											.getBankNo()));
						}
					} else {
						showToast(bankCardBean.getMsg().getText());
					}
				} else {
					showToast(R.string.get_bank_info_fail);
				}
				break;
			case RECHARGEREQUEST:
				Log.v("微信支付返回值",content);
				BuyGoldWxPayBean wxBean = BuyGoldWxPayBean.parser(content);
				if (wxBean != null) {
					if (wxBean.getMsg().getCode().equals("0")) {
						//微信支付
						WXPayEntryActivity.CHARGEMONEY = moneyStr;
						setResult(RESULT_OK);
						payData = wxBean.getData().getPayData();
						// genPayReq must run before sendPayReq because it fills and signs req. The
						// activity finishes right after the request is sent.
						genPayReq(payData);
						sendPayReq();
						finish();
					} else {
						showToast(wxBean.getMsg().getText());
					}
				}else{
					showToast(R.string.get_data_fail);
				}
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			switch (resultCode) {
			case RECHARGEREQUEST:
				CustomLoadingDialog.showDialog(mContext);
				break;

			default:
				break;
			}
		}

		@Override
		public void onFinish(int resultCode) {
			switch (resultCode) {
			case RECHARGEREQUEST:
				CustomLoadingDialog.removeDialog();
				break;

			default:
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			// A failed request of either kind is only logged. Nothing is shown to the user.
			Log.i(tag, "onFailure");
		}
	}

	/**
	 * Shared between genPayReq and sendPayReq, and reused for every recharge reply.
	 */
	PayReq req;
	Map<String,String> resultunifiedorder;
	StringBuffer sb;

	/**
	 * Copies six fields of the returned pay data into req, then signs those same six values in a
	 * fixed key order.
	 */
	private void genPayReq(BuyGoldWxPayBean.PayData payData) {
		req.appId = payData.getAppId();
		req.partnerId = payData.getPartnerId();
		req.prepayId = payData.getPrepayId();
		req.packageValue = payData.getPackageValue();
		req.nonceStr = payData.getNonceStr();
		req.timeStamp =payData.getTimeStamp();

		// The keys are added in ascending order (appid, noncestr, package, partnerid, prepayid,
		// timestamp). genAppSign joins them in list order, so changing this order changes the
		// signature.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", payData.getAppId()));
		signParams.add(new BasicNameValuePair("noncestr", payData.getNonceStr()));
		signParams.add(new BasicNameValuePair("package", payData.getPackageValue()));
		signParams.add(new BasicNameValuePair("partnerid", payData.getPartnerId()));
		signParams.add(new BasicNameValuePair("prepayid", payData.getPrepayId()));
		signParams.add(new BasicNameValuePair("timestamp", payData.getTimeStamp()));

		req.sign = genAppSign(signParams);

		// Appends the sign to the StringBuffer created in loadData, which must already exist.
		sb.append("sign\n"+req.sign+"\n\n");
		Log.e("orion",signParams.toString());

	}

	/**
	 * Builds "appid=A&noncestr=N&package=P&partnerid=Q&prepayid=R&timestamp=T&key=K", takes its
	 * MD5 digest and upper-cases the result.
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

		// Also records the string that was signed in the activity-level buffer, this.sb, which is
		// a different object from the local builder.
		this.sb.append("sign str\n"+sb.toString()+"\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion",appSign);
		return appSign;
	}

	private void sendPayReq() {

		// Registers again right before sending, so the client is registered even if it was
		// re-created.
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);

	}
}
