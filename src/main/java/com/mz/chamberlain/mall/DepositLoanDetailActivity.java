/*
 * Shows one deposit-loan product passed in through the intent, fetches the user's available gold,
 * and lets the user buy a quantity of it after entering a payment password in a dialog. The page's
 * views, the dialog's buttons and the back arrow all go through one onClick, which checks the
 * quantity, opens the dialog and then sends the purchase. Both server calls use one response
 * listener class that branches on the result code given to post. The fields tradeCount, percent
 * and dialog carry state from the click to the response that opens the success screen.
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
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.DepositLoanBean;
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
 * 存金贷--存金贷详情页面
 * 
 */
@SuppressLint("NewApi")
public class DepositLoanDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView productTextView;//存金贷使用条款
	private TextView nameTextView;//存金贷名称
	private TextView goldTextView;//可用黄金
	private EditText numberEditText;//购买数量
	private Button depositLoanButton;//存金贷购买按钮
	/**
	 * Filled from the account response; an empty or "null" value from the server is replaced by
	 * "0.0000" before display.
	 */
	private String currentAcount;//当前可用黄金账户
	
	private DBHelper dbHelper;//数据库
	private Dialog dialog;//支付密码dialog
	/**
	 * Kept from the buy click so the purchase response can compute the return; it holds the
	 * trimmed text of the quantity field.
	 */
	private String tradeCount;//存金贷交易数量
	/**
	 * Return per unit bought, e.g. a returnCount of 5 over an investCount of 100 gives 0.05.
	 */
	private double percent;//存金贷现金回报百分比
	/**
	 * Assigned only when showCounterDialog runs, so the confirm case in onClick relies on the
	 * dialog having been shown first.
	 */
	private EditText payPassEditText;//支付密码
	private DepositLoanBean.DepositLoan loan;//存金贷产品
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_depositloan_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.depositloan_detail_title);
		productTextView = (TextView) findViewById(R.id.depositloan_productintro_textview);
		nameTextView = (TextView) findViewById(R.id.depositloan_name_textview);
		goldTextView = (TextView) findViewById(R.id.depositloan_gold_textview);
		numberEditText = (EditText) findViewById(R.id.depositloan_number_edittext);
		depositLoanButton = (Button) findViewById(R.id.depositloan_detail_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		productTextView.setOnClickListener(this);
		depositLoanButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// Created here and read by getGoldAccount and buyDepositLoan, so it must exist before
		// either request is built.
		dbHelper = new DBHelper(mContext);
		title.setTitle(R.string.interest_free_loans);
		// The product arrives as a Serializable extra named "loan" and is read straight away, so
		// the caller must supply it.
		loan = (DepositLoanBean.DepositLoan) getIntent().getSerializableExtra("loan");
		nameTextView.setText(loan.getName());
		// Both counts are strings parsed with Double.valueOf; with 5 and 100 the ratio is 0.05,
		// which later scales the bought quantity into the returned gold.
		percent = Double.valueOf(loan.getReturnCount()) / Double.valueOf(loan.getInvestCount());
		
	}

	@Override
	protected void reqServer() {
		getGoldAccount();//获取可用黄金账户信息
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.depositloan_productintro_textview://使用条款
			Intent intent = new Intent(mContext, CurrentToRegularlyIntroduceActivity.class);
			intent.putExtra("action", "loan");
			intent.putExtra("intro", loan.getIntroduction());
			startActivity(intent);
			break;
		case R.id.depositloan_detail_button://购买存金贷
			tradeCount = numberEditText.getText().toString().trim();
			// An empty field shows one prompt, a number at or below zero shows another, and only a
			// positive number opens the password dialog; text that is not a number makes
			// Double.valueOf throw NumberFormatException.
			if (tradeCount.isEmpty()) {
				showToast("请输入购买数量");
			}else {
				if (Double.valueOf(tradeCount) <=0) {
					showToast("购买数量须大于0");
				}else {
					showCounterDialog();
				}
			}
			break;
		// The dialog's buttons are registered to this same listener in showCounterDialog, so their
		// ids are handled here next to the page's own views.
		case R.id.btn_dialog_ok://下一步
			String pass = payPassEditText.getText().toString().trim();
			if (pass.isEmpty()) {
				showToast("请输入支付密码");
			} else {
				// Sends the quantity stored at the buy click, not the field's current text,
				// together with the entered password and the product id.
				buyDepositLoan(tradeCount, pass, loan.getId());
			}
			break;
		case R.id.dialog_cancle_button://取消
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * 支付密码dialog
	 */
	private void showCounterDialog() {
		// A new Dialog replaces the field on every buy click, so the cancel case and the purchase
		// response dismiss only the latest one.
		dialog = new Dialog(mContext,R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.payment_dialog, null);
		
		Button topay = (Button) view.findViewById(R.id.btn_dialog_ok);//下一步
		Button cancleButton = (Button) view.findViewById(R.id.dialog_cancle_button);//取消
		payPassEditText = (EditText) view.findViewById(R.id.dialog_edit);//支付密码输入框
		payPassEditText.setHint("请输入支付密码");
		// Restricts key input to the characters a phone dialer accepts.
		payPassEditText.setKeyListener(DialerKeyListener.getInstance());//输入类型为数字
		
		cancleButton.setOnClickListener(this);
		topay.setOnClickListener(this);
		
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is the display width minus 100 pixels, e.g. 1080 gives 980; the attributes are
		// read from the window after show().
		lp.width = display.getWidth()-100;
		dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * 可用黄金账户
	 */
	private void getGoldAccount() {

        HashMap<String, String> map = new HashMap<String, String>();

        String uid = dbHelper.queryUID(new String[] { ShareUtils.getUserName(mContext) });
		map.put("userId", uid);
		
		// The sign is computed from map while params is what gets posted, so both carry the same
		// userId.
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", uid);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDACCOUNT, HttpCodes.GOLDACCOUNTRESULTCODE, params, new GoldAccountResponseListener());
	
	}
	
	/**
	 * 购买存金贷
	 * @param trade_count 交易数量
	 * @param pwd 支付密码
	 * @param proId 产品ID
	 */
	private void buyDepositLoan(String trade_count,String pwd,String proId) {
		
        HashMap<String, String> map = new HashMap<String, String>();
        // The user id is looked up by the user name stored in ShareUtils; the same lookup and the
        // same doDESEncode call run again for params below.
        map.put("trade.userId", dbHelper.queryUID(ShareUtils.getUserName(mContext)));
        map.put("trade.tradeCount", trade_count);
        map.put("payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
        map.put("trade.proId", proId);

		// The sign covers the four map entries; params repeats each key and value so the posted
		// fields match what was signed.
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("trade.userId", dbHelper.queryUID(ShareUtils.getUserName(mContext)));
		params.put("trade.tradeCount", trade_count);
		params.put("payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		params.put("trade.proId", proId);
		
		
		params.put("sign", sign);
		// The purchase reuses the account listener class; BUYDEPOSITLOANCODE selects its branch in
		// onSuccess.
		mAbHttpUtil.post(HttpUrls.BUYDEPOSITLOAN, HttpCodes.BUYDEPOSITLOANCODE, params, new GoldAccountResponseListener());
	
	}
	
	class GoldAccountResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {		
			// resultCode is the code passed to post, which is what tells the two requests apart.
			switch (resultCode) {
				case HttpCodes.GOLDACCOUNTRESULTCODE://可用黄金账户
					Log.i("111", content);
					GoldAccountInfoBean accountBean = GoldAccountInfoBean.parser(content);
					if(accountBean!=null){
						// Only a message code of "0" counts as success; any other code shows the
						// server's message text.
						if(accountBean.getMsg().getCode().equals("0")){
							currentAcount = accountBean.getData().getCurrentGoldAccount();
							if (currentAcount.isEmpty()|| currentAcount.equals("null")) {
								currentAcount = "0.0000";
							}
							goldTextView.setText(StringUtils.smallFormatDouble(currentAcount, 4)+"克");
						}else{
							showToast(accountBean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
					break;
				case HttpCodes.BUYDEPOSITLOANCODE://购买存金贷
					// The password dialog is closed before the result is checked, so after a
					// failed purchase the user taps buy again to retry.
					if (dialog != null) {
						dialog.dismiss();
					}
					Log.i("购买存金贷", content);
					LineOfGoldBean orderBean = LineOfGoldBean.parser(content);
					if(orderBean!=null){
						if(orderBean.getMsg().getCode().equals("0")){
							Intent successIntent = new Intent(mContext, ExchangeSuccessActivity.class);
							successIntent.putExtra("title", "存金贷");
							successIntent.putExtra("buyNum", tradeCount+"");
							// returnNum is quantity times percent, e.g. 20 with a percent of 0.05
							// gives 1.0.
							successIntent.putExtra("returnNum",(Double.valueOf(tradeCount)*percent)+"");
							startActivity(successIntent);
							// Closing this page after starting the success screen keeps it out of
							// the back stack.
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
			// Each request shows the shared loading dialog here and removes it in onFinish.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode,String content,
				Throwable error) {
			// Both requests end here on network failure; the payment dialog is left open.
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {//数据加载结束后操作

			CustomLoadingDialog.removeDialog();

		}
	}
	
}
