/*
 * Checks a server for a newer build of the app and, if one is found, leads the user through
 * downloading and installing it. checkUpdate sends the installed versionCode with a signature; the
 * response listener compares the first server version with it and shows a notice dialog when they
 * differ. Confirming opens a progress dialog and starts a thread that streams the APK to external
 * storage, posting messages to a Handler that moves the bar and finally launches the installer and
 * kills the process. An updateFlag of "1" hides both cancel buttons. versionUpdate, mSavePath,
 * progress and cancelUpdate are shared by the listener, the thread and the handler.
 */
package com.mz.chamberlain.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.VersionUpdateBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 软件更新
 * 
 */
public class UpdateManager {

	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;

	private Context mContext;
	/* 更新进度条 */
	private ProgressBar mProgress;
	private Dialog mDownloadDialog,dialog;

	
	private String updateFlag;
	private String versionCode;
	private String serviceCode;
	/**
	 * Filled by the response listener; the listener, the download thread and installApk read only
	 * index 0, so it must be set before a download starts.
	 */
	private List<VersionUpdateBean.VersionUpdate> versionUpdate;
	protected AbHttpUtil mAbHttpUtil = null;
	/**
	 * 事件监听
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				// 设置进度条位置
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		};
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 弹出提示更新对话框
	 * 
	 * @param updateFlag
	 *            0:不强制更新，1:强制更新
	 */
	private void update(String updateFlag) {
		showNoticeDialog(updateFlag);
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {
		// Must come before requestVersionUpdate, which posts through mAbHttpUtil.
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		versionCode = getVersionCode(mContext);
		requestVersionUpdate(versionCode);
	}

	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 * @return
	 */
	private String getVersionCode(Context context) {
		// Stays 0 if the package lookup fails, and the request then sends "0".
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					"com.mz.chamberlain", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(versionCode);
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog(final String updateFlag) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View noticeView = inflater.inflate(R.layout.version_update_dialog, null);
		TextView info = (TextView) noticeView.findViewById(R.id.version_update_info_textview);
		TextView title = (TextView) noticeView.findViewById(R.id.version_update_title_textview);
		title.setText("软件版本更新");
		info.setText("有最新的安装包，赶快更新吧");
		Button sureBtn = (Button) noticeView.findViewById(R.id.version_update_button);
		Button cancelBtn = (Button) noticeView.findViewById(R.id.version_update_cancle_button);
		// Only "1" hides the cancel button; any other value, including "0", leaves it visible.
		if (updateFlag.equals("1")) {// 0:不强制更新，1:强制更新
			cancelBtn.setVisibility(View.GONE);
		}

		sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
				}
				// 显示下载对话框
				showDownloadDialog(updateFlag);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
				}

			}
		});
		dialog = ViewUtils.showDialog(mContext, noticeView);	
		dialog.setCanceledOnTouchOutside(false);
		// Together with the line above, back presses and outside taps cannot close the dialog, so
		// in forced mode the confirm button is the only way out.
		dialog.setCancelable(false);

	}

	private void requestVersionUpdate(String versionNo) {

		// This map is used only to build the signature, while params carries the same two fields
		// plus sign, so both must hold identical keys and values.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.type1", "2");
		map.put("data.versionNo", versionNo);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.type1", "2");
		params.put("data.versionNo", versionNo);
		params.put("sign", sign);


		mAbHttpUtil.post(HttpUrls.VERSIONUPDATE, HttpCodes.VERSIONUPDATECODE, params,
				new VersionUpdateResponseListener());
	}

	class VersionUpdateResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("版本更新", content);
			VersionUpdateBean bean = VersionUpdateBean.parser(content);
			// Only a parsed response whose msg code is "0" is acted on; any other result is
			// ignored.
			if (bean != null && bean.getMsg().getCode().equals("0")) {
				updateFlag = bean.getData().getUpdateFlag();
				versionUpdate = bean.getData().getVersionList();
				serviceCode =versionUpdate.get(0).getVersionNo();
				Log.v("serviceVersion", versionUpdate.get(0).getVersionNo());
				// Any difference shows the dialog, including a server number lower than the
				// installed one, e.g. "12" against "13".
				if (!serviceCode.equals(getVersionCode(mContext))) {
					update(updateFlag);
				}
			}

		}

		@Override
		public void onStart(int resultCode) {

		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// A failed check is only logged; the user sees nothing.
			Log.v("检查更新", "statusCode=" + statusCode);
		}

		@Override
		public void onFinish(int resultCode) {

		}
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog(final String updateFlag) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View noticeView = inflater.inflate(R.layout.appupdate, null);
		TextView title = (TextView) noticeView.findViewById(R.id.app_update_title_textview);
		title.setText("软件版本更新");
		Button cancle = (Button) noticeView.findViewById(R.id.app_update_cancle_button);
		if (updateFlag.equals("1")) {// 0:不强制更新，1:强制更新
			cancle.setVisibility(View.GONE);
		}
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download loop tests cancelUpdate after each write, so at most one more
				// 1024-byte chunk is written after the click, and no DOWNLOAD_FINISH is sent, so
				// no install follows.
				mDownloadDialog.dismiss();
				// 设置取消状态
				cancelUpdate = true;

			}
		});
		mProgress = (ProgressBar) noticeView.findViewById(R.id.app_update_progress);
		// mProgress is set before downloadApk starts the thread, so the Handler has a bar to
		// update.
		mDownloadDialog = ViewUtils.showDialog(mContext, noticeView);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.setCancelable(false);
		downloadApk();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// Saves into a "csj" folder at the external storage root; if storage is not
					// mounted, nothing is downloaded and only the dialog is dismissed.
					mSavePath = sdpath + "csj";
					URL url = new URL(versionUpdate.get(0).getUrl1());
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only this last folder level.
						file.mkdir();
					}
					// Named by the server's name field; FileOutputStream overwrites an existing
					// file of that name.
					File apkFile = new File(mSavePath, versionUpdate.get(0).getName());
					FileOutputStream fos = new FileOutputStream(apkFile);
					// count sums the bytes read; progress is count/length*100, e.g. 51200 of
					// 204800 bytes gives 25.
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// On the last pass numread is -1, so count drops by one just before the
						// finish message.
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// read returns -1 at end of stream; this is the only path that sends
						// DOWNLOAD_FINISH.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		// Rebuilds the same path the thread wrote to, from mSavePath and the first entry's name.
		File apkfile = new File(mSavePath,
				versionUpdate.get(0).getName());
		// If the file was never written, nothing is installed and the app keeps running.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		// The process is killed right after the installer is launched, so the app exits while
		// installation proceeds.
		mContext.startActivity(i);
		// 安装完成后，最好把安装程序主程序关闭掉
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
