/*
 * Stand-in for the WeChat SDK factory, a billing stand-in that never answers paid. No WeChat
 * app is contacted.
 *
 * - isWXAppInstalled() and isWXAppSupportAPI() return true, so the app takes its pay path.
 * - sendReq(PayReq) starts the Activity named <context package>.wxapi.WXPayEntryActivity with
 *   FLAG_ACTIVITY_NEW_TASK and a pay response whose errCode is -2 (user cancelled). Other
 *   requests are not sent (false). The Context is only used here, so the API may be created in
 *   a field initializer of an Activity.
 * - handleIntent(intent, handler) reads a pay response back from the intent extras and calls
 *   handler.onResp(PayResp) (getType() 5); it returns false when the intent carries none.
 *
 * Intent extras of a pay response (tests may build such an intent, e.g. with errCode 0):
 *   "wxstandin.command_type"  int    5 (pay); required
 *   "wxstandin.err_code"      int    0 paid, -2 user cancelled; required
 *   "wxstandin.err_str"       String optional
 *   "wxstandin.prepay_id"     String optional, the PayReq.prepayId answered
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/** 微信接口工厂 */
public class WXAPIFactory {

	public static final String EXTRA_COMMAND_TYPE = "wxstandin.command_type";
	public static final String EXTRA_ERR_CODE = "wxstandin.err_code";
	public static final String EXTRA_ERR_STR = "wxstandin.err_str";
	public static final String EXTRA_PREPAY_ID = "wxstandin.prepay_id";

	/** 用户取消 */
	private static final int ERR_USER_CANCEL = -2;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context, appId);
	}

	private static final class StandInApi implements IWXAPI {

		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq) || context == null) {
				return false;
			}
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
			intent.putExtra(EXTRA_ERR_STR, "user cancelled");
			intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null
					|| intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != PayReq.TYPE
					|| !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}
	}
}
