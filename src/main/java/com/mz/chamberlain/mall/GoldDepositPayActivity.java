/*
 * Confirms a trade for one product: loadData reads the product id, count, total, name and weight
 * from the starting intent and shows them. reqServer then fetches the user's first page of
 * addresses and preselects the first one. The address panel opens an address manager whose result
 * can replace that choice. The pay button requires an address and a checked agreement box before
 * opening a password dialog, whose OK button posts the trade with the DES-encoded password. One
 * response listener serves both requests, telling them apart by request id. A successful trade
 * sets result 1, opens the success screen and finishes this activity.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.DialerKeyListener;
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
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.AddressBean;
import com.mz.chamberlain.bean.LineOfGoldBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * @Title:GoldDepositPayActivity.java
 * @Package com.mz.chamberlain.mall
 * @Description:免费戴支付界面
 */
@SuppressLint("NewApi")
public class GoldDepositPayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView productTextView;
	private TextView weightTextView;
	private LinearLayout addressLinearLayout;
	private TextView addressTextView;
	private TextView nameandtelTextView;
	private TextView exchangeNumTextView;
	private TextView totalGoldTextView;
	private TextView goldTextView;
	private Button payButton; // 立即购买

	/**
	 * Holds the last fetched address list; only its first element is used.
	 */
	private List<AddressBean.AddressList> addressList;
	/**
	 * The address the trade ships to: set from the first fetched address or from the picker
	 * result, and checked for null before the password dialog opens.
	 */
	private AddressBean.AddressList firstAddressBean;
	/**
	 * Request code that marks the address picker's reply in onActivityResult.
	 */
	private static final int GETADDRESSREQCODE = 1001;
	private CheckBox agreementCheckBox; // 协议
	private DBHelper dbHelper;

	private String proId; // 产品ID
	private String tradeCount; // 产品数量
	/**
	 * Replaced in loadData by its text before the first unit character, and that stripped value is
	 * what the dialog shows and the success screen receives.
	 */
	private String total; // 交易总额
	private String name;
	private String weight;

	private Intent intent;

	// Dailog
	private Dialog dialog;
	/**
	 * Recreated each time the dialog opens, so the OK handler always reads the latest dialog's
	 * field.
	 */
	private EditText payPassEditText;

	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_deposit_pay;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_deposit_pay_title);
		productTextView = (TextView) findViewById(R.id.gold_deposit_pay_productname_textview);
		weightTextView = (TextView) findViewById(R.id.gold_deposit_pay_produceweight_textview);
		addressTextView = (TextView) findViewById(R.id.gold_deposit_pay_address_textview);
		nameandtelTextView = (TextView) findViewById(R.id.gold_deposit_pay_name_textview);
		exchangeNumTextView = (TextView) findViewById(R.id.gold_deposit_pay_number_textview);
		totalGoldTextView = (TextView) findViewById(R.id.gold_deposit_pay_total_textview);
		goldTextView = (TextView) findViewById(R.id.gold_deposit_pay_totalgold_textview);
		payButton = (Button) findViewById(R.id.gold_deposit_pay_pay_button);
		addressLinearLayout = (LinearLayout) findViewById(R.id.gold_deposit_pay_address_linearlayout);
		agreementCheckBox = (CheckBox) findViewById(R.id.gold_deposit_pay_agreement_checkbox);
	}
	@Override
	protected void regListener() {
		title.setBackClick(this);
		payButton.setOnClickListener(this);
		addressLinearLayout.setOnClickListener(this);
		agreementCheckBox.setOnCheckedChangeListener(this);

	}
	@Override
	protected void loadData() {
		intent = getIntent();
		proId = intent.getStringExtra("id");
		tradeCount = intent.getStringExtra("number");
		total = intent.getStringExtra("total");
		name = intent.getStringExtra("name");		
		title.setTitle(name);
		productTextView.setText(name);
		weight = intent.getStringExtra("weight");		
		weightTextView.setText("规格:" + weight + "克");

		exchangeNumTextView.setText(tradeCount);

		// StringTokenizer returns the text before the first 克, e.g. "12.5克" becomes "12.5"; if
		// there is no token, total is left as it was.
		StringTokenizer token = new StringTokenizer(total, "克");
		if (token.hasMoreTokens()) {
			total = token.nextToken();
		}
		totalGoldTextView.setText(StringUtils.smallFormatDouble(total, 4) + "克");
		goldTextView.setText(StringUtils.smallFormatDouble(total, 4) + "克");
		// getAddressList and buyGoldDeposit both look up the user id through dbHelper, so it has
		// to exist before either of them runs.
		dbHelper = new DBHelper(mContext);
	}
	@Override
	protected void reqServer() {
		getAddressList();
	}
	@Override
	public void onClick(View v) {

		// Also handles the dialog's OK and cancel buttons, because showCounterDialog registers
		// this activity as their listener.
		switch (v.getId()) {
		case R.id.title_back_imageview: // 返回
			finish();
			break;
		case R.id.gold_deposit_pay_address_linearlayout: // 邮寄地址
			Intent intent = new Intent(mContext, AddressManagerActivity.class);
			// The current address id is passed as checkId, or an empty string when none is chosen
			// yet.
			if (firstAddressBean != null) {
				intent.putExtra("checkId", firstAddressBean.getId());
			} else {
				intent.putExtra("checkId", "");
			}
			startActivityForResult(intent, GETADDRESSREQCODE);
			break;
		case R.id.gold_deposit_pay_pay_button: // 立即支付

			// Address is checked first, then agreement, so only the first missing condition is
			// reported.
			if (firstAddressBean == null) {
				showToast("请选择邮寄地址");
			} else if (agreementCheckBox.isChecked() == false) {
				showToast("未同意购买协议，不能进行交易");
			} else {
				showCounterDialog();
			}

			break;
		case R.id.btn_dialog_ok: // 确定

			// The dialog can only be opened after the address check, so firstAddressBean has
			// already passed that check when the trade is sent.
			String pass = payPassEditText.getText().toString().trim();
			if (pass.isEmpty()) {
				showToast("请输入密码");
			} else {
				buyGoldDeposit(firstAddressBean.getId(), tradeCount, pass, proId);
			}
			break;
		case R.id.dialog_cancle_button: // 取消
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GETADDRESSREQCODE:
			// Only a reply carrying ADDRESSLISTRESULTCODE replaces the address; any other result
			// code keeps the current choice.
			if (resultCode == HttpCodes.ADDRESSLISTRESULTCODE) {
				firstAddressBean = (AddressBean.AddressList) data.getExtras().getSerializable("ad");
				if (firstAddressBean != null) {
					addressTextView.setText(firstAddressBean.getAddress());
					nameandtelTextView.setText(firstAddressBean.getName() + " "
							+ firstAddressBean.getTeleNo());
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @Title:getAddressList
	 * @Description:(获取地址列表)
	 */
	private void getAddressList() {
		HashMap<String, String> dictionary = new HashMap<String, String>();
		dictionary.put("pageNum", "1");
		dictionary.put("numPerPage", "10");
		// The user id comes from looking up the stored user name in the local database, and is
		// looked up again for params so the signed and sent values match.
		dictionary.put("data.userId",
				dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) }));
		String sign = DESMD5Utils.dsigndispost(dictionary);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", "1");
		params.put("numPerPage", "10");
		params.put("data.userId",
				dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) }));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.ADDRESSLIST, HttpCodes.ADDRESSLISTRESULTCODE, params, new GoldDepositPayResponseListener());

	}

	/**
	 * 
	 * @Title: showCounterDialog
	 * @Description: 密码输入框
	 */
	private void showCounterDialog() {

		// A new Dialog and view are built on every pay press instead of reusing the previous one.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.payment_dialog, null);
		Button topay = (Button) view.findViewById(R.id.btn_dialog_ok);
		Button cancleButton = (Button) view.findViewById(R.id.dialog_cancle_button);
		TextView txtInfo = (TextView) view.findViewById(R.id.dialog_info);

		payPassEditText = (EditText) view.findViewById(R.id.dialog_edit);
		payPassEditText.setHint("请输入支付密码");
		// Limits typed keys to the characters DialerKeyListener accepts, such as digits.
		payPassEditText.setKeyListener(DialerKeyListener.getInstance());

		payPassEditText.setKeyListener(DialerKeyListener.getInstance());
		cancleButton.setOnClickListener(this);
		topay.setOnClickListener(this);
		txtInfo.setText("交易黄金：" + total + "克");

		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is the display width minus 100 pixels, e.g. 1080 becomes 980; the attributes are
		// set after show so they apply to the visible window.
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * @Title:buyGoldDeposit
	 * @Description:(交易提交数据)
	 * @param addressId
	 * @param tradeCount
	 * @param payPwd
	 * @param proId
	 */
	private void buyGoldDeposit(String addressId, String tradeCount, String payPwd,
			String proId) {
		Log.v("请求参数", dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) }) + ","
				+ addressId + "," + tradeCount + "," + proId);

		HashMap<String, String> dictionary = new HashMap<String, String>();
		dictionary.put("trade.userId",
				dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) }));
		dictionary.put("trade.addressId", addressId);
		dictionary.put("trade.tradeCount", tradeCount);
		// The password is DES-encoded with HttpUrls.desKey before signing, and the same encoded
		// value is sent, so the sign covers what the server receives.
		dictionary.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		dictionary.put("trade.proId", proId);
		String sign = DESMD5Utils.dsigndispost(dictionary);
		AbRequestParams params = new AbRequestParams();
		params.put("trade.userId",
				dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) }));
		params.put("trade.addressId", addressId);
		params.put("trade.tradeCount", tradeCount);
		params.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		params.put("trade.proId", proId);
		params.put("sign", sign);

		mAbHttpUtil.post(HttpUrls.BUYGOLDDEPOSIT, HttpCodes.BUYGOLDDEPOSITCODE, params, new GoldDepositPayResponseListener());

	}

	class GoldDepositPayResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int requestId, String content) {

			// The request id passed to post selects the branch; ADDRESSLISTRESULTCODE is also
			// reused as the picker's result code.
			switch (requestId) {
			case HttpCodes.ADDRESSLISTRESULTCODE: // 邮寄地址
				Log.v("邮寄地址", content);
				AddressBean addressBean = AddressBean.parser(content);
				if (addressBean.getMsg().getCode().equals("0")) { // 成功
					addressList = addressBean.getData().getList();
					// An empty list leaves firstAddressBean as it was, so the user must pick an
					// address before paying.
					if (addressList.size() > 0) {
						firstAddressBean = addressList.get(0);
						addressTextView.setText(firstAddressBean.getAddress());
						nameandtelTextView.setText(firstAddressBean.getName() + " "
								+ firstAddressBean.getTeleNo());
					}
				} else { // 获取数据错误
					// The server's message text is shown as the error.
					showToast(addressBean.getMsg().getText());
				}
				break;
			case HttpCodes.BUYGOLDDEPOSITCODE: // 交易提交
				LineOfGoldBean orderBean = LineOfGoldBean.parser(content);
				if (orderBean != null) {
					if (orderBean.getMsg().getCode().equals("0")) {
						// Result code 1 is set before finishing so the calling screen receives it.
						setResult(1);
						Intent i = new Intent(mContext, ExchangeSuccessActivity.class);
						i.putExtra("title", "免费戴");
						i.putExtra("name", name);
						i.putExtra("number", tradeCount);
						// total here is the stripped number from loadData, without the unit
						// suffix.
						i.putExtra("total", total);
						startActivity(i);
						finish();
					} else {
						showToast(orderBean.getMsg().getText());
					}
				}else {
					// A null parse result shows the generic fetch-failure message instead of a
					// server message.
					showToast(R.string.get_data_fail);
				}

				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
