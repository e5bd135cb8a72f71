/*
 * Final step of payment-password recovery. It takes a new password twice, checks that the entries
 * match and that the checkbox is ticked, then posts the password with the phone number passed in
 * by ForgotPwdActivity. On a success code it sets SETFORGOTPWDRESULTCODE as the result and
 * finishes, which makes ForgotPwdActivity finish too.
 */
package com.mz.chamberlain.more;

import android.annotation.SuppressLint;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.RegisterBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

public class ForgotSetPayPwdActivity extends BaseActivity implements View.OnClickListener{

	private String tag = "RegisterNextActivity";
	
	/**密码*/
	private EditText pwdEditText;
	/**确认密码**/
	private EditText reconfirmEditText;
	/**注册**/
	private Button registerButton;
	/**用户协议**/
	private TextView agreementTextView;
	/**CheckBox**/
	private CheckBox checkBox;
	
	private LinearLayout ruleLayout;
	
	/**
	 * Comes from the "phone" intent extra and is sent DES-encoded as the user name.
	 */
	private String phone;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_setpaypass_next;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.register_next_title);
		pwdEditText = (EditText) findViewById(R.id.register_next_pwd_edittext);
		reconfirmEditText = (EditText) findViewById(R.id.register_next_reconfirm_edittext);
		checkBox = (CheckBox) findViewById(R.id.register_next_checkbox);
		agreementTextView = (TextView) findViewById(R.id.register_next_agreement_textview);
		registerButton = (Button) findViewById(R.id.register_button);
		ruleLayout = (LinearLayout) findViewById(R.id.register_next_rule_layout);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		registerButton.setOnClickListener(this);
		agreementTextView.setOnClickListener(this);
		// DialerKeyListener limits both fields to dialer characters.
		pwdEditText.setKeyListener(DialerKeyListener.getInstance());
		reconfirmEditText.setKeyListener(DialerKeyListener.getInstance());
	}

	@Override
	protected void loadData() {
		// The registration-style layout is adapted here: the rule layout is hidden and the button
		// is relabelled to complete.
		ruleLayout.setVisibility(View.GONE);
		registerButton.setText(R.string.complete);
		
		phone = getIntent().getStringExtra("phone");
		title.setTitle(R.string.pwd_setting);
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_back_imageview:
				finish();
				break;
			case R.id.register_button:
				setNewPayPwd();
				break;
		}
	}
	@SuppressLint("NewApi")
	private void setNewPayPwd() {
		// The password is not trimmed, so surrounding spaces become part of it.
		String pwd = pwdEditText.getText().toString();
		if(pwd.isEmpty()){
			showToast(R.string.input_login_pwd);
			return;
		}
		
		String confirm = reconfirmEditText.getText().toString();
		if(confirm.isEmpty()){
			showToast(R.string.input_reconfirm_pwd);
			return;
		}
		
		if(!confirm.equals(pwd)){
			showToast(R.string.pwd_not_match);
			return;
		}
		
		if(!checkBox.isChecked()){
			showToast(R.string.read_agree_agreement);
			return;
		}
		
		// The sign is built from this map while params are sent, so both must carry the same keys
		// and values.
		HashMap<String, String> map = new HashMap<>();
		map.put("data.userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		map.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
		params.put("data.payPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
		params.put("sign", sign);
		
		// The listener never reads resultCode, so the value passed here does not affect how the
		// reply is handled.
		mAbHttpUtil.post(HttpUrls.FINDPAYPASS, 84, params, new ForgotSetPayPwdResponseListener());
		
	}
	
	class ForgotSetPayPwdResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			
			// The reply is parsed as a RegisterBean; code "0" is success, and any other code shows
			// the server's message text.
			RegisterBean registerBean = RegisterBean.parser(content);
			if(registerBean != null){
				if(registerBean.getMsg().getCode().equals("0")){
					showToast(R.string.set_new_pwd_success);
					// ForgotPwdActivity.onActivityResult checks for this code and finishes itself
					// in response.
					setResult(HttpCodes.SETFORGOTPWDRESULTCODE);
					finish();
				}else{
					showToast(registerBean.getMsg().getText());
				}
			}else{
				showToast(R.string.get_data_fail);
			}
		}
		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}
		@Override
		public void onFailure(int statusCode, int resultCode, String content,Throwable error) {
			showToast(R.string.get_data_fail);
		}
		
		@Override
		public void onFinish(int resultCode) {
			// Closes the dialog after both success and failure.
			CustomLoadingDialog.removeDialog();
		}
	}
}
