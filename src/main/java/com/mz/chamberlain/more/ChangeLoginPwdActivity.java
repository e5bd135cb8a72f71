/*
 * Lets the user change either the login password or the payment password, selected by the
 * changeType extra: "1" means login and any other value means payment. The click handler checks
 * that all three fields are filled and that the new and confirm entries match, then takes one of
 * two paths. For login, it first posts the old password for verification and, only if the server
 * reports it correct, posts the new one from the response listener. For payment, it posts the old
 * and new passwords together in one request. One shared listener tells the replies apart by the
 * result code each request was posted with, and it also opens and closes the loading dialog.
 */
package com.mz.chamberlain.more;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.bean.VerifyPwdBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

public class ChangeLoginPwdActivity extends BaseActivity implements View.OnClickListener{
	
	private String tag = "ChangeLoginPwdActivity";
	
	/**
	 * Read from the intent in loadData and compared with equals there and in onClick, so the
	 * starting intent must carry this extra.
	 */
	private String changeType;
	
	/**原始密码**/
	private EditText oldPwdEditText;
	/**新密码*/
	private EditText newPwdEditText;
	/**确认密码**/
	private EditText confirmPwdEditText;
	/**确定修改**/
	private Button changeButton;
	
	/**
	 * Created in loadData; the login-password requests use it to look up the user id for the
	 * stored user name.
	 */
	private DBHelper dbHelper;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_change_login_pwd;
	}

	@Override
	protected void findView() {
		oldPwdEditText = (EditText) findViewById(R.id.change_login_pwd_old_edittext);
		newPwdEditText = (EditText) findViewById(R.id.change_login_pwd_new_edittext);
		confirmPwdEditText = (EditText) findViewById(R.id.change_login_pwd_confirm_edittext);
		changeButton = (Button)findViewById(R.id.change_login_pwd_button);
		title = (TitleActivity)findViewById(R.id.change_login_pwd_title);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		changeButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// ChangePwdActivity supplies either "1" or "2" here.
		changeType = getIntent().getStringExtra("changeType");
		
		if(changeType.equals("1")){
			title.setTitle(R.string.login_pwd_change);
		}else{
			title.setTitle(R.string.change_pay_pwd);
		}
		dbHelper = new DBHelper(mContext);
	}

	@Override
	protected void reqServer() {
		
	}

	//原始密码
	private String oldPwd;
	//新的密码
	private String newPwd;
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_back_imageview:
				finish();
				break;
			case R.id.change_login_pwd_button:
				// Kept in fields rather than locals because changePwd runs later from the verify
				// reply and reads newPwd from here; the text is not trimmed, so a field holding
				// only spaces passes the empty check.
				oldPwd = oldPwdEditText.getText().toString();
				if(oldPwd.isEmpty()){
					showToast(R.string.please_input_old_pwd);
					return;
				}
				
				newPwd = newPwdEditText.getText().toString();
				if(newPwd.isEmpty()){
					showToast(R.string.please_input_new_pwd); 
					return;
				}
				
				//确认密码
				String confirmpwd = confirmPwdEditText.getText().toString();
				if(confirmpwd.isEmpty()){
					showToast(R.string.please_input_confirm_pwd);
					return;
				}
				
				// The comparison is exact, and a mismatch stops before any request is sent.
				if(!newPwd.equals(confirmpwd)){
					showToast(R.string.pwd_not_same);
					return;
				}
				//验证原密码
				if(changeType.equals("1")){
					// Only verification happens here; the actual change is chained from the verify
					// reply in the listener.
					verifyLoginPwd();
				}else{
					changePayPwd();
				}
				break;
		}
	}
	
	/**
	 * 验证密码
	 */
	private void verifyLoginPwd(){
		// The sign is computed from this map, while the request sends params, so both must hold
		// the same keys and values; a field added to one but not the other breaks that match.
		HashMap<String, String> map = new HashMap<>();
		// The user id comes from a database lookup keyed by the saved user name, and the password
		// is DES-encoded with HttpUrls.desKey before it is sent.
		map.put("data.id", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		map.put("data.loginPwd", DESMD5Utils.doDESEncode(oldPwd, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.id", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		params.put("data.loginPwd", DESMD5Utils.doDESEncode(oldPwd, HttpUrls.desKey));
		params.put("sign", sign);
		// VERIFYPWDRESULTCODE is the value the listener switches on to route this reply.
		mAbHttpUtil.post(HttpUrls.VERIFYLOGINPWD, HttpCodes.VERIFYPWDRESULTCODE, params, new ChangePwdResponseListener());
	}
	
	/**
	 * Called only from the verify reply after the server confirms the old password. It opens no
	 * dialog of its own: the one shown for verification stays up until onFinish for this request
	 * removes it.
	 */
	private void changePwd(){
		HashMap<String, String> map = new HashMap<>();
		map.put("data.id", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		map.put("data.loginPwd", DESMD5Utils.doDESEncode(newPwd, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.id", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		params.put("data.loginPwd", DESMD5Utils.doDESEncode(newPwd, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.CHANGELOGINPWD, HttpCodes.CHANGEPWDRESULTCODE, params, new ChangePwdResponseListener());
	}
	
	/**
	 * Payment path: a single request carries the user name and the old and new passwords, each
	 * DES-encoded. The dialog is shown here because onStart opens it only for the verify request.
	 */
	private void changePayPwd(){
		CustomLoadingDialog.showDialog(mContext);
		HashMap<String, String> map = new HashMap<>();
		map.put("data.userName", DESMD5Utils.doDESEncode(ShareUtils.getUserName(mContext), HttpUrls.desKey));
		map.put("data.payPwd", DESMD5Utils.doDESEncode(oldPwd, HttpUrls.desKey));
		map.put("newPwd", DESMD5Utils.doDESEncode(newPwd, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(ShareUtils.getUserName(mContext), HttpUrls.desKey));
		params.put("data.payPwd", DESMD5Utils.doDESEncode(oldPwd, HttpUrls.desKey));
		params.put("newPwd", DESMD5Utils.doDESEncode(newPwd, HttpUrls.desKey));
		params.put("sign", sign);
		// Reuses CHANGEPWDRESULTCODE, so this reply takes the same success handling as the login
		// change.
		mAbHttpUtil.post(HttpUrls.CHANGEPAYPWD, HttpCodes.CHANGEPWDRESULTCODE, params, new ChangePwdResponseListener());
	}
	
	/**
	 * All three requests share this listener type, and every callback switches on the result code
	 * the request was posted with.
	 */
	class ChangePwdResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			switch(resultCode){
				case HttpCodes.VERIFYPWDRESULTCODE:
					VerifyPwdBean verifyBean = VerifyPwdBean.parser(content);
					if(verifyBean != null){
						// Code "0" means the server handled the request, and isRight "1" means the
						// old password matched. Every other branch removes the dialog itself,
						// since onFinish does so only for the change requests.
						if(verifyBean.getMsg().getCode().equals("0")){
							if(verifyBean.getData().getIsRight().equals("1")){
								//修改新的登录密码
								changePwd();
							}else{
								showToast(R.string.old_pwd_error);
								CustomLoadingDialog.removeDialog();
							}
						}else{
							showToast(verifyBean.getMsg().getText());
							CustomLoadingDialog.removeDialog();
						}
					}else{
						showToast(R.string.get_data_fail);
						CustomLoadingDialog.removeDialog();
					}
					break;
				case HttpCodes.CHANGEPWDRESULTCODE:
					MsgBean changeBean = MsgBean.parser(content);
					if(changeBean != null){
						// On code "0" the activity shows a success toast and closes; any other
						// code shows the server's message text.
						if(changeBean.getMsg().getCode().equals("0")){
							showToast(R.string.change_success);
							
							ChangeLoginPwdActivity.this.finish();
						}else{
							showToast(changeBean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
					break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			// Only the verify request opens the dialog here; the payment request opens it before
			// posting.
			switch(resultCode){
				case HttpCodes.VERIFYPWDRESULTCODE:
					CustomLoadingDialog.showDialog(mContext);
					break;
			}
		}

		@Override
		public void onFinish(int resultCode) {
			// Closes the dialog for either change request, including the one left open by
			// verification on the login path.
			switch(resultCode){
				case HttpCodes.CHANGEPWDRESULTCODE:
					CustomLoadingDialog.removeDialog();
					break;
			}
		}
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// Every failure shows the toast, but only a verify failure closes the dialog here; the
			// change requests rely on onFinish to close it.
			showToast(R.string.get_data_fail);
			switch(resultCode){
				case HttpCodes.VERIFYPWDRESULTCODE:
					CustomLoadingDialog.removeDialog();
					break;
			}
		}
	}
}
