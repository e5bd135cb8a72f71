/*
 * Shows either an HTML string or a web address in a WebView, chosen by Intent extras. loadData
 * reads the title, loadType, webContent and loadUrl extras, enables JavaScript and keeps link
 * navigation inside the WebView, then loads the HTML when loadType is 1 or the address when it is
 * 2.
 */
package com.mz.chamberlain.utils;

import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.views.TitleActivity;

public class WebActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	/**
	 * Any other value, including the default 0 when the extra is absent, leaves the WebView blank.
	 */
	private int loadType;// 加载类型 1代表内容 2代表路径
	private String webContent, loadUrl;
	@Override
	protected int loadLayout() {
		return R.layout.activity_web;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.web_title);
		webView = (WebView) findViewById(R.id.web_web);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
	}

	@Override
	protected void loadData() {
		webContent = getIntent().getStringExtra("webContent");
		title.setTitle(getIntent().getStringExtra("title"));
		loadUrl = getIntent().getStringExtra("loadUrl");
		loadType = getIntent().getIntExtra("loadType", 0);
		WebSettings webSettings = webView.getSettings();  
		 webSettings.setJavaScriptEnabled(true);  
		 // Loading the URL into the same view and returning true keeps tapped links inside this
		 // WebView rather than handing them to another app.
		 webView.setWebViewClient(new WebViewClient(){  
             @Override  
             public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                 view.loadUrl(url);  
                 return true;  
             }
		 });
		if (loadType == 1) {
			// The HTML is loaded with an empty base URL, so relative links in it have no base to
			// resolve against.
			webView.loadDataWithBaseURL("", webContent, "text/html", "charset=UTF-8",
			"");

		} else if (loadType == 2) {
			Log.v("加载路径", loadUrl );
			webView.loadUrl(loadUrl);
		}
	}

	@Override
	protected void reqServer() {
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's back image, registered in regListener, closes the screen.
		case R.id.title_back_imageview:
			finish();

			break;

		default:
			break;
		}
	}

}
