/*
 * Sets the unlock pattern by having the user draw it twice. loadData builds a GestureContentView
 * that only reports each drawn code to onInput. onInput keeps the first code in mFirstPassword and
 * compares the second against it. On a match, the code is encrypted with EncryptionUtil and stored
 * through ShareUtils, and then the screen closes. The title's back button leaves without saving,
 * and its right-hand button stores the off marker instead.
 */
package com.mz.chamberlain.activity;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.utils.EncryptionUtil;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.GestureContentView;
import com.mz.chamberlain.views.GestureDrawline;
import com.mz.chamberlain.views.TitleActivity;

/**
 * 设置手势密码：绘制两次，一致后加密保存
 * 
 * @ClassName: GestureEditActivity
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener {
	/** 最少连接的点数 */
	private static final int MIN_POINTS = 4;
	/** 出错提示显示的时长（毫秒） */
	private static final long WRONG_DELAY = 1300L;

	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	// 手势密码视图
	private GestureContentView mGestureContentView;
	/** 第一次绘制的图案，null 表示还在第一次 */
	private String mFirstPassword = null;
	/** 提示文字的默认颜色 */
	private int mTipColor;

	@Override
	protected int loadLayout() {
		return R.layout.activity_gesture_edit;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gesture_edit_title);
		mTextTip = (TextView) findViewById(R.id.gesture_edit_tip_textview);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_edit_container);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("设置手势密码");
		title.setRightText("跳过");
		// The layout's own tip colour is read before anything is shown, so showTip can restore it
		// after showError has turned the text red.
		mTipColor = mTextTip.getCurrentTextColor();
		mTextTip.setText("绘制解锁图案");

		// 设置模式：只回报绘制结果，由本界面比较两次输入
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {
					@Override
					public void onGestureCodeInput(String inputCode) {
						onInput(inputCode);
					}

					@Override
					public void checkedSuccess() {
					}

					@Override
					public void checkedFail() {
					}
				});
		// 设置手势解锁视图
		mGestureContentView.setParentView(mGestureContainer);
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * 处理一次绘制：少于4个点重画；第一次记下；第二次与第一次比较，一致则保存并关闭，
	 * 不一致则从第一次重新开始
	 */
	private void onInput(String inputCode) {
		// The length is compared with MIN_POINTS, and a null code is treated the same as a short
		// one. Example: a three-character code fails, the drawing clears after 1300 ms, and any
		// first pattern already kept stays in place.
		if (inputCode == null || inputCode.length() < MIN_POINTS) {
			showError("至少连接" + MIN_POINTS + "个点，请重新绘制");
			mGestureContentView.clearDrawlineState(WRONG_DELAY);
			return;
		}
		if (mFirstPassword == null) {
			mFirstPassword = inputCode;
			showTip("请再次绘制解锁图案");
			// A zero delay is passed here, while the error branches pass WRONG_DELAY so the failed
			// drawing stays up while the red tip is shown.
			mGestureContentView.clearDrawlineState(0L);
		} else if (mFirstPassword.equals(inputCode)) {
			// Only the encrypted form is stored, and it replaces any earlier pattern or the off
			// marker.
			ShareUtils.setHandPassShare(mContext, EncryptionUtil.encryption(inputCode));
			mGestureContentView.clearDrawlineState(0L);
			showToast("手势密码设置成功");
			finish();
		} else {
			// Resetting the first pattern means a mismatch restarts the whole two-step entry, not
			// just the second drawing.
			mFirstPassword = null;
			showError("两次绘制的图案不一致，请重新绘制");
			mGestureContentView.clearDrawlineState(WRONG_DELAY);
		}
	}

	/** 普通提示 */
	private void showTip(String text) {
		mTextTip.setTextColor(mTipColor);
		mTextTip.setText(text);
	}

	/** 错误提示：红字并左右晃动 */
	private void showError(String text) {
		// The same red-and-shake style is used for both the too-short error and the mismatch
		// error.
		mTextTip.setTextColor(Color.RED);
		mTextTip.setText(text);
		Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		mTextTip.startAnimation(shakeAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			// Back leaves whatever was stored before unchanged.
			finish();
			break;
		// 跳过：不设置手势密码
		case R.id.title_right_textview:
			// "close" marks the lock as switched off (MainActivity and MoreActivity test for it).
			// It also replaces a pattern stored earlier, so skipping always leaves no lock.
			ShareUtils.setHandPassShare(mContext, "close");
			finish();
			break;
		default:
			break;
		}
	}
}
