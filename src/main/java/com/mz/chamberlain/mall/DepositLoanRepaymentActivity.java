/*
 * Shows one deposit-loan record passed in by the caller and runs its repayment in two server round
 * trips. Tapping the repay button first posts for the user's current gold account balance. A
 * successful reply opens a payment-password dialog that shows that balance. Confirming in the
 * dialog posts the repayment. Both requests share one response listener that branches on the
 * result code. On a repayment reply with code "0", the activity broadcasts the outcome, opens the
 * success screen and closes itself.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.DepositLoanRecordBean;
import com.mz.chamberlain.bean.GoldAccountInfoBean;
import com.mz.chamberlain.bean.LineOfGoldBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

/**
 * 还款
 * 
 */
@SuppressLint("NewApi")
public class DepositLoanRepaymentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Filled in loadData from the "loan" intent extra; its id is sent as trade.id, and its counts
	 * are both displayed and forwarded to the success screen.
	 */
	private DepositLoanRecordBean.DepositLoanRecord loan;

	private TextView orderNoTextView;
	private TextView productTextView;
	private TextView buyNumTextView;
	private TextView repaymentTextView; // 还款金额
	private Button repaymentButton; // 还款

	private Dialog dialog;
	private EditText payPassEditText;
	/**
	 * Balance text from the account reply; showCounterDialog reads it, so it is only meaningful
	 * after a successful account request.
	 */
	private String currentAcount;
	private DBHelper dbHelper;
	private Intent intent;
	/**
	 * Broadcast action sent after a successful repayment, with extra "isReturn" set to "4".
	 */
	private final String ACTION_NAME = "isReturn";

	@Override
	protected int loadLayout() {
		return R.layout.activity_depositloan_repayment;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.depositloan_record_detail_title);
		orderNoTextView = (TextView) findViewById(R.id.depositloan_record_detail_ordernumber_textview); // 订单号
		productTextView = (TextView) findViewById(R.id.depositloan_record_detail_productname_textview); // 产品名称
		buyNumTextView = (TextView) findViewById(R.id.depositloan_record_detail_number_textview); // 购买数量
		repaymentTextView = (TextView) findViewById(R.id.depositloan_record_detail_return_textview); // 还款金额
		repaymentButton = (Button) findViewById(R.id.depositloan_record_detail_ok_button); // 还款
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		repaymentButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// Created here so getGoldAccount and repay, which are reachable only through later clicks,
		// can look up the user id.
		dbHelper = new DBHelper(mContext);
		title.setTitle("还款");
		intent = getIntent();
		// The caller must supply the record as a Serializable extra named "loan"; the lines below
		// read it without a null check.
		loan = (DepositLoanRecordBean.DepositLoanRecord) intent.getSerializableExtra("loan");
		orderNoTextView.setText(loan.getId());
		productTextView.setText(loan.getProName());
		buyNumTextView.setText(StringUtils.smallFormatDouble(
				loan.getTradeCount(), 4)
				+ "克");
		repaymentTextView.setText(StringUtils.smallFormatDouble(
				loan.getIncomeCount(), 4)
				+ "克");
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		// This activity is the click listener for both its own views and the dialog's buttons, so
		// one switch serves both.
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.depositloan_record_detail_ok_button: // 还款
			// Shows no dialog yet; showCounterDialog runs only after the account reply arrives
			// with code "0".
			getGoldAccount(); // 请求活期黄金账户数据
			break;
		case R.id.dialog_cancle_button: // 取消还款
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.btn_dialog_ok: // 确定还款
			// The password is trimmed; a blank entry shows a toast and sends no request.
			String payPwd = payPassEditText.getText().toString().trim();
			if (payPwd.isEmpty()) {
				showToast("请输入支付密码");
				break;
			}
			repay(payPwd, loan.getId());
			break;
		default:
			break;
		}
	}

	/** 显示还款dialog */
	private void showCounterDialog() {
		// A fresh dialog is built on every successful account reply and replaces the field, so
		// cancel and confirm act on the newest one.
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.payment_dialog, null);
		Button topay = (Button) view.findViewById(R.id.btn_dialog_ok);
		Button cancleButton = (Button) view
				.findViewById(R.id.dialog_cancle_button);
		TextView txtInfo = (TextView) view.findViewById(R.id.dialog_info);
		payPassEditText = (EditText) view.findViewById(R.id.dialog_edit);
		payPassEditText.setHint("请输入支付密码");
		cancleButton.setOnClickListener(this);
		topay.setOnClickListener(this);
		txtInfo.setText(new StringBuilder().append("支付活期黄金账户：")
				.append(StringUtils.smallFormatDouble(currentAcount, 4)).append("克")
				.toString());
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Sets the dialog 100 pixels narrower than the screen. On a 1080-pixel-wide display it is
		// 980 wide. This is applied after show().
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * 获取活期黄金账户数据
	 */
	private void getGoldAccount() {
		// The sign is computed from the same key/value pairs that are then posted, so any field
		// added to params must also go into map.
		HashMap<String, String> map = new HashMap<String, String>();
		String uid = dbHelper
				.queryUID(new String[] { ShareUtils.getUserName(mContext) });
		map.put("userId", uid);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", uid);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDACCOUNT, HttpCodes.GOLDACCOUNTRESULTCODE, params,
				new GoldAccountResponseListener());
	}

	/**
	 * 还款请求
	 */
	private void repay(String payPwd, String tradeId) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Each value is computed twice, once for the signed map and once for the posted params,
		// and the two must match for the sign to correspond.
		map.put("trade.userId",
				dbHelper.queryUID(ShareUtils.getUserName(mContext)));
		map.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		map.put("trade.id", tradeId);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("trade.userId",
				dbHelper.queryUID(ShareUtils.getUserName(mContext)));
		params.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		params.put("trade.id", tradeId);
		params.put("sign", sign);
		// Reuses the account listener; the DEPOSITLOANREPAYMENTCODE result code sends the reply to
		// the repayment branch in onSuccess.
		mAbHttpUtil.post(HttpUrls.DEPOSITLOANREPAYMENT, HttpCodes.DEPOSITLOANREPAYMENTCODE, params,
				new GoldAccountResponseListener());
	}

	class GoldAccountResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// The result code passed to post identifies which request this reply belongs to.
			switch (resultCode) {
			case HttpCodes.GOLDACCOUNTRESULTCODE: // 账户信息
				Log.i("111", content);
				GoldAccountInfoBean accountBean = GoldAccountInfoBean
						.parser(content);
				if (accountBean != null) {
					if (accountBean.getMsg().getCode().equals("0")) {
						currentAcount = accountBean.getData()
								.getCurrentGoldAccount();
						// An empty balance, or the literal text "null", is displayed as 0.0000
						// instead.
						if (currentAcount.isEmpty()
								|| currentAcount.equals("null")) {
							currentAcount = "0.0000";
						}
						showCounterDialog(); // 显示退还存金dialog
					} else {
						showToast(accountBean.getMsg().getText());
					}
				} else {
					showToast(R.string.get_data_fail);
				}
				break;
			case HttpCodes.DEPOSITLOANREPAYMENTCODE: // 退还存金贷
				// The password dialog closes before the reply is parsed, so it is gone whether the
				// repayment succeeds or not.
				if (dialog != null) {
					dialog.dismiss();
				}

				Log.i("退还存金贷", content);
				LineOfGoldBean orderBean = LineOfGoldBean.parser(content);
				if (orderBean != null) {
					if (orderBean.getMsg().getCode().equals("0")) {
						// On success the activity broadcasts, opens ExchangeSuccessActivity with
						// incomeCount as "returnNum" and tradeCount as "frozenNum", then finishes.
						Intent intent = new Intent(ACTION_NAME);
						intent.putExtra("isReturn", "4");
						sendBroadcast(intent);
						Intent i = new Intent(mContext, ExchangeSuccessActivity.class);
						i.putExtra("title", "还款");
						i.putExtra("returnNum", loan.getIncomeCount());
						i.putExtra("frozenNum", loan.getTradeCount());
						startActivity(i);
						finish();
					} else {
						showToast(orderBean.getMsg().getText());
					}
				} else {
					showToast(R.string.get_data_fail);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// Network failures for either request end in the same generic toast; the password
			// dialog, if open, stays up.
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			// Runs after every request, successful or not, so the loading dialog shown in onStart
			// is always removed.
			CustomLoadingDialog.removeDialog();
		}

	}
}
