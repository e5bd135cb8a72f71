/*
 * Shows a lock screen where the stored gesture pattern must be drawn again before the user may
 * continue. onCreate binds the views, then loadData builds a GestureContentView from the decrypted
 * stored pattern, fills in the avatar and masked account name, and reads the caller's extras. The
 * view's callbacks decide the outcome: a match acts on the "state" extra, while five misses or the
 * forget link wipe the stored user name and pattern and send the user to LoginActivity. The back
 * key is swallowed, so the screen is left only through these paths.
 */
package com.mz.chamberlain.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.god.ldsjar.imageutils.ImageUtils;
import com.mz.chamberlain.R;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.EncryptionUtil;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.GestureContentView;
import com.mz.chamberlain.views.GestureDrawline;

/**
 * 解锁进入
 * 
 * @ClassName: GestureVerifyActivity
 */

public class GestureVerifyActivity extends Activity implements View.OnClickListener {
  /** 账号 */
  public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
  /** 意图 */
  public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

  // 上一次的时间
  private long mExitTime = 0;
  private final String ACTION_NAME = "handpass";

  private ImageView mImgUserLogo;
  private TextView mTextPhoneNumber;
  private TextView mTextTip;
  private FrameLayout mGestureContainer;
  private TextView mTextForget;

  // 手势密码视图
  private GestureContentView mGestureContentView;

  // 手势密码不能大于输入次数
  private int inputNum = 5;
  private String mParamPhoneNumber;
  private int mParamIntentCode;
  private AbImageDownloader loadImg;
  private ImageUtils imageLoader;
  private DBHelper dbHelper;
  private Intent intent;
  Dialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gesture_verify);

    findView();
    regListener();
    loadData();
  }

  /**
   * 获取上级传递的数据
   * 
   * @Title: ObtainExtraData
   */
  private void ObtainExtraData() {
    // 上级获取的账号
    mParamPhoneNumber = this.getIntent().getStringExtra(PARAM_PHONE_NUMBER);
    // 上级获取的手势密码验证成功后的意图码
    mParamIntentCode = this.getIntent().getIntExtra(PARAM_INTENT_CODE, 0);
  }

  /**
   * state is the "state" extra and may be null, which is why each test below is written as a
   * constant's equals(state) call.
   */
  private void setUpViews(final String state) {
	  mGestureContentView = new GestureContentView(this, true,
				EncryptionUtil.decryption(ShareUtils.getHandPassShare(this)),
				new GestureDrawline.GestureCallBack() { 
					@Override
					public void onGestureCodeInput(String inputCode) {
					}
					@Override
					public void checkedSuccess() { 
						// "close" clears the stored pattern, "edit" opens GestureEditActivity to
						// set a new one, and any other value, null included, just closes this
						// screen.
						if("close".equals(state)){
							ShareUtils.setHandPassShare(GestureVerifyActivity.this,"");
							finish();
						}else if("edit".equals(state)){
							Intent intent = new Intent(GestureVerifyActivity.this, GestureEditActivity.class);
							startActivity(intent);
							finish();
						}else{
							finish();
						}
						// finish() does not end this method, so the drawn line is still reset
						// here.
						mGestureContentView.clearDrawlineState(0L);
					}
					@Override
					public void checkedFail() { 
						 mGestureContentView.clearDrawlineState(1300L);
						 mTextTip.setVisibility(View.VISIBLE);
						 // The counter starts at 5 and is decremented before display, so misses
						 // one to four show 4, 3, 2 and 1 tries left; on the fifth miss inputNum
						 // is 1 and the else branch runs.
						 if (inputNum > 1) { 
							 mTextTip.setText("密码错误，还可以再输入" + (--inputNum) + "次");  
						 } else { 
							 // Wiping both the user name and the pattern means MainActivity's
							 // checks no longer open this screen, and the user must log in again.
							 ShareUtils.clearUserName(GestureVerifyActivity.this);
							 ShareUtils.setHandPassShare(GestureVerifyActivity.this,"");
							 Intent intent = new Intent(GestureVerifyActivity.this, LoginActivity.class);
							 startActivity(intent);
							 finish();
						 }  
						 // 左右移动动画
						 Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake); 
						 mTextTip.startAnimation(shakeAnimation);
					}
				});
		// 设置手势解锁视图 
		mGestureContentView.setParentView(mGestureContainer); 
  }

  private void setUpListeners() {
    mTextForget.setOnClickListener(this);
  }

  /**
   * Consumes the back key so the lock cannot be dismissed without a match, a reset or the forget
   * link; other keys return false as unhandled.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_BACK)// 捕获返回键
    {
      return true;
    }
    return false;
  }

  protected int loadLayout() {
    return R.layout.activity_gesture_verify;
  }

  protected void findView() {
    mImgUserLogo = (ImageView) findViewById(R.id.user_logo);
    mTextPhoneNumber = (TextView) findViewById(R.id.text_phone_number);
    mTextTip = (TextView) findViewById(R.id.text_tip);
    mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
    mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
  }

  protected void regListener() {

  }

  /**
   * setUpViews needs the views from findView, and loadUserInfo needs dbHelper and loadImg, which
   * are created just above.
   */
  protected void loadData() {
    dbHelper = new DBHelper(this);
    imageLoader = new ImageUtils(this,true);
    loadImg = new AbImageDownloader(this);  
    intent = getIntent();
    String state = intent.getStringExtra("state");
    // 初始化一个显示手势解锁的内容视图
    setUpViews(state);
    // 加载用户初始渲染
    loadUserInfo();

    ObtainExtraData();
 
    setUpListeners();
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {

      // Forgetting the pattern does the same reset as the fifth failed attempt: user name and
      // pattern cleared, then LoginActivity.
      case R.id.text_forget_gesture: { 
    	  ShareUtils.clearUserName(GestureVerifyActivity.this);
		  ShareUtils.setHandPassShare(GestureVerifyActivity.this,"");
    	  Intent intent = new Intent(GestureVerifyActivity.this, LoginActivity.class);
    	  startActivity(intent);
    	  finish();
      }
      break;
    }
  }

  /**
   * 初始渲染，用户头像、账号
   * 
   * @Title: loadUserInfo
   */
  private void loadUserInfo() {
	  String userName = ShareUtils.getUserName(this);
	  // The avatar path stored for this user name in the local database is appended to the image
	  // host and loaded into the logo view.
	  String headPic = dbHelper.queryHeadPic(userName);
	  loadImg.display(mImgUserLogo, HttpUrls.headUrlHost + headPic); 

	  // 账号中间部分用星号遮盖
	  if (userName.length() > 4) {
			   mTextPhoneNumber.setText(userName.substring(0,3) + "****" + userName.subSequence(userName.length()-4,userName.length()));
			} else {
			   mTextPhoneNumber.setText(userName);
			}
    }

}
