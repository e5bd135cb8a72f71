/*
 * Shows the account screen: the signed-in user's masked name and avatar, account links, a
 * gesture-password switch and sign-out. Most account links open the login screen for a result when
 * no user name is stored. Two SharedPreferences files drive the redraws: writes to userName or
 * handPass call loadUserInfo or loadHandpass through the change listener. Changing the avatar is a
 * chain of activity results: a camera or album pick, then a crop, then a Base64 JPEG upload. The
 * gesture switch and the edit link open a password dialog whose login reply starts the gesture
 * edit or verify screen, with isCheck, handpassstate and isEditHandPass carrying state between
 * these steps.
 */
package com.mz.chamberlain.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.imageutils.ImageUtils;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.activity.GestureEditActivity;
import com.mz.chamberlain.activity.GestureVerifyActivity;
import com.mz.chamberlain.bean.LoginBean;
import com.mz.chamberlain.bean.UploadHeadBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.mall.AddressManagerActivity;
import com.mz.chamberlain.money.CurrentGoldRecordActivity;
import com.mz.chamberlain.money.QuestionActivity;
import com.mz.chamberlain.utils.Base64Coder;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.ViewUtils;
import com.mz.chamberlain.utils.WebActivity;
import com.mz.chamberlain.views.TitleActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

/**
 * Acts as the click, preference-change and checked-change listener for its own views, the avatar
 * popup and the password dialog, so each handler dispatches on view id, preference file or switch
 * state.
 */
@SuppressLint("NewApi")
public class MoreActivity extends BaseActivity implements View.OnClickListener,SharedPreferences.OnSharedPreferenceChangeListener,CompoundButton.OnCheckedChangeListener{
	
	private ImageView headImageView;		//头像
	private TextView userNameTextView;		//用户名
	private TextView bankCardManageTextView;//银行卡管理
	private TextView addressTextView;		//收货地址
	private TextView changePwdTextView;		//修改密码
	private TextView helpTextView;			//常见问题与帮助
	private TextView opinionTextView;		//意见反馈
	private TextView aboutTextView;			//关于我们
	private TextView myassetsTextview,traderecordTextview ;			//我的资产
	private TextView forgetPayPwdTextview;	//忘记支付密码
	private Button loginOutButton;			//注销
	
	private TextView editHandpassPwdTextView;	//修改手势密码
	private Switch handpassSwitch;

	private RelativeLayout userLayout;
	
	private LinearLayout handpassLinearlayout;//隐藏，显示
	/**
	 * Only the edit-gesture link sets this to 1, and cancelling the dialog sets it back to 0;
	 * while it is 0, cancel flips the switch back.
	 */
	private int isEditHandPass;				//0:用户点开handpass设置；1,：修改手势密码
	
	private PopupWindow uploadPopu;			//选择头像的popupwindow
	
	/**
	 * These request codes and LOGINREQUEST must stay distinct because onActivityResult chooses its
	 * branch by request code alone.
	 */
	private final int PHOTOGRAPHREQUEST = 2;	//照相请求
	private final int ALBUMSREQUEST = 3;		//相册请求
	private final int CUTREQUEST = 4;			//裁剪
	private static final int LOGINREQUEST = 1;	//登录
	
	private String userName;
	private String headPic;
	
	private DBHelper dbHelper;
	
	private Dialog dialog;
	private String tag = "MoreFragment";
	
	/**
	 * Written by onCheckedChanged before the password dialog opens, so it holds the requested
	 * state; the cancel and login handlers treat 1 and 2 alike as on.
	 */
	private int handpassstate = 1;	//1:开  0:关
	
