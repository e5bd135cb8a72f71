/*
 * Shows the signed-in user's masked name and avatar, sends menu taps to other screens, and lets
 * the user replace the avatar. Taps on protected items open LoginActivity first whenever
 * ShareUtils holds an empty user name. loadData creates dbHelper and registers the preference
 * listener, and the rest of the class relies on both. requestServer fetches user detail,
 * MoreResponseListener stores the returned user in DBHelper, and its onFinish re-renders the
 * header with loadUserInfo. The avatar path runs from the popup to the camera or gallery, then
 * startCutPhoto and the CUTREQUEST result, and ends with upLoadHead posting a Base64 JPEG.
 */
package com.mz.chamberlain.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.imageutils.ImageUtils;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseFragment;
import com.mz.chamberlain.bean.LoginBean;
import com.mz.chamberlain.bean.UploadHeadBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.mall.AddressManagerActivity;
import com.mz.chamberlain.money.QuestionActivity;
import com.mz.chamberlain.utils.Base64Coder;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.ViewUtils;
import com.mz.chamberlain.utils.WebActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

@SuppressLint("NewApi")
public class MoreFragment extends BaseFragment implements View.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	private ImageView headImageView;
	private TextView userNameTextView;
	private TextView bankCardManageTextView;
	private TextView addressTextView;
	private TextView changePwdTextView;
	private TextView helpTextView;
	private TextView opinionTextView;
	private TextView aboutTextView;
	private Button loginOutButton;
	private RelativeLayout userLayout;

	/**
	 * Local store that maps a user name to its user id and head picture; created in loadData.
	 */
	private DBHelper dbHelper;
	private ImageUtils imageLoader;
	/**
	 * Re-read from ShareUtils by loadUserInfo, upLoadHead and showCounterDialog, so it only holds
	 * the value from the most recent of those calls.
	 */
	private String userName;

	/**
	 * Request codes that onActivityResult switches on; they must stay distinct.
	 */
	private static final int LOGINREQUEST = 1;
	private final int PHOTOGRAPHREQUEST = 2;
	private final int ALBUMSREQUEST = 3;
	private final int CUTREQUEST = 4;
	/**
	 * Built lazily on the first avatar tap by a logged-in user, then reused.
	 */
	private PopupWindow uploadPopu;
	/**
	 * Kept so onSharedPreferenceChanged can match the changed preferences by identity.
	 */
	private SharedPreferences userShare;
	private String tag = "MoreFragment";
	
	private Button btn_ok;
	private Button btn_cancle;
	private EditText edit_pass;
	private EditText edit_name;

	private int isEditHandPass;
	private int handpassstate=0;
	/**
	 * Login dialog from showCounterDialog; kept so LoginResponseListener can dismiss it after a
	 * successful login.
	 */
	private Dialog login_dialog;
	/**
	 * Logout confirmation dialog; kept so its button handlers can dismiss it.
	 */
	private Dialog dialog;
	private boolean isCheck;
	@Override
	protected int loadLayout() {
		return R.layout.fragment_more;
	}

	@Override
	protected void findView(View view) {
		headImageView = (ImageView) view.findViewById(R.id.more_head_imageview);
		userNameTextView = (TextView) view
				.findViewById(R.id.more_username_textview);
		bankCardManageTextView = (TextView) view
				.findViewById(R.id.more_bank_card_manager_textview);
		addressTextView = (TextView) view
				.findViewById(R.id.more_address_textview);
		changePwdTextView = (TextView) view
				.findViewById(R.id.more_change_pwd_textview);
		helpTextView = (TextView) view.findViewById(R.id.more_help_textview);
		opinionTextView = (TextView) view
				.findViewById(R.id.more_opinion_textview);
		aboutTextView = (TextView) view.findViewById(R.id.more_about_textview);
		loginOutButton = (Button) view.findViewById(R.id.more_login_out_button);
		userLayout = (RelativeLayout) view.findViewById(R.id.more_user_layout);
	}

	@Override
	protected void regListener() {
		headImageView.setOnClickListener(this);
		bankCardManageTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		changePwdTextView.setOnClickListener(this);
		helpTextView.setOnClickListener(this);
		opinionTextView.setOnClickListener(this);
		aboutTextView.setOnClickListener(this);
		loginOutButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		userShare = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// From here on, any change to the "userName" key in "userInfo" re-renders the header
		// through onSharedPreferenceChanged.
		userShare.registerOnSharedPreferenceChangeListener(this);

		userLayout.setBackgroundColor(getResources().getColor(R.color.white));

		dbHelper = new DBHelper(mContext);
		imageLoader = new ImageUtils(mContext, true);
	}

	@Override
	public void requestServer() {
		String userName = ShareUtils.getUserName(mContext);
		if (!userName.isEmpty()) {
			getUserInfo(userName);
		} else {
			loadUserInfo();
		}
	}

	@Override
	public void onClick(View v) {
		// Shared handler for the fragment's views, the upload popup items and the login dialog's
		// OK button, which all register this fragment; it dispatches on view id.
		switch (v.getId()) {
		case R.id.more_head_imageview:
			if (ShareUtils.getUserName(mContext).isEmpty()) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(loginIntent, LOGINREQUEST);
			} else {
				if (uploadPopu == null) {
					loadUploadPopu();
				}
				// Guards against showing an already visible popup a second time.
				if (!uploadPopu.isShowing()) {
					uploadPopu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		case R.id.more_bank_card_manager_textview:
			if (ShareUtils.getUserName(mContext).isEmpty()) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(loginIntent, LOGINREQUEST);
			} else {
				Intent bankCardIntent = new Intent(mContext,
						BankCardManageActivity.class);
				startActivity(bankCardIntent);
			}
			break;
		case R.id.more_address_textview:
			if (ShareUtils.getUserName(mContext).isEmpty()) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(loginIntent, LOGINREQUEST);
			} else {
				Intent addressIntent = new Intent(mContext,
						AddressManagerActivity.class);
				addressIntent.putExtra("isShowCheck", false);
				startActivity(addressIntent);
			}
			break;
		case R.id.more_change_pwd_textview:
			if (ShareUtils.getUserName(mContext).isEmpty()) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(loginIntent, LOGINREQUEST);
			} else {
				Intent changeIntent = new Intent(mContext,
						ChangePwdActivity.class);
				startActivity(changeIntent);
			}
			break;
		case R.id.more_help_textview:
			Intent helpIntent = new Intent(mContext, QuestionActivity.class);
			helpIntent.putExtra("type", "1");
			startActivity(helpIntent);
			break;
		case R.id.more_opinion_textview:
			Intent opinionIntent = new Intent(mContext, OpinionActivity.class);
			startActivity(opinionIntent);
			break;
		case R.id.more_about_textview:
			Intent webIntent = new Intent(mContext, WebActivity.class);
			webIntent.putExtra("loadUrl", HttpUrls.ABOUTUS);
			webIntent.putExtra("title", getResources().getString(R.string.about_us));
			webIntent.putExtra("loadType", 2);
			startActivity(webIntent);
			break;
		case R.id.more_login_out_button:
			showLoginOutDialog();
			break;
		// Only reachable from the dialog built in showCounterDialog, which wires btn_ok to this
		// listener.
		case R.id.btn_dialog_login_ok://登陆
			login();
			break;
		case R.id.upload_head_photograph_tv:
			Intent photoGraphIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to jsj/<userName>.jpg on external storage. onActivityResult
			// rebuilds the same path, so both places must change together.
			String path = Environment.getExternalStorageDirectory().toString()
					+ "/jsj";
			File photoDir = new File(path);
			if (!photoDir.exists()) {
				// Created up front because the camera app writes into this directory.
				photoDir.mkdirs();
			}
			photoGraphIntent
					.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(photoDir, ShareUtils
									.getUserName(mContext) + ".jpg")));
			startActivityForResult(photoGraphIntent, PHOTOGRAPHREQUEST);
			// The popup is dismissed after the chooser starts, so returning from the camera or
			// gallery shows the plain screen.
			if(uploadPopu != null){
				uploadPopu.dismiss();
			}
			break;
		case R.id.upload_head_albums_tv:
			Intent albumsIntent = new Intent(Intent.ACTION_PICK);
			albumsIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(albumsIntent, ALBUMSREQUEST);
			if(uploadPopu != null){
				uploadPopu.dismiss();
			}
			break;
		case R.id.upload_head_cancel_tv:
			if(uploadPopu != null){
				uploadPopu.dismiss();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOGINREQUEST:
			// 登录回调，结果不为1时按拍照回调继续处理
			if (resultCode == 1) {
				break;
			}
		case PHOTOGRAPHREQUEST:
			// 调用系统相机回调
			if (resultCode == Activity.RESULT_OK) {
				// Must match the EXTRA_OUTPUT path built in onClick. The camera returns no image
				// in data, so the file is cropped instead.
				File photoGraphFile = new File(
						Environment.getExternalStorageDirectory(), "/jsj/"
								+ ShareUtils.getUserName(mContext) + ".jpg");
				startCutPhoto(Uri.fromFile(photoGraphFile));
			}
			break;
		case ALBUMSREQUEST:
			// 调用系统相册回调
			if (resultCode == Activity.RESULT_OK && data != null) {
				startCutPhoto(data.getData());
			}
			break;
		case CUTREQUEST:
			// 剪切回调
			if (resultCode == Activity.RESULT_OK && data != null) {
				// With return-data set in startCutPhoto, the cropped bitmap arrives in the "data"
				// extra. Missing extras are treated like a missing bitmap.
				Bitmap bitmap = data.getExtras() == null ? null : data.getExtras().getParcelable("data");
				if (bitmap == null) {
					// 裁剪未返回图片
					showToast(R.string.upload_fail);
				} else {
					// The round avatar is shown before the upload result arrives.
					headImageView.setImageBitmap(ImageUtils.toRoundBitmap(bitmap));
					upLoadHead(bitmap);
				}
			}
			break;
		}
	}

	/**
	 * 展示退出登录View
	 */
	private void showLoginOutDialog() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View loginOutView = inflater
				.inflate(R.layout.two_btn_tips_dialog, null);
		TextView title = (TextView) loginOutView
				.findViewById(R.id.two_btn_dialog_title_tv);
		title.setText(R.string.sure_login_out);
		Button sureBtn = (Button) loginOutView
				.findViewById(R.id.two_btn_dialog_sure_btn);
		Button cancelBtn = (Button) loginOutView
				.findViewById(R.id.two_btn_dialog_cancel_btn);

		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				ShareUtils.clearUserName(mContext);
				showToast(R.string.login_out_success);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// Stored in the field so both button handlers can dismiss it.
		dialog = ViewUtils.showDialog(mContext, loginOutView);
	}

	/**
	 * 开始剪切图片
	 */
	public void startCutPhoto(Uri uri) {
		// Asks for a 1:1 crop scaled to 300x300 and returned as a bitmap in the result extras, not
		// as a file. The result comes back under CUTREQUEST.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUTREQUEST);
	}

	/**
	 * 上传头像
	 */
	private void upLoadHead(Bitmap headBitmap) {
		// Re-read here because the id sent to the server is looked up in DBHelper by this name.
		userName = ShareUtils.getUserName(mContext);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compressed to JPEG at quality 60, then Base64-encoded with line breaks into the "file"
		// field.
		headBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		byte[] bytes = baos.toByteArray();
		String base64String = new String(Base64Coder.encodeLines(bytes));

		// singMap and params carry the same keys and values, and the sign is computed over
		// singMap. A field added to params therefore also belongs in singMap.
		HashMap<String, String> singMap = new HashMap<String, String>();
		singMap.put("userId", dbHelper.queryUID(new String[]{userName}));
		singMap.put("file", base64String);
		String sign = DESMD5Utils.dsigndispost(singMap);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", dbHelper.queryUID(new String[]{userName}));
		params.put("file", base64String);
		params.put("sign", sign);
		
		// UPLOADHEADRESULTCODE is how MoreResponseListener tells this response apart from the
		// user-detail one.
		mAbHttpUtil.post(HttpUrls.UPLOADHEAD, HttpCodes.UPLOADHEADRESULTCODE, params, new MoreResponseListener());
	}

	/**
	 * 根据用户名信息获取用户信息
	 */
	private void getUserInfo(String userName) {
		// The user name goes through doDESEncode with HttpUrls.desKey. The identical encoded value
		// is both signed and sent.
		HashMap<String, String> singMap = new HashMap<String, String>();
		singMap.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(singMap);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.USERDETAIL, HttpCodes.USERDETAILRESULTCODE, params,
				new MoreResponseListener());
	}

	/**
	 * 加载上传头像PopUp
	 */
	private void loadUploadPopu() {
		// A full-screen popup whose three items use this fragment as listener, so their taps
		// arrive in onClick.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View uploadView = inflater.inflate(R.layout.upload_head_pop, null);
		TextView photoGraphTv = (TextView) uploadView
				.findViewById(R.id.upload_head_photograph_tv);
		TextView albumsTv = (TextView) uploadView
				.findViewById(R.id.upload_head_albums_tv);
		TextView cancelTv = (TextView) uploadView
				.findViewById(R.id.upload_head_cancel_tv);
		
		photoGraphTv.setOnClickListener(this);
		albumsTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		
		uploadPopu = new PopupWindow(uploadView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		uploadPopu.setBackgroundDrawable(new BitmapDrawable(getResources()));
		// 设置点击外面不消失
		uploadPopu.setOutsideTouchable(false);
		// 设置能够获取焦点
		uploadPopu.setFocusable(true);
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		// With a stored name, the avatar comes from headUrlHost plus the head picture saved in
		// DBHelper, and the logout button is shown.
		userName = ShareUtils.getUserName(mContext);
		if (userName.isEmpty()) {
			userNameTextView.setText("未登录");
			loginOutButton.setVisibility(View.GONE);
		} else {
			String headPic = dbHelper.queryHeadPic(userName);
			imageLoader.DisplayImage(HttpUrls.headUrlHost + headPic, headImageView, false);
			loginOutButton.setVisibility(View.VISIBLE);
			// Names longer than four characters are masked as the first three, four stars and the
			// last four. For example, 13812345678 becomes 138****5678 and abcde becomes
			// abc****bcde. Shorter names are shown whole.
			if (userName.length() > 4) {
				userNameTextView
						.setText(userName.substring(0, 3)
								+ "****"
								+ userName.subSequence(userName.length() - 4,
										userName.length()));
			} else {
				userNameTextView.setText(userName);
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Log.v("share监听", key);
		// Only changes on the "userInfo" instance from loadData count, and only for the "userName"
		// key.
		if (sharedPreferences == userShare) {
			if (key.equals("userName")) {
				loadUserInfo();
			}
		}
	}

	/**
	 * Builds a non-cancelable login dialog prefilled with the masked stored name. OK routes
	 * through onClick to login().
	 */
	private void showCounterDialog() {
		login_dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);
		edit_name = (EditText) view.findViewById(R.id.dialog_login_name);
		edit_pass = (EditText) view.findViewById(R.id.dialog_login_pass);
		btn_ok = (Button) view.findViewById(R.id.btn_dialog_login_ok);
		btn_cancle = (Button) view.findViewById(R.id.btn_dialog_login_cancle);
		
		userName = ShareUtils.getUserName(mContext);
		// Needs a stored name of at least four characters; shorter names throw
		// StringIndexOutOfBoundsException from substring or subSequence.
		edit_name.setText(userName.substring(0, 3)
				+ "****"
				+ userName.subSequence(userName.length() - 4,
						userName.length()));
		btn_ok.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		login_dialog.setContentView(view);
		login_dialog.setCanceledOnTouchOutside(false);
		login_dialog.setCancelable(false);
		login_dialog.show();
		
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = login_dialog.getWindow().getAttributes();
		// Dialog width is the display width minus the twenty_two_dip dimension.
		lp.width = (int) (display.getWidth() - getResources().getDimension(R.dimen.twenty_two_dip)); // 设置宽度
		login_dialog.getWindow().setAttributes(lp);

	}
	
	/**
	 * 登陆
	 */
	@SuppressLint("NewApi") private void login() {
		// The name comes from ShareUtils, not from edit_name, because the field holds the masked
		// text.
		String name = ShareUtils.getUserName(mContext);
		String pwd = edit_pass.getText().toString();
		// An empty password stops here with a toast, before any request is made.
		if(pwd.isEmpty()) {
			showToast(R.string.input_password);
			return;
		}
		
			HashMap<String, String> singMap = new HashMap<String, String>();
			// Both values are encoded with doDESEncode and desKey. The same encoded pair is signed
			// and posted, matching upLoadHead's signing pattern.
			singMap.put("data.userName", DESMD5Utils.doDESEncode(name, HttpUrls.desKey));
			singMap.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
			String sign = DESMD5Utils.dsigndispost(singMap);
			AbRequestParams params = new AbRequestParams();
			params.put("data.userName", DESMD5Utils.doDESEncode(name, HttpUrls.desKey));
			params.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.LOGINURL, HttpCodes.LOGINRESULTCODE, params,
					new LoginResponseListener());
	}
	
	/**
	 * On code "0", stores the returned user in DBHelper, saves the user name through ShareUtils
	 * and closes the login dialog. Other codes show the server's message text.
	 */
	class LoginResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			LoginBean loginBean = LoginBean.parser(content);
			if (loginBean != null) {
				if (loginBean.getMsg().getCode().equals("0")) {
					DBHelper dbHelper = new DBHelper(mContext);
							// An empty uid for this user name means no local row exists, so the
							// user is inserted; otherwise the existing row is updated.
							if (dbHelper.queryUID(new String[]{loginBean.getData().getUser().getUserName()}).isEmpty()) {
								dbHelper.insertUser(loginBean.getData()
										.getUser());
							} else {
								dbHelper.updateUser(loginBean.getData()
										.getUser(), new String[]{loginBean
										.getData().getUser().getUserName()});
							}
					// The header is redrawn only if this write changes the "userName" key that
					// onSharedPreferenceChanged watches.
					ShareUtils.setUserName(mContext, loginBean.getData()
							.getUser().getUserName());
					if (login_dialog != null) {
						login_dialog.dismiss();
					}
				} else {
					showToast(loginBean.getMsg().getText());
				}
			} else {
				showToast(R.string.get_data_fail);
			}
		}

		@Override
		public void onStart(int resultCode) {
			// The loading dialog opens on start and is removed in onFinish whatever the outcome.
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
	 * Serves both the avatar upload and the user-detail request; resultCode selects the branch in
	 * onSuccess and onFinish.
	 */
	class MoreResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			if (resultCode == HttpCodes.UPLOADHEADRESULTCODE) {
				UploadHeadBean uploadBean = UploadHeadBean.parser(content);
				if (uploadBean != null) {
					if (uploadBean.getMsg().getCode().equals("0")) {
						showToast(R.string.upload_success);
					} else {
						showToast(uploadBean.getMsg().getText());
					}
				} else {
					showToast(R.string.upload_fail);
				}
			} else if (resultCode == HttpCodes.USERDETAILRESULTCODE) {
				// A user-detail reply with a non-zero code, or one that cannot be parsed, changes
				// nothing locally.
				LoginBean loginBean = LoginBean.parser(content);
				if (loginBean != null) {
					if (loginBean.getMsg().getCode().equals("0")) {
						DBHelper dbHelper = new DBHelper(mContext);
						// Same insert-or-update rule as in LoginResponseListener, keyed by the
						// returned user name.
						if (dbHelper.queryUID(new String[]{loginBean.getData().getUser().getUserName()}).isEmpty()) {
							dbHelper.insertUser(loginBean.getData()
									.getUser());
						} else {
							dbHelper.updateUser(loginBean.getData()
									.getUser(), new String[]{loginBean.getData()
									.getUser().getUserName()});
						}
					}
				}
			}
		}

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// Both requests share this listener, so a failed user-detail request also shows
			// upload_fail.
			showToast(R.string.upload_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			switch (resultCode) {
			case HttpCodes.UPLOADHEADRESULTCODE:
				break;
			case HttpCodes.USERDETAILRESULTCODE:
				// Runs after the detail request whether or not it succeeded, redrawing the header
				// from whatever DBHelper now holds.
				loadUserInfo();
				break;
			}
		}
	}

}
