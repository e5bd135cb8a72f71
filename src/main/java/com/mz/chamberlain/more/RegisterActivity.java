/*
 * First registration step, which confirms a mobile number with an SMS code before the password is
 * set. getCaptcha and doNext both read and validate the number into the shared phone field, then
 * post a signed request whose user name is DES-encoded. One listener class serves both requests
 * and branches on the result code passed to post. A successful send disables the code link and
 * starts a 60-second countdown. A successful check opens RegisterNextActivity for a result, and
 * onActivityResult closes this screen when that one returns, passing on a result of 101 if
 * registration succeeded.
 */
package com.mz.chamberlain.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request code for RegisterNextActivity; onActivityResult handles only this code.
	 */
	private static final int REGISTERSUCCESSREQUEST = 1;
	
	private String tag = RegisterActivity.this.getClass().getSimpleName();
	
	private EditText nameEditText;
	private EditText captchaEditText;
	private Button nextButton;
	private TextView getCaptchaTextView;
	
	/**
	 * Written by both getCaptcha and doNext and later read by the listener, so the number
	 * forwarded to the password step is the one doNext last read and sent for verification.
	 */
	private String phone;

	@Override
	protected int loadLayout() {
		return R.layout.activity_register;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.register_title);
		nameEditText = (EditText) findViewById(R.id.register_name_edittext);
		captchaEditText = (EditText) findViewById(R.id.register_captcha_edittext);
		nextButton = (Button) findViewById(R.id.register_next_button);
		getCaptchaTextView = (TextView) findViewById(R.id.register_get_captcha_textview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		nextButton.setOnClickListener(this);
		getCaptchaTextView.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.register);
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
		case R.id.register_next_button:
			doNext();
			break;
		case R.id.register_get_captcha_textview:
			getCaptcha();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REGISTERSUCCESSREQUEST:
			// The password step reports success with HttpCodes.REGISTERRESULTCODE, which is turned
			// into 101 for this screen's own caller. finish runs for any result, including a plain
			// back press, so returning from the password step always leaves this screen too.
			if(resultCode == HttpCodes.REGISTERRESULTCODE){
				setResult(101);
			}
			finish();
			break;
		}
	}

	private void doNext(){
		// Checks run in order: the number is present, StringUtils.isMobileNO accepts it, and a
		// code was typed; each failure shows one toast and sends nothing.
		phone = nameEditText.getText().toString().trim();
		if(phone.isEmpty()){
			showToast(R.string.input_phone);
		}else if(!StringUtils.isMobileNO(phone)){
			showToast(R.string.input_right_phone);
		}else{
			String captcha = captchaEditText.getText().toString().trim();
			if(captcha.isEmpty()){
				showToast(R.string.input_captcha);
			}else{
				HashMap<String, String> map = new HashMap<String, String>();
				// The phone is DES-encoded with HttpUrls.desKey once for the signing map and again
				// for params; the signature only matches the sent data if both calls yield the
				// same text.
				map.put("userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
				map.put("smsCode", captcha);
				String sign = DESMD5Utils.dsigndispost(map);
				AbRequestParams params = new AbRequestParams();
				params.put("userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
				params.put("smsCode", captcha);
				params.put("sign", sign);
				// VERIFICATIONCODERESULTCODE tags this request so onSuccess takes the verification
				// branch.
				mAbHttpUtil.post(HttpUrls.VERIFICATIONCODE, HttpCodes.VERIFICATIONCODERESULTCODE, params, new RegisterResponseListener());
			}
		}
	}
	
	private void getCaptcha(){
		phone = nameEditText.getText().toString().trim();
		if(phone.isEmpty()){
			showToast(R.string.input_phone);
		}else if(!StringUtils.isMobileNO(phone)){
			showToast(R.string.input_right_phone);
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
			String sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.SENDCAPTCHA, HttpCodes.SENDCAPTCHARESULTCODE, params, new RegisterResponseListener());
		}
	}
	
	/**
	 * 启动倒计时
	 */
	private void startTimer() {
		// Runs for 60000 ms with 1000 ms ticks; onTick shows whole seconds left by integer
		// division, so 59500 ms remaining displays (59).
		CountDownTimer countTimer = new CountDownTimer(1000 * 60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getCaptchaTextView.setText(getString(R.string.get_code) + "(" + millisUntilFinished / 1000 + ")");
				getCaptchaTextView.setTextColor(getResources().getColor(R.color.gray));
			}

			@Override
			public void onFinish() {
				getCaptchaTextView.setText(getString(R.string.get_code));
				// Restores the clickability removed after a successful send, so a new code can be
				// requested only once the countdown ends.
				getCaptchaTextView.setClickable(true);
				getCaptchaTextView.setTextColor(getResources().getColor(R.color.white));
			}
		};
		countTimer.start();
	}
	
	class RegisterResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			// resultCode is the code given to post, which lets one listener class tell the send
			// and verify responses apart; any other code is ignored.
			switch (resultCode) {
			case HttpCodes.SENDCAPTCHARESULTCODE:
				MsgBean msgBean = MsgBean.parser(content);
				if(msgBean != null){
					// Success for both requests here is the code "0".
					if(msgBean.getMsg().getCode().equals("0")){
						showToast(R.string.send_success);
						// Disabling the link before the timer starts blocks repeated sends during
						// the countdown.
						getCaptchaTextView.setClickable(false);
						startTimer();
					}else{
						showToast(msgBean.getMsg().getText());
					}
				}else{
					showToast(R.string.get_data_fail);
				}
				break;
			case HttpCodes.VERIFICATIONCODERESULTCODE:
				MsgBean verificationBean = MsgBean.parser(content);
				if(verificationBean != null){
					if(verificationBean.getMsg().getCode().equals("0")){
						Intent nextIntent = new Intent(mContext, RegisterNextActivity.class);
						// The plain phone is passed, not the DES-encoded form sent to the server.
						nextIntent.putExtra("phone", phone);
						startActivityForResult(nextIntent, REGISTERSUCCESSREQUEST);
					}else{
						showToast(verificationBean.getMsg().getText());
					}
				}else{
					showToast(R.string.get_data_fail);
				}
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			// The loading dialog shown here is removed in onFinish, whether the request succeeded
			// or failed.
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

}