	private SharedPreferences userShare,handpassShare;
	private Intent loginIntent;
	private TextView versionTextview;
	private ImageUtils imageLoader;
	/**
	 * Gate for onCheckedChanged: a switch change opens the password dialog only while this is
	 * true, and the handler then clears it. Code that calls setChecked keeps it false during the
	 * call and raises it afterwards, so only the next user toggle opens a dialog.
	 */
	private boolean isCheck;
	private AbImageDownloader loadImg;
	//登录请求
	private EditText edit_name, edit_pass;
	private Button btn_ok, btn_cancle;
	private Dialog login_dialog;
	
	
	@Override
	protected int loadLayout() {
		return R.layout.fragment_more;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_life_title);				//标题
		headImageView = (ImageView) findViewById(R.id.more_head_imageview);		//头像
		userNameTextView = (TextView) findViewById(R.id.more_username_textview);//用户名
		bankCardManageTextView = (TextView) findViewById(R.id.more_bank_card_manager_textview);//银行卡管理
		addressTextView = (TextView) findViewById(R.id.more_address_textview);	//地址管理
		changePwdTextView = (TextView) findViewById(R.id.more_change_pwd_textview);	//修改密码
		helpTextView = (TextView) findViewById(R.id.more_help_textview);		//常见问题与帮助
		opinionTextView = (TextView) findViewById(R.id.more_opinion_textview);	//意见反馈
		aboutTextView = (TextView) findViewById(R.id.more_about_textview);		//关于我们
		myassetsTextview = (TextView) findViewById(R.id.more_my_assets_textview);//我的资产
		traderecordTextview = (TextView) findViewById(R.id.more_trade_record_textview);  //交易记录
		loginOutButton = (Button) findViewById(R.id.more_login_out_button);		//注销
		userLayout = (RelativeLayout) findViewById(R.id.more_user_layout);
		
		handpassLinearlayout = (LinearLayout) findViewById(R.id.more_set_handpass_linearlayout);	//手势密码整块view
		
		editHandpassPwdTextView = (TextView) findViewById(R.id.more_change_edithandpass_pwd_textview);		//修改手势密码
		handpassSwitch = (Switch) findViewById(R.id.switch_voice);		//手势图案密码设置
		forgetPayPwdTextview = (TextView) findViewById(R.id.more_forget_pwd_textview);	//忘记支付密码
		
