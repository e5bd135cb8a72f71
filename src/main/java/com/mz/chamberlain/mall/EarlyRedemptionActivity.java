/*
 * Shows one trade record for early redemption and submits the redemption after the user agrees and
 * enters a payment password. The redeemed amount is the trade amount minus the deduction. It is
 * computed once in loadData for sending and computed again for display in the screen and the
 * dialog. On a reply with code "0", it broadcasts isRedem "1" and finishes. Leaving through the
 * back button broadcasts the current flag, which is "0" unless a redemption succeeded.
 */
package com.mz.chamberlain.mall;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.DialerKeyListener;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.bean.TradeRecordBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

/**
 * 提前赎回
 * 
 */
public class EarlyRedemptionActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView txtOrderNumber, txtProductName, txtBuyAmount,
			txtDeductAmount, txtRedemAmount;
	private CheckBox check_redem_agreement;
	private Button btn_redem_ok;
	private Intent intent;
	private TradeRecordBean.TradeRecord trade;
	/**
	 * Unformatted difference of the two amounts as produced by String.valueOf on a double; this
	 * exact text is sent as data.shuhuiNum.
	 */
	private String redemAmount;
	Dialog dialog;
	private EditText payPassEditText;
	/**
	 * Stays "0" until a redemption reply with code "0" sets it to "1"; the back button broadcasts
	 * whatever it holds.
	 */
	private String isRedem = "0";
	private final String ACTION_NAME = "isRedem";

	@Override
	protected int loadLayout() {
		return R.layout.activity_early_redemption;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.early_redem_title);
		txtOrderNumber = (TextView) findViewById(R.id.txt_redem_ordernumber);
		txtProductName = (TextView) findViewById(R.id.txt_redem_productname);
		txtBuyAmount = (TextView) findViewById(R.id.txt_redem_quantity);
		txtDeductAmount = (TextView) findViewById(R.id.txt_deduct_amount);
		txtRedemAmount = (TextView) findViewById(R.id.txt_redem_amount);
		check_redem_agreement = (CheckBox) findViewById(R.id.check_redem_xieyi_checkbox);
		btn_redem_ok = (Button) findViewById(R.id.btn_redem_ok);
	}

	@Override
	protected void regListener() {
		title.setTitle(R.string.detail);
		title.setBackClick(this);
		btn_redem_ok.setOnClickListener(this);
		check_redem_agreement.setOnCheckedChangeListener(this);

	}

	@Override
	protected void loadData() {
		intent = getIntent();
		// The caller must supply the record as a Serializable extra named "trade"; its amounts
		// must parse as doubles or loadData throws.
		trade = (TradeRecordBean.TradeRecord) intent.getSerializableExtra("trade");
		txtOrderNumber.setText(trade.getId());
		txtProductName.setText(trade.getProductName());
		txtBuyAmount.setText(StringUtils.smallFormatDouble(
				trade.getTradeAmount(), 4)
				+ "克");
		txtDeductAmount.setText(StringUtils.smallFormatDouble(
				trade.getReductNum(), 4)
				+ "克");
		// With a trade amount of "10" and a deduction of "0.25", the difference is 9.75, so
		// String.valueOf gives "9.75". That value is then formatted to 4 places for display.
		txtRedemAmount
				.setText(StringUtils.smallFormatDouble(new StringBuilder(
						String.valueOf(Double.valueOf(trade.getTradeAmount())
								- Double.valueOf(trade.getReductNum())))
						.toString(), 4) + "克");
		redemAmount = String.valueOf(Double.valueOf(trade.getTradeAmount())
				- Double.valueOf(trade.getReductNum()));
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * Opens a new DBHelper on each call; onClick may call this up to three times per confirm.
	 */
	private String queryUserId() {
		String phoneNumber = ShareUtils.getUserName(mContext);
		DBHelper dbHelper = new DBHelper(mContext);
		String userId = dbHelper.queryUID(new String[] { phoneNumber });

		return userId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_redem_ok:
			// The agreement box is checked only here, at tap time; onCheckedChanged does nothing.
			if (!check_redem_agreement.isChecked()) {
				showToast("未同意协议，不能进行交易");
				break;
			}
			showCounterDialog();
			break;
		case R.id.title_back_imageview:
			// Tells listeners of the "isRedem" action whether a redemption succeeded before the
			// screen closes.
			Intent mIntent = new Intent(ACTION_NAME);
			mIntent.putExtra("isRedem", isRedem);
			sendBroadcast(mIntent);
			finish();
			break;
		case R.id.btn_dialog_ok:
			String payPwd = payPassEditText.getText().toString().trim();
			// A blank password silently does nothing, and the dialog stays open.
			if (null == payPwd || payPwd.equals("")) {
				break;
			}
			// An empty or null user id stops the request with a not-logged-in toast.
			if (null == queryUserId() || queryUserId().equals("")) {
				showToast("您还没有登录");
				break;
			}
			earlyRedeem(queryUserId(), redemAmount, payPwd, trade.getId());
			break;
		case R.id.dialog_cancle_button:
			closeDia();
			break;

		}
	}

	/** 显示支付dialog */
	private void showCounterDialog() {
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.payment_dialog, null);
		Button topay = (Button) view.findViewById(R.id.btn_dialog_ok);
		Button cancleButton = (Button) view
				.findViewById(R.id.dialog_cancle_button);
		TextView txtInfo = (TextView) view.findViewById(R.id.dialog_info);
		payPassEditText = (EditText) view.findViewById(R.id.dialog_edit);
		payPassEditText.setHint("请输入支付密码");
		// Restricts typing to the characters a phone dialer accepts.
		payPassEditText.setKeyListener(DialerKeyListener.getInstance());
		cancleButton.setOnClickListener(this);
		topay.setOnClickListener(this);
		txtInfo.setText(new StringBuilder()
				.append("赎回到活期黄金账户：")
				.append(StringUtils
						.smallFormatDouble(String.valueOf(Double.valueOf(trade
								.getTradeAmount())
								- Double.valueOf(trade.getReductNum())), 4))
				.append("克").toString());
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	/** 关闭支付dialog */
	private void closeDia() {
		// Used by the cancel button and by onFinish after every request.
		dialog.cancel();
	}

	private void earlyRedeem(String userId, String redemNum, String payPwd,
			String orderId) {
		// The sign covers exactly these four pairs; the posted params must repeat them with
		// identical values.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userId", userId);
		map.put("data.shuhuiNum", redemNum);
		map.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		map.put("data.id", orderId);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userId", userId);
		params.put("data.shuhuiNum", redemNum);
		params.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		params.put("data.id", orderId);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.EARLYREDEM, HttpCodes.EARLYREDEMCODE, params,
				new EarlyRedemResponseListener());
	}

	/**
	 * Intentionally empty; checking the box changes nothing until the confirm tap.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	class EarlyRedemResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// A reply that fails to parse shows nothing; onFinish still closes both dialogs.
			MsgBean bean = MsgBean.parser(content);
			if (bean != null) {
				if (bean.getMsg().getCode().equals("0")) {
					showToast(bean.getMsg().getText());
					// Marks success so the broadcast, and any later back press, report "1".
					isRedem = "1";
					Intent mIntent = new Intent(ACTION_NAME);
					mIntent.putExtra("isRedem", isRedem);
					sendBroadcast(mIntent);
					finish();
				} else {
					showToast(bean.getMsg().getText());
				}
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// Closes the password dialog after every reply, whether it succeeded or failed.
			closeDia();
		}
	}

}
