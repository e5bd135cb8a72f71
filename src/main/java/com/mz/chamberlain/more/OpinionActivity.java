/*
 * Collects free-text feedback and posts it to the server along with the stored user name. onClick
 * routes the commit button to commitOpinion, which rejects blank input, URL-encodes the text,
 * signs both fields and posts them. OpinionResponseListener shows a loading dialog while the
 * request runs. On server code "0000" it toasts success and closes the screen; otherwise it shows
 * the server's message, or a generic failure text when the body cannot be parsed.
 */
package com.mz.chamberlain.more;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class OpinionActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Built from the runtime class, so a subclass would log under its own name.
	 */
	private String tag = OpinionActivity.this.getClass().getSimpleName();
	
	private EditText contentEditText;
	
	private Button commitButton;

	@Override
	protected int loadLayout() {
		return R.layout.activity_opinion;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.opinion_title);
		contentEditText = (EditText) findViewById(R.id.opinion_edittext);
		commitButton = (Button) findViewById(R.id.opinion_commit_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		commitButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.suggestions);
	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.opinion_commit_button:
			commitOpinion();
			break;
		}
	}

	@SuppressLint("NewApi")
	private void commitOpinion(){
		// Trimming before the empty check makes whitespace-only input count as empty.
		String content = contentEditText.getText().toString().trim();
		if(content.isEmpty()){
			showToast(R.string.input_opinion);
		}else{
			try {
				// UTF-8 is a charset every Java runtime must support, so the catch is not expected
				// to run; if it did, content would be sent unencoded.
				content = URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The signature is computed over this map only, so each field put into params must
			// also be in the map with the identical value, or the sign covers different data than
			// what is sent.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("suggest.content", content);
			map.put("suggest.userName", ShareUtils.getUserName(mContext));
			String sign = DESMD5Utils.dsigndispost(map);
			
			AbRequestParams params = new AbRequestParams();
			params.put("suggest.content", content);
			params.put("suggest.userName", ShareUtils.getUserName(mContext));
			// sign is added after signing and only to params, so it is never part of its own
			// input.
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.OPINION, HttpCodes.OPINIONRESULTCODE, params, new OpinionResponseListener());
		}
	}
	
	class OpinionResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			// A null bean means the body could not be parsed; getMsg() is then used without a
			// check, so a parsed bean is expected to carry a message.
			MsgBean opinionBean = MsgBean.parser(content);
			if(opinionBean != null){
				if(opinionBean.getMsg().getCode().equals("0000")){
					showToast(R.string.commit_success);
					// The screen closes only on success, so after a failed submit the typed text
					// remains for another try.
					finish();
				}else{
					showToast(opinionBean.getMsg().getText());
				}
			}else{
				showToast(R.string.get_data_fail);
			}
		}

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.get_data_fail);
		}
	}
}