		versionTextview = (TextView) findViewById(R.id.fragment_more_version_textview); //版本号
	}

	@Override
	protected void reqServer() {
		// A stored user name means a session, so the profile is fetched; that request's onFinish
		// calls loadUserInfo whether it succeeds or fails. With no name, only the signed-out view
		// is drawn.
		String userName = ShareUtils.getUserName(mContext);
		if(!userName.isEmpty()){
			getUserInfo(userName);
		}else{
			loadUserInfo();
		}
	}

	@Override
	protected void regListener() {
		// The back arrow belongs to the title view; its click arrives in onClick as
		// title_back_imageview.
		title.setBackClick(this);		//左上角返回
		headImageView.setOnClickListener(this);	//头像
		bankCardManageTextView.setOnClickListener(this);//银行卡管理
		addressTextView.setOnClickListener(this);	//地址管理
		changePwdTextView.setOnClickListener(this);	//修改登录密码
		helpTextView.setOnClickListener(this);		//常见问题与帮助
		opinionTextView.setOnClickListener(this);	//意见反馈
		aboutTextView.setOnClickListener(this);		//关于我们
		loginOutButton.setOnClickListener(this);	//注销
		
		//修改手势密码
		editHandpassPwdTextView.setOnClickListener(this);
		//1.修改－editHandpass
		//2.编辑－handpass
		
		//手势图案密码设置
		handpassSwitch.setOnCheckedChangeListener(this);
		myassetsTextview.setOnClickListener(this);	//我的资产
		traderecordTextview.setOnClickListener(this);	//交易记录
		// Like assets, this branch reuses the loginIntent field built at the end of loadData when
		// nobody is signed in.
		forgetPayPwdTextview.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.more);
		userShare = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		handpassShare = mContext.getSharedPreferences("handPassShare", Context.MODE_PRIVATE);
		// Each file is registered so that writes to its userName or handPass key redraw the screen
		// through onSharedPreferenceChanged.
		userShare.registerOnSharedPreferenceChangeListener(this);
		handpassShare.registerOnSharedPreferenceChangeListener(this);
		userLayout.setBackgroundColor(getResources().getColor(R.color.white));
		dbHelper = new DBHelper(mContext);
		//加载图片
		imageLoader = new ImageUtils(mContext, true);
		loadImg = new AbImageDownloader(mContext);
		
		//加载手势密码
		String handpass = ShareUtils.getHandPassShare(mContext);
		//若是没有登录,不显示手势密码；反之，显示
		if(!ShareUtils.getUserName(mContext).isEmpty()){
			handpassLinearlayout.setVisibility(View.VISIBLE);
			// An empty stored value or "close" means off and hides the edit link; any other value
			// means a gesture is set. isCheck is still false during these setChecked calls and is
			// raised only afterwards, so drawing the first state opens no dialog.
			if(handpass.isEmpty()){
				handpassSwitch.setChecked(false);
				editHandpassPwdTextView.setVisibility(View.GONE);
				isCheck = true;
			}else if(handpass.equals("close")){
				handpassSwitch.setChecked(false);
				editHandpassPwdTextView.setVisibility(View.GONE);
				isCheck = true;
			}else{
				editHandpassPwdTextView.setVisibility(View.VISIBLE);
				handpassSwitch.setChecked(true);
				isCheck = true;
			}
		}else{
			// Signed out: the whole gesture block is hidden, switch included.
			handpassLinearlayout.setVisibility(View.GONE);
			editHandpassPwdTextView.setVisibility(View.GONE);
		}
		
		//获取版本号
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pi;
		try {
			// Flags value 0 asks only for basic package info, which is enough for versionName; on
			// failure the version text stays empty.
			pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionTextview.setText("v" + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		loginIntent = new Intent(mContext, LoginActivity.class);
	}

	@Override
	public void onClick(View v) {
		// Clicks from the avatar popup items and the password dialog buttons also land here,
		// because loadUploadPopu and showCounterDialog register this activity as their listener.
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.more_head_imageview:	//点击选择头像
			if(ShareUtils.getUserName(mContext).isEmpty()){
				Intent loginIntent = new Intent(mContext,LoginActivity.class);
				startActivityForResult(loginIntent, LOGINREQUEST);
			}else{
				// The popup is built once, on first use, and reused; the check keeps it from being
				// shown twice.
				if(uploadPopu == null){
					loadUploadPopu();
				}
				if(!uploadPopu.isShowing()){
					uploadPopu.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		case R.id.more_my_assets_textview:
			if(ShareUtils.getUserName(mContext).isEmpty()){
				//登录
				startActivityForResult(loginIntent, LOGINREQUEST);
			}else{
				//活期理财金账户
				Intent goldAccountIntent = new Intent(mContext,CurrentGoldRecordActivity .class);
				startActivity(goldAccountIntent);
			}
			break;
		case R.id.more_trade_record_textview://交易记录
			Intent recordIntent = new Intent(mContext,MoreRecordActivity.class);
			startActivity(recordIntent);
			break;
		case R.id.more_bank_card_manager_textview://点击银行卡管理
			//判断用户是否登录
			if(ShareUtils.getUserName(mContext).isEmpty()){
				Intent loginIntent = new Intent(mContext,LoginActivity.class);
				startActivityForResult(loginIntent, LOGINREQUEST);
			}else{
				Intent bankCardIntent = new Intent(mContext,BankCardManageActivity.class);
				startActivity(bankCardIntent);
			}
			break;
		case R.id.more_address_textview://点击地址管理
			if(ShareUtils.getUserName(mContext).isEmpty()){
				Intent loginIntent = new Intent(mContext,LoginActivity.class);
				startActivityForResult(loginIntent, LOGINREQUEST);
			}else{
				Intent addressIntent = new Intent(mContext,AddressManagerActivity.class);
				addressIntent.putExtra("isShowCheck", false);
				startActivity(addressIntent);
			}
			break;
		case R.id.more_change_pwd_textview:			//点击修改登录密码
			//判断用户是否登录
			if(ShareUtils.getUserName(mContext).isEmpty()){
				Intent loginIntent = new Intent(mContext,LoginActivity.class);
				startActivityForResult(loginIntent, LOGINREQUEST);
			}else{
				Intent changeIntent = new Intent(mContext,ChangePwdActivity.class);
				startActivity(changeIntent);
			}
			break;
		//忘记支付密码
		case R.id.more_forget_pwd_textview:
			if(ShareUtils.getUserName(mContext).isEmpty()){
				startActivityForResult(loginIntent, LOGINREQUEST);
			}else{
				Intent intent = new Intent(mContext,ForgotPwdActivity.class);
				intent.putExtra("type", "pay");
				startActivity(intent);
			}
			break;
		//修改手势密码;首先输入登录密码
		case R.id.more_change_edithandpass_pwd_textview:
			// Marks this as an edit, so cancelling the dialog leaves the switch as it is.
			isEditHandPass = 1;
			showCounterDialog();
			break;
		case R.id.more_help_textview:			//点击常见问题与帮助
			Intent helpIntent = new Intent(mContext,QuestionActivity.class);
			helpIntent.putExtra("type", "1");
			startActivity(helpIntent);
			break;
		case R.id.more_opinion_textview:	//点击意见反馈
			Intent opinionIntent = new Intent(mContext,OpinionActivity.class);
			startActivity(opinionIntent);
			break;
		case R.id.more_about_textview:		//点击关于我们
			Intent webIntent = new Intent(mContext,WebActivity.class);
			webIntent.putExtra("loadUrl", HttpUrls.ABOUTUS);
			webIntent.putExtra("title", getResources().getString(R.string.about_us));
			webIntent.putExtra("loadType", 2);
			startActivity(webIntent);
			break;
		case R.id.more_login_out_button:		//点击注销
			showLoginOutDialog();
			
			break;
		//登录
		case R.id.btn_dialog_login_ok:
			
			login();
			
			break;
			
		//取消登录-------刷新
		case R.id.btn_dialog_login_cancle:
			if (login_dialog != null) {
				login_dialog.dismiss();
			}
			// A cancel after a toggle undoes it. If the user turned the switch on, handpassstate
			// is 1, so it is set back off and the state becomes 0. isCheck is still false from
			// onCheckedChanged, so this setChecked opens no new dialog, and it is then raised
			// again for the next toggle.
			if(isEditHandPass == 0){
				if(handpassstate == 1 || handpassstate == 2){
					handpassSwitch.setChecked(false);
					handpassstate = 0;
					isCheck = true;
				}else{
					handpassSwitch.setChecked(true);
					handpassstate = 1;
					isCheck = true;
				}
			}
			// Always reset, so the next dialog opened from the switch is not treated as an edit.
			isEditHandPass = 0;
			
			break;
		case R.id.upload_head_photograph_tv:			//点击拍照
			Intent photoGraphIntent  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to jgj/<userName>.jpg under external storage; the
			// PHOTOGRAPHREQUEST branch of onActivityResult rebuilds this exact path, so the two
			// must change together.
			String path = Environment.getExternalStorageDirectory().toString()+"/jgj";
			File photoDir = new File(path);
			if(!photoDir.exists()){
				photoDir.mkdirs();
			}
			Uri uri = Uri.fromFile(new File(photoDir, ShareUtils.getUserName(mContext)+".jpg"));
			photoGraphIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(photoGraphIntent, PHOTOGRAPHREQUEST);
			// The popup is closed right after the picker starts; cancel only closes it.
			if(uploadPopu != null){
				uploadPopu.dismiss();
			}
			break;
		case R.id.upload_head_albums_tv:				//选择相册
			// ACTION_PICK over MediaStore images returns the chosen image's content URI in
			// data.getData(), which ALBUMSREQUEST passes on to the crop step.
			Intent albumsIntent = new Intent(Intent.ACTION_PICK,null);
			albumsIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(albumsIntent, ALBUMSREQUEST);
			if(uploadPopu != null){
				uploadPopu.dismiss();
			}
			break;
		case R.id.upload_head_cancel_tv:			//取消
			if(uploadPopu != null){
				uploadPopu.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOGINREQUEST:				//用户登录请求
			// The login screen reports success with result code 1, not RESULT_OK. getUserInfo gets
			// whatever the userName field holds at this moment.
			if(resultCode == 1){
				getUserInfo(userName);
			}
			break;
		case PHOTOGRAPHREQUEST:			//选择拍照
			if(resultCode == Activity.RESULT_OK){
				// With EXTRA_OUTPUT set, the camera writes to the file, so the photo is found
				// again by rebuilding that path instead of reading from data.
				Uri outUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"/jgj/"+ShareUtils.getUserName(mContext)+".jpg"));
				startCutPhoto(outUri);
			}
			break;
		case ALBUMSREQUEST:				//选择相册
			if(resultCode == Activity.RESULT_OK && data != null){
				startCutPhoto(data.getData());
			}
			break;
		case CUTREQUEST:				//裁剪
			if(resultCode == Activity.RESULT_OK && data != null){
				Bundle bundle = data.getExtras();
				// Because return-data is true, the crop result carries a Bitmap under the "data"
				// extra; a missing bundle or bitmap is treated as a failed upload.
				Bitmap bitmap = bundle == null ? null : (Bitmap) bundle.getParcelable("data");
				if(bitmap == null){					//裁剪未返回图片
					showToast(R.string.upload_fail);
				}else{
					// The round preview is shown at once, before the server replies; a failed
					// upload does not revert it.
					headImageView.setImageBitmap(ImageUtils.toRoundBitmap(bitmap));
					upLoadHead(bitmap);					//上传头像
				}
			}
			break;
		default:
			break;
		}
	}
	
	//点击注销
	private void showLoginOutDialog(){
		View v = LayoutInflater.from(mContext).inflate(R.layout.two_btn_tips_dialog, null);
		TextView titleTextView = (TextView) v.findViewById(R.id.two_btn_dialog_title_tv);
		titleTextView.setText(R.string.sure_login_out);
		Button sureBtn = (Button) v.findViewById(R.id.two_btn_dialog_sure_btn);
		Button cancleBtn = (Button) v.findViewById(R.id.two_btn_dialog_cancel_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
				// Only the stored user name is cleared here; the avatar is reset on the next line,
				// and the other views are redrawn through the preference listener when userName
				// changes.
				ShareUtils.clearUserName(mContext);
				showToast(R.string.login_out_success);
				headImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_head));
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null)dialog.dismiss();
			}
		});
		// Kept in the dialog field so both buttons can dismiss the same dialog.
		dialog = ViewUtils.showDialog(mContext, v);
	}
	
	
	//开始裁剪
	public void startCutPhoto(Uri uri){
		// Asks a system crop activity for a square 1:1 image scaled to 300 x 300 pixels, returned
		// as a Bitmap in extras to CUTREQUEST.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		intent.putExtra("aspectX",1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUTREQUEST);
	}
	
	//上传图片到服务器
	private void upLoadHead(Bitmap headBitmap){
		userName =	ShareUtils.getUserName(mContext);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG at quality 60, then Base64 with line breaks, is what goes into the file parameter.
		headBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
		byte[] bytes = bos.toByteArray();
		//转化为base64传入服务器
		String file = new String(Base64Coder.encodeLines(bytes));
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", dbHelper.queryUID(new String[]{userName}));
		map.put("file", file);
		// The sign is computed over exactly the userId and file pairs that are sent, so any
		// parameter added to params must also be added to map or the sign will not match.
		String sign = DESMD5Utils.dsigndispost(map);
		
		AbRequestParams params = new AbRequestParams();
		params.put("userId", dbHelper.queryUID(new String[]{userName}));
		params.put("file", file);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.UPLOADHEAD, HttpCodes.UPLOADHEADRESULTCODE, params, new MoreResponseListener());
	}
	
	//获取用户信息	自动登录
	private void getUserInfo(String userName){
		HashMap<String, String> map = new HashMap<String, String>();
		// The user name is DES-encoded with HttpUrls.desKey in both the signed map and the sent
		// params, so the two values match.
		map.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.USERDETAIL, HttpCodes.USERDETAILRESULTCODE, params, new MoreResponseListener());
	}
	
	//选择头像
	private void loadUploadPopu(){
		View v = LayoutInflater.from(mContext).inflate(R.layout.upload_head_pop, null);
		TextView photoGraphTv = (TextView) v.findViewById(R.id.upload_head_photograph_tv);
		TextView albumsTv = (TextView) v.findViewById(R.id.upload_head_albums_tv);
		TextView cancelTv = (TextView) v.findViewById(R.id.upload_head_cancel_tv);
		photoGraphTv.setOnClickListener(this);
		albumsTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		// Full-screen and focusable, with outside touches not dismissing it; the cancel item or
		// the picker branches close it.
		uploadPopu = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		uploadPopu.setBackgroundDrawable(new BitmapDrawable(getResources()));
		uploadPopu.setOutsideTouchable(false);
		uploadPopu.setFocusable(true);
	}
	
	private void loadUserInfo(){
		userName = ShareUtils.getUserName(mContext);
		if(userName.isEmpty()){
			userNameTextView.setText("未登录");
			loginOutButton.setVisibility(View.GONE);		//注销按钮隐藏
			handpassLinearlayout.setVisibility(View.GONE);	//设置手势按钮隐藏
		}else{	//已登录
			// The avatar path comes from the local DBHelper row and is appended to headUrlHost.
			String headPic = dbHelper.queryHeadPic(userName);
			imageLoader.DisplayImage(HttpUrls.headUrlHost + headPic, headImageView, false);			//显示用户头像
			loginOutButton.setVisibility(View.VISIBLE);						//注销登录按钮显示
			handpassLinearlayout.setVisibility(View.VISIBLE);				//设置手势密码
			//显示用户名
			if(userName.length() > 4){
				userNameTextView.setText(userName.substring(0, 3)+"****"+userName.subSequence(userName.length()-4, userName.length()));
			}else{
				userNameTextView.setText(userName);
			}
		}
	}
	
	/**
	 * Applies the same on/off rules as loadData but clears isCheck first, so switch changes made
	 * during a redraw never open the password dialog.
	 */
	private void loadHandpass(){
		String handpass = ShareUtils.getHandPassShare(mContext);
		isCheck = false;
		if (!ShareUtils.getUserName(mContext).isEmpty()) {
			handpassLinearlayout.setVisibility(View.VISIBLE);
			if (handpass.isEmpty()) {
				handpassSwitch.setChecked(false);
				editHandpassPwdTextView.setVisibility(View.GONE);
				isCheck = true;
			} else if (handpass.equals("close")) {
				handpassSwitch.setChecked(false);
				editHandpassPwdTextView.setVisibility(View.GONE);
				isCheck = true;
			} else {
				editHandpassPwdTextView.setVisibility(View.VISIBLE);
				handpassSwitch.setChecked(true);
				isCheck = true;
			}
		} else {
			handpassLinearlayout.setVisibility(View.GONE);
			editHandpassPwdTextView.setVisibility(View.GONE);
		}
	}

	//回到本页时，开关显示已存的手势密码状态
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the gesture screens may have changed the stored value, so the switch is
		// redrawn to match it.
		loadHandpass();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences share,String key) {
		Log.v("share监听", key);
		// Comparing by identity works because getSharedPreferences returns one shared instance per
		// file name.
		if (share == userShare) {
			if (key.equals("userName")) {
				loadUserInfo();
			}
		}else if(share == handpassShare){
			if(key.equals("handPass")){
				loadHandpass();
			}
		}
	}
	
	//手势密码开关切换时，先验证登录密码
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The requested state is stored before the dialog, so cancel can undo it and a successful
		// login knows which gesture screen to open.
		if(isChecked){
			handpassstate = 1;
		}else{
			handpassstate = 0;
		}
		if(isCheck){
			showCounterDialog();
			isCheck = false;
		}
	}

	/**
	 * Shared by the upload and user-detail requests; each callback picks its action by the result
	 * code passed to post.
	 */
	class MoreResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// The same upload_fail toast is shown whichever of the two requests failed.
			showToast(R.string.upload_fail);
		}

		@Override
		public void onStart(int resultCode) {
			//加载中的动画代码
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// After a user-detail request, success or failure, the name, avatar and sign-out views
			// are redrawn from local storage.
			switch (resultCode) {
			case HttpCodes.USERDETAILRESULTCODE:
				loadUserInfo();
				break;
			default:
				break;
			}
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			switch (resultCode) {
			case HttpCodes.UPLOADHEADRESULTCODE:
				UploadHeadBean uploadBean = UploadHeadBean.parser(content);
				if(uploadBean != null){
					// Code "0" means success; the new path is stored with the host prefix, while
					// the preview already set from the crop stays on screen.
					if(uploadBean.getMsg().getCode().equals("0")){
						headPic = uploadBean.getData().getHeadPic();
						ShareUtils.setHeadPicShare(mContext, HttpUrls.headUrlHost+headPic);
						showToast(R.string.upload_success);
					}else{
						showToast(uploadBean.getMsg().getText());
					}
				}else{
					showToast(R.string.upload_fail);
				}
				break;
			case HttpCodes.USERDETAILRESULTCODE:
				LoginBean loginBean = LoginBean.parser(content);
				if(loginBean != null){
					if(loginBean.getMsg().getCode().equals("0")){
						DBHelper dbHelper = new DBHelper(mContext);
						// Insert-or-update keyed on user name, so the local row for this user is
						// created once and then refreshed.
						if(dbHelper.queryUID(new String[]{loginBean.getData().getUser().getUserName()}).isEmpty()){
							dbHelper.insertUser(loginBean.getData().getUser());
						}else{
							dbHelper.updateUser(loginBean.getData().getUser(), new String[]{loginBean.getData().getUser().getUserName()});
						}
						headPic = loginBean.getData().getUser().getHeadPic();
						Log.v("头像路径", HttpUrls.headUrlHost+headPic);
						// The avatar is downloaded only when the server returned a non-empty path;
						// otherwise the current image stays.
						if(headPic != null && !headPic.equals("")){
							loadImg.display(headImageView, HttpUrls.headUrlHost+headPic);
						}
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	//登录
	class LoginResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// Handles the reply to the password check started from the gesture dialog; a bad
			// password shows the server's message and leaves the dialog open.
			Log.i(tag, content);
			LoginBean loginBean = LoginBean.parser(content);
			if(loginBean != null){
				if(loginBean.getMsg().getCode().equals("0")){
					DBHelper dbHelper = new DBHelper(mContext);
					if(dbHelper.queryUID(new String[]{loginBean.getData().getUser().getUserName()}).isEmpty()){
						dbHelper.insertUser(loginBean.getData().getUser());
					}else{
						dbHelper.updateUser(loginBean.getData().getUser(), new String[]{loginBean.getData().getUser().getUserName()});
					}
					// Stores the name again, which may fire the userShare listener and redraw the
					// user info.
					ShareUtils.setUserName(mContext, loginBean.getData().getUser().getUserName());
					if (login_dialog != null) {
						login_dialog.dismiss();
					}
					
					// An on request, or an edit made while handpassstate reads on, opens
					// GestureEditActivity; an off request opens GestureVerifyActivity with state
					// "close".
					if(handpassstate == 1 || handpassstate == 2){
						Intent intent = new Intent(mContext, GestureEditActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(mContext, GestureVerifyActivity.class);
						intent.putExtra("state", "close");
						startActivity(intent);
					}
				}else{
					showToast(loginBean.getMsg().getText());
				}
			}else{
				showToast(R.string.get_data_fail);
			}
		}
		
	}
	
	//输入密码验证
	private void showCounterDialog() {
		// A new dialog is built on each call. It cannot be cancelled by back or by an outside
		// touch, so its cancel button is the only path that restores the switch.
		login_dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.login_dialog, null);
		edit_name = (EditText) view.findViewById(R.id.dialog_login_name);
		edit_pass = (EditText) view.findViewById(R.id.dialog_login_pass);
		btn_ok = (Button) view.findViewById(R.id.btn_dialog_login_ok);
		btn_cancle = (Button) view.findViewById(R.id.btn_dialog_login_cancle);
		userName = ShareUtils.getUserName(mContext);
		// The name field shows the same masked form as the header, so login reads the real name
		// from storage, not from this field.
		edit_name.setText(userName.substring(0, 3)+"****"+userName.subSequence(userName.length()-4, userName.length()));
		btn_ok.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		login_dialog.setContentView(view);
		login_dialog.setCanceledOnTouchOutside(false);
		login_dialog.setCancelable(false);
		login_dialog.show();
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay(); //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams lp = login_dialog.getWindow().getAttributes(); //获取对话框当前的参数值
		// Width is the screen width minus the twenty_two_dip dimension; it is set after show, once
		// the window exists.
		lp.width = (int) (display.getWidth()-getResources().getDimension(R.dimen.twenty_two_dip)); //宽度为屏幕宽度减去边距
		login_dialog.getWindow().setAttributes(lp); //设置生效
	}
	
	// 登录
	@SuppressLint("NewApi")
	private void login() {
		String name = ShareUtils.getUserName(mContext);
		String pwd = edit_pass.getText().toString();
		// An empty password only shows a toast; the dialog stays open and no request is sent.
		if (pwd.isEmpty()) {
			showToast(R.string.input_password);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// User name and password are each DES-encoded with desKey, and the sign covers the
			// same two encoded pairs that are sent.
			map.put("data.userName", DESMD5Utils.doDESEncode(name, HttpUrls.desKey));
			map.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
			String sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("data.userName", DESMD5Utils.doDESEncode(name, HttpUrls.desKey));
			params.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.LOGINURL, HttpCodes.LOGINRESULTCODE, params,
					new LoginResponseListener());
		}
	}

}
