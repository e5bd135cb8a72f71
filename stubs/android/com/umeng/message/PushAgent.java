/*
 * Stand-in for the Umeng push agent: no push service is contacted. getInstance gives one agent
 * per app; onAppStart does nothing; enable(callback) reports a local pseudo
 * registration id (random, fixed for the life of the process) to callback.onRegistered on the
 * main thread, posted after enable returns. A null callback is ignored.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/** 推送代理 */
public class PushAgent {

	private static PushAgent instance;

	private final String registrationId = "local-" + UUID.randomUUID().toString().replace("-", "");
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** 应用启动统计（此处不做事） */
	public void onAppStart() {
	}

	/** 开启推送，注册结果交给回调 */
	public void enable(final IUmengRegisterCallback callback) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onRegistered(registrationId);
			}
		});
	}
}
