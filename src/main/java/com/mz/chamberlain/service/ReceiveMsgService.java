package com.mz.chamberlain.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

/**
 * 网络状态监听服务（只绑定，不启动）
 * 
 * Watches CONNECTIVITY_ACTION while it exists and reports the current state to the listener on
 * every change.
 */
public class ReceiveMsgService extends Service {

	private final MyBinder binder = new MyBinder();
	/** 网络状态回调 */
	private GetConnectState onGetConnectState;

	/**
	 * 网络状态回调接口
	 */
	public interface GetConnectState {
		void GetState(boolean isConnected);
	}

	/**
	 * 绑定者通过它取得服务
	 */
	public class MyBinder extends Binder {
		public ReceiveMsgService getService() {
			return ReceiveMsgService.this;
		}
	}

	/** 网络变化广播 */
	private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				reportState();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 设置网络状态回调；设置时先回报一次当前状态
	 */
	public void setOnGetConnectState(GetConnectState onGetConnectState) {
		this.onGetConnectState = onGetConnectState;
		// The sticky broadcast delivered at registration came before any listener; the caller
		// only reacts to a state different from the one it assumes, so this first report is safe.
		reportState();
	}

	private void reportState() {
		if (onGetConnectState != null) {
			onGetConnectState.GetState(isNetworkConnected());
		}
	}

	/** 当前是否有可用网络 */
	private boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(connectReceiver);
		onGetConnectState = null;
		super.onDestroy();
	}
}
