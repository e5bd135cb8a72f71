/*
 * Second step of password recovery: it takes the phone number passed in the launching Intent,
 * checks a new password typed twice, and posts the encoded phone and password with a sign to
 * HttpUrls.SETFORGOTPWD. It reuses the registration layout, hiding the rule section and
 * relabelling the button. The inner listener shows a loading dialog while the request runs and
 * parses the reply into a RegisterBean. On code "0" it reports success and finishes with
 * SETFORGOTPWDRESULTCODE.
 */
package com.mz.chamberlain.more;

import android.annotation.SuppressLint;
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

/**
 * 忘记密码--设置密码
 */
public class ForgotSetPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private String tag = "RegisterNextActivity";
	private EditText pwdEditText, reconfirmEditText;
	private CheckBox checkBox;
	private TextView agreementTextView;
	private Button registerButton;
	/**
	 * Filled from the "phone" Intent extra in loadData and sent as the user name in setNewPwd.
	 */
	private String phone;
	private LinearLayout ruleLayout;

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
		ruleLayout=(LinearLayout) findViewById(R.id.register_next_rule_layout);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		registerButton.setOnClickListener(this);
		agreementTextView.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The registration layout is reused, and hiding its rule section and relabelling the
		// button turns it into the password-setting screen; findView must have run first, or
		// ruleLayout is null here.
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
		switch (v.getId()) {
		// The title's back control reaches this switch through setBackClick(this) in regListener.
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.register_button:
			setNewPwd();
			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	private void setNewPwd() {
		String pwd = pwdEditText.getText().toString();
		String reconfirm = reconfirmEditText.getText().toString();
		// Checks run in order and stop at the first failure with a single toast: empty password,
		// empty confirmation, mismatch, unchecked box. For example, "abc" and "abd" pass the first
		// two checks and show pwd_not_match.
		if (pwd.isEmpty()) {
			showToast(R.string.input_login_pwd);
		} else if (reconfirm.isEmpty()) {
			showToast(R.string.input_reconfirm_pwd);
		} else if (!reconfirm.equals(pwd)) {
			showToast(R.string.pwd_not_match);
		} else if (!checkBox.isChecked()) {
			showToast(R.string.read_agree_agreement);
		} else {
			// The sign is computed over a map holding the same two encoded values that go into
			// params, so both must keep identical keys and values.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("data.userName",
					DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
			map.put("data.loginPwd",
					DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
			String sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("data.userName",
					DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
			params.put("data.loginPwd",
					DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.SETFORGOTPWD,HttpCodes.SETFORGOTPWDRESULTCODE, params,
					new ForgotSetPwdResponseListener());
		}
	}

	class ForgotSetPwdResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int requestCode, String content) {
			Log.i(tag, content);
			RegisterBean bean = RegisterBean.parser(content);
			if (bean != null) {
				// Only code "0" counts as success; any other code shows the server's own message
				// text.
				if (bean.getMsg().getCode().equals("0")) {
					showToast(R.string.set_new_pwd_success);
					// Reports SETFORGOTPWDRESULTCODE to the activity that started this one for a
					// result.
					setResult(HttpCodes.SETFORGOTPWDRESULTCODE);
					finish();
				} else {
					showToast(bean.getMsg().getText());
				}
			} else {
				// The parser returned null, so a generic failure toast is shown.
				showToast(R.string.get_data_fail);
			}

		}

		@Override
		public void onStart(int requestCode) {
			// The dialog opened here is removed in onFinish.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int requestCode, String content,
				Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int requestCode) {
			CustomLoadingDialog.removeDialog();
		}
	}
}
