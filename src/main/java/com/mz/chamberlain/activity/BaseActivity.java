/*
 * Template base for screens. onCreate sets the layout from loadLayout, keeps the activity as
 * mContext and takes the shared HTTP helper. It then calls findView, regListener, loadData and
 * reqServer in that fixed order, so each subclass step can rely on what the earlier steps set.
 * undimWindow brings the window back to full opacity, and both showToast overloads show short
 * toasts.
 */
package com.mz.chamberlain.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.mz.chamberlain.views.TitleActivity;

/**
 * 界面基类：依次加载布局、查找控件、注册监听、加载数据、请求服务器
 */
public abstract class BaseActivity extends Activity {
	protected Context mContext;
	/**
	 * Title bar view; the base class never assigns it, so it stays null unless a subclass sets it
	 * in findView, as GestureEditActivity does.
	 */
	protected TitleActivity title;
	protected AbHttpUtil mAbHttpUtil;
	/** 弹窗关闭时（选项、外部点击或返回键）恢复被调暗的界面 */
	protected final PopupWindow.OnDismissListener undimWindow = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// The alpha is changed on the current attributes, and passing them back through
			// setAttributes is what applies the change to the window.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must exist before findView runs, because findViewById returns null
		// until a layout is set.
		setContentView(loadLayout());
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// This order is fixed: listeners are registered after their views are found, and local
		// data loads before the server request starts.
		findView();
		regListener();
		loadData();
		reqServer();
	}

	/** 布局 */
	protected abstract int loadLayout();

	/** 查找控件 */
	protected abstract void findView();

	/** 注册监听 */
	protected abstract void regListener();

	/** 加载本地数据 */
	protected abstract void loadData();

	/** 请求服务器 */
	protected abstract void reqServer();

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
