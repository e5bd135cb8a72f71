/*
 * Final registration step, which sets a password for the phone handed over by RegisterActivity and
 * records the new account. register checks both password entries and the agreement checkbox, then
 * posts the DES-encoded user name and password with a signature. On success the listener starts a
 * user-detail request through getUserInfo, stores the returned user name through ShareUtils, sets
 * HttpCodes.REGISTERRESULTCODE as the result and finishes. A user-detail response with code "0"
 * inserts or updates that user in the DBHelper store. The agreement text opens a WebActivity page
 * under HttpUrls.ipHost.
 */
package com.mz.chamberlain.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.LoginBean;
import com.mz.chamberlain.bean.RegisterBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.WebActivity;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

@SuppressLint("NewApi")
public class RegisterNextActivity extends BaseActivity implements View.OnClickListener{
	
	private String tag = RegisterNextActivity.this.getClass().getSimpleName();
	
	private EditText pwdEditText;
	private EditText reconfirmEditText;
	private CheckBox checkBox;
	private TextView agreementTextView;
	private Button registerButton;
	
	/**
	 * Set in loadData from the "phone" extra; register expects it to be set before it encodes it.
	 */
	private String phone;

	@Override
	protected int loadLayout() {
		return R.layout.activity_register_next;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.register_next_title);
		pwdEditText = (EditText) findViewById(R.id.register_next_pwd_edittext);
		reconfirmEditText = (EditText) findViewById(R.id.register_next_reconfirm_edittext);
		checkBox = (CheckBox) findViewById(R.id.register_next_checkbox);
		agreementTextView = (TextView) findViewById(R.id.register_next_agreement_textview);
		registerButton = (Button) findViewById(R.id.register_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		registerButton.setOnClickListener(this);
		agreementTextView.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		phone = getIntent().getStringExtra("phone");
		title.setTitle(R.string.pwd_setting);
	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onClick(View v) {
		Intent  intent;
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.register_button:
			register();
			break;
		case R.id.register_next_agreement_textview:
			intent = new Intent(mContext, WebActivity.class);
			// All three extras are consumed by WebActivity.
			intent.putExtra("title", "注册");
			intent.putExtra("loadUrl", HttpUrls.ipHost + "upload/html/detailProtocol_4.html");
			intent.putExtra("loadType", 2);
			startActivity(intent);
			break;
		}
	}

	private void register(){
		// Passwords are not trimmed, so leading or trailing spaces are part of the password and
		// must also appear in the confirmation.
		String pwd = pwdEditText.getText().toString();
		if(pwd.isEmpty()){
			showToast(R.string.input_login_pwd);
		}else{
			String confirm = reconfirmEditText.getText().toString();
			if(confirm.isEmpty()){
				showToast(R.string.input_reconfirm_pwd);
			}else if(!confirm.equals(pwd)){
				showToast(R.string.pwd_not_match);
			}else{
				if(!checkBox.isChecked()){
					showToast(R.string.read_agree_agreement);
				}else{
					HashMap<String, String> map = new HashMap<String, String>();
					// The signature is computed over the DES-encoded values, so params must carry
					// exactly the same encoded text.
					map.put("data.userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
					map.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
					String sign = DESMD5Utils.dsigndispost(map);
					AbRequestParams params = new AbRequestParams();
					params.put("data.userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
					params.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
					params.put("sign", sign);
					mAbHttpUtil.post(HttpUrls.REGISTER, HttpCodes.REGISTERRESULTCODE, params, new RegisterNextResponseListener());
				}
			}
		}
	}
	
	/**
	 * Reuses the listener class; the USERDETAILRESULTCODE tag sends its response to the database
	 * branch.
	 */
	private void getUserInfo(String userName){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.USERDETAIL, HttpCodes.USERDETAILRESULTCODE, params, new RegisterNextResponseListener());
	}

	class RegisterNextResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			switch (resultCode) {
			case HttpCodes.REGISTERRESULTCODE:
				RegisterBean registerBean = RegisterBean.parser(content);
				if(registerBean != null){
					if(registerBean.getMsg().getCode().equals("0")){
						// The detail request is only started here; the activity sets its result
						// and finishes right after, without waiting for that response.
						getUserInfo(registerBean.getData().getUserName());
						
						// Saving the user name makes ShareUtils.getUserName non-empty, which
						// MoreRecordActivity uses as its logged-in test.
						ShareUtils.setUserName(RegisterNextActivity.this, registerBean.getData().getUserName());
						ShareUtils.setLoginUser(RegisterNextActivity.this, registerBean.getData().getUserName());
						
						// RegisterActivity turns this result code into 101 for its own caller.
						setResult(HttpCodes.REGISTERRESULTCODE);
						showToast(R.string.register_success);
						finish();
					}else{
						showToast(registerBean.getMsg().getText());
					}
				}else{
					showToast(R.string.get_data_fail);
				}
				break;
			case HttpCodes.USERDETAILRESULTCODE:
				LoginBean loginBean = LoginBean.parser(content);
				// A null bean or a code other than "0" here is ignored, with no toast.
				if(loginBean != null){
					if(loginBean.getMsg().getCode().equals("0")){
						DBHelper dbHelper = new DBHelper(mContext);
						String[] name = new String[1];
						name[0] = loginBean.getData().getUser().getUserName();
						// queryUID on the user name decides the write: an empty result inserts the
						// user, otherwise updateUser overwrites the row matched by that name, so a
						// user already stored is not added twice.
						if(dbHelper.queryUID(name).isEmpty()){
							dbHelper.insertUser(loginBean.getData().getUser());  
						}else{
							dbHelper.updateUser(loginBean.getData().getUser(), name);
						}
					}
				}
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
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
