/*
 * Fragment counterpart of BaseActivity. onCreateView inflates loadLayout, takes the host activity
 * as mContext, and gets the HTTP helper. It then runs findView on the new view, followed by
 * regListener, loadData and requestServer, before it returns the view.
 */
package com.mz.chamberlain.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;

/**
 * Fragment 基类：依次加载布局、查找控件、注册监听、加载数据、请求服务器
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected AbHttpUtil mAbHttpUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(loadLayout(), container, false);
		// The whole sequence runs again each time the fragment's view is recreated, so the server
		// request repeats as well; showToast depends on this host activity being set.
		mContext = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		findView(view);
		regListener();
		loadData();
		requestServer();
		return view;
	}

	/** 布局 */
	protected abstract int loadLayout();

	/** 查找控件 */
	protected abstract void findView(View view);

	/** 注册监听 */
	protected abstract void regListener();

	/** 加载本地数据 */
	protected abstract void loadData();

	/** 请求服务器 */
	public abstract void requestServer();

	protected void showToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}
