/*
 * Shows one current-account gold deposit record passed in by the launching Intent and submits a
 * request to return it. loadData fills the order number, product and amount from that record. The
 * return button opens a password dialog, and the dialog's buttons route back to this activity's
 * onClick. Confirming with a non-empty password dismisses the dialog and calls returnGold, which
 * signs and posts the request. GoldReturnResponseListener then either broadcasts a status change
 * and moves to the success screen, or shows the server's message.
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
import com.mz.chamberlain.bean.GoldDepositRecordBean;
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
 * 活期归还
 */
@SuppressLint("NewApi")
public class CurrentReturnActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Order id of the record being returned; it is sent as trade.id and shown as the order number.
	 */
	private String tradeId;
	private Intent intent;
	private TextView orderNoTextView;
	private TextView productTextView;
	private TextView shouldReturnTextView;
	private DBHelper dbHelper;
	private Dialog dialog;
	private EditText payPassEditText;
	private Button returnButton;
	/**
	 * Sent as trade.returnType on every request; no shown code changes it from "1".
	 */
	private String returnType = "1";
	/**
	 * Gold amount from the record, kept as the raw string so it can be forwarded unchanged to the
	 * success screen.
	 */
	private String returnNum;
	private String proName;
	
	/**
	 * Broadcast action sent after a successful return, carrying the extra "isReceive" set to "3".
	 */
	private final String ACTION_NAME = "isReceive";
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_current_return;
	}

	@Override
	protected void findView() {
		title = (TitleActivity)findViewById(R.id.current_return_title);
		orderNoTextView = (TextView)findViewById(R.id.current_return_ordernumber_textview);
		productTextView = (TextView)findViewById(R.id.current_return_productname_textview);
		shouldReturnTextView = (TextView)findViewById(R.id.current_return_number_textview);
		returnButton = (Button)findViewById(R.id.current_return_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		returnButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		dbHelper = new DBHelper(mContext);
		
		intent = this.getIntent();
		// The "gold" extra is required, because the lines below read from it without a null check.
		GoldDepositRecordBean.GoldDepositRecord gold = (GoldDepositRecordBean.GoldDepositRecord)intent.getSerializableExtra("gold");
		
		title.setTitle("活期归还");
		
		tradeId = gold.getId();
		returnNum = gold.getTradeGold();
		proName = gold.getProName();
		orderNoTextView.setText(tradeId);
		productTextView.setText(gold.getProName());
		shouldReturnTextView.setText(StringUtils.smallFormatDouble(returnNum, 4)+"克");
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.current_return_button:
			showCounterDialog();
			break;	
		
		// The dialog's buttons use this activity as their listener. payPassEditText is only
		// assigned in showCounterDialog, so this case relies on the dialog having been shown. An
		// empty password leaves the dialog open and shows a prompt.
		case R.id.btn_dialog_ok:
			String pass = payPassEditText.getText().toString().trim();
			if (pass.isEmpty()) {
				showToast("请输入密码");
				return;
			}
			if(dialog != null){
				dialog.dismiss();
			}
			returnGold(tradeId,pass,returnType);
			break;
		case R.id.dialog_cancle_button:
			if(dialog != null){
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 网络请求--提交归还请求
	 */
	private void returnGold(String tradeOrderId,String payPwd,String tradeType){
		// The map only feeds the signature, so it holds the same keys and values as the posted
		// params below. The password is DES-encoded with HttpUrls.desKey in both places, and the
		// user id is looked up again from the stored user name each time.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("trade.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		map.put("trade.id", tradeOrderId);
		map.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		map.put("trade.returnType", tradeType);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("trade.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		params.put("trade.id", tradeOrderId);
		params.put("payPwd",  DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		params.put("trade.returnType", tradeType);
		// The signature is added after the four fields, so it is not itself part of the signed
		// map.
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.RETURNGOLDDEPOSIT, HttpCodes.RETURNGOLDDEPOSITCODE, params,
				new GoldReturnResponseListener());
	}
	
	
	class GoldReturnResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// Only the return request's code is handled; other result codes are ignored.
			switch (resultCode) {
			case HttpCodes.RETURNGOLDDEPOSITCODE:
				Log.v("使用黄金账户归还", content);
				LineOfGoldBean orderBean = LineOfGoldBean.parser(content);
				if(orderBean != null){
					// A message code of "0" counts as success; any other code shows the server's
					// message text instead.
					if(orderBean.getMsg().getCode().equals("0")){
						Intent intent = new Intent(ACTION_NAME);  
						intent.putExtra("isReceive","3");  
						sendBroadcast(intent);
						Intent i = new Intent(mContext,ExchangeSuccessActivity.class);
						i.putExtra("title", "归还");
						i.putExtra("returnNum", returnNum);
						i.putExtra("proName", proName);
						startActivity(i);
						// Finishing removes this screen, so going back from the success screen
						// does not land on the order that was already submitted.
						finish();
					}else{
						showToast(orderBean.getMsg().getText());
					}
				}else{
					showToast(R.string.get_data_fail);
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			// The loading dialog shown here is removed in onFinish, so it covers the request
			// whether it succeeds or fails.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}
	}
	
	/**
	 * 弹出支付密码输入框
	 */
	@SuppressWarnings("deprecation")
	private void showCounterDialog(){
		// 创建自定义样式dialog
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		// Each call builds a new dialog and a new password field, replacing the references that
		// onClick reads.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.payment_dialog, null);
		
		Button topay = (Button) view.findViewById(R.id.btn_dialog_ok);
		Button cancleButton = (Button) view.findViewById(R.id.dialog_cancle_button);
		TextView txtInfo = (TextView) view.findViewById(R.id.dialog_info);
		
		payPassEditText = (EditText) view.findViewById(R.id.dialog_edit);
		payPassEditText.setHint("请输入支付密码");
		cancleButton.setOnClickListener(this);
		topay.setOnClickListener(this);
		txtInfo.setText("归还数量："+StringUtils.smallFormatDouble(returnNum, 4)+"克");
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// 设置dialog的宽度
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is set after show() to the display width minus 100 pixels, for example 980 on
		// a display 1080 pixels wide.
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}
}
