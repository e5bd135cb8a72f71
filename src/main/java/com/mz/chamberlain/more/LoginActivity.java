/*
 * Login screen that prefills the last logged-in user name, validates a phone number and password,
 * and posts the encoded credentials with a sign to HttpUrls.LOGINURL. onCreate runs findView,
 * regListener, loadData and reqServer in that order, so the views and mAbHttpUtil exist before
 * listeners and data use them. On a "0" reply, the user record is inserted or updated in DBHelper
 * by user name and the name is stored through ShareUtils. The activity then returns result 1 and
 * opens GestureEditActivity. Registration is started with request code 101, and a 101 result also
 * closes this screen with result 1.
 */
package com.mz.chamberlain.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.GestureEditActivity;
import com.mz.chamberlain.bean.LoginBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

/**
 * 登录界面
 */
@SuppressLint("NewApi")
public class LoginActivity extends Activity implements View.OnClickListener {
	private String tag = LoginActivity.class.getSimpleName();
	private TitleActivity title;
	private EditText nameEditText, pwdEditText;
	private Button loginButton;
	private TextView findPwdTextView, registerTextView;
	protected AbHttpUtil mAbHttpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findView();
		regListener();
		loadData();
		reqServer();
	}

	protected void findView() {
		title = (TitleActivity) findViewById(R.id.login_title);
		nameEditText = (EditText) findViewById(R.id.login_user_name_edittext);
		pwdEditText = (EditText) findViewById(R.id.login_pwd_edittext);
		loginButton = (Button) findViewById(R.id.login_login_button);
		findPwdTextView = (TextView) findViewById(R.id.login_fogot_pwd_textview);
		registerTextView = (TextView) findViewById(R.id.login_register_textview);
		// The HTTP helper is obtained here, so findView must run before login can post.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
	}

	protected void regListener() {
		title.setBackClick(this);
		loginButton.setOnClickListener(this);
		findPwdTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
	}

	protected void loadData() {
		title.setTitle(R.string.login);
		// Reads the name stored by ShareUtils.setLoginUser after the last successful login; a null
		// or empty value leaves the field blank.
		username = ShareUtils.getLoginUser(this);
		if (username != null && !username.isEmpty()) {
			nameEditText.setText(username);
		}
	}

	/**
	 * Assigned only in loadData, where it holds the remembered login name.
	 */
	private String username;

	protected void reqServer() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.login_login_button:
			login();
			break;
		case R.id.login_fogot_pwd_textview:
			// Forgot-password is started without a result, so its outcome never closes this
			// screen.
			intent = new Intent(LoginActivity.this, ForgotPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.login_register_textview:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			// Request code 101 is matched in onActivityResult.
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			// Only result 101 from registration clears the name, returns result 1 and closes this
			// screen; any other result leaves it open.
			if (resultCode == 101) {
				nameEditText.setText("");
				setResult(1);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void login() {
		// The name is trimmed before checking but the password is not, so spaces in the password
		// are sent as typed.
		String name = nameEditText.getText().toString().trim();
		if (name.isEmpty()) {
			Toast.makeText(LoginActivity.this, R.string.input_phone,
					Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isMobileNO(name)) {
			Toast.makeText(LoginActivity.this, R.string.input_right_phone,
					Toast.LENGTH_SHORT).show();
		} else {
			String pwd = pwdEditText.getText().toString();
			if (pwd.isEmpty()) {
				Toast.makeText(LoginActivity.this, R.string.input_password,
						Toast.LENGTH_SHORT).show();
			} else {
				// The sign is computed over a map with the same two encoded values placed in
				// params, so both must match key for key.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("data.userName",
						DESMD5Utils.doDESEncode(name, HttpUrls.desKey));
				map.put("data.loginPwd",
						DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
				String sign = DESMD5Utils.dsigndispost(map);
				AbRequestParams params = new AbRequestParams();
				params.put("data.userName",
						DESMD5Utils.doDESEncode(name, HttpUrls.desKey));
				params.put("data.loginPwd",
						DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
				params.put("sign", sign);
				mAbHttpUtil.post(HttpUrls.LOGINURL,HttpCodes.LOGINRESULTCODE, params,
						new LoginResponseListener());
			}
		}
	}

	class LoginResponseListener extends AbStringHttpResponseListener {
		@Override
		@SuppressLint("NewApi")
		public void onSuccess(int statusCode, int requestCode, String content) {
			Log.i(tag, content);
			LoginBean bean = LoginBean.parser(content);
			if (bean != null) {
				// Only code "0" is success; any other code shows the server's message text.
				if (bean.getMsg().getCode().equals("0")) {
					DBHelper dbhelper = new DBHelper(LoginActivity.this);

					// Upsert keyed on the user name: if queryUID finds nothing for it, a new row
					// is inserted, otherwise the existing record is updated with the returned user
					// data.
					if (dbhelper.queryUID(new String[] { bean
							.getData().getUser().getUserName() }).isEmpty()) {
						dbhelper.insertUser(bean.getData().getUser());
					} else {
						dbhelper.updateUser(bean.getData().getUser(),
								new String[] { bean.getData().getUser()
										.getUserName() });
					}

					Toast.makeText(LoginActivity.this, R.string.login_success,
							Toast.LENGTH_SHORT).show();
					Log.v("登录后", bean.getData().getUser().getUserName());
					// Both preferences get the same name, and getLoginUser supplies the prefill in
					// loadData on the next visit.
					ShareUtils.setUserName(LoginActivity.this, bean.getData()
							.getUser().getUserName());
					ShareUtils.setLoginUser(LoginActivity.this, bean.getData()
							.getUser().getUserName());
					// Result 1 matches the code returned after registration, so the caller sees
					// one success code for both paths.
					setResult(1);
					Intent intent = new Intent(LoginActivity.this,
							GestureEditActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(LoginActivity.this, bean.getMsg().getText(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// The parser returned null, so a generic failure toast is shown.
				Toast.makeText(LoginActivity.this, R.string.get_data_fail,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onStart(int requestCode) {
			// The dialog opened here is removed in onFinish.
			CustomLoadingDialog.showDialog(LoginActivity.this);
		}

		@Override
		public void onFailure(int statusCode, int requestCode, String content,
				Throwable error) {
			Log.i(tag, "onFailure");
			Toast.makeText(LoginActivity.this, R.string.get_data_fail,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish(int requestCode) {
			CustomLoadingDialog.removeDialog();
		}
	}
}
