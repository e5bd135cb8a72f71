/*
 * Lets the user enter a courier company and tracking number for a gold record passed in the
 * launching Intent, then posts them with the record's goldId and a signature. loadData must run
 * before any click, because sendGold reads the record it stores. onClick refuses empty fields;
 * otherwise sendGold builds the signed request. SendGoldResponseListener shows a loading dialog
 * for the call. On a "0" code it broadcasts "returngold" and closes the screen; any other result
 * shows a toast and leaves the form open.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.LineOfGoldRecordBean.LineOfGoldRecord;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.views.TitleActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 退货确认界面
 */
@SuppressLint("NewApi")
public class SendGoldActivity extends BaseActivity implements OnClickListener {

	private TextView orderNumTextview;
	private EditText companyEdittext, kuaidiOrderEdittext;
	private Button sendGoldButton;
	private Intent intent;
	/**
	 * Set in loadData from the "gold" extra; its order number is displayed and its goldId is
	 * posted.
	 */
	private LineOfGoldRecord gold;	
	/**
	 * Action of the broadcast sent after a successful submission, with an "isReturn" extra of
	 * true.
	 */
	private final String ACTION_NAME = "returngold";
	/**
	 * Becomes true only in the success branch, just before it is put into the broadcast.
	 */
	private boolean isReturn = false;
	@Override
	protected int loadLayout() {
		return R.layout.activity_goldonline_sendgold;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.sendgold_title);
		orderNumTextview = (TextView) findViewById(R.id.sendgold_orderid_textview);
		companyEdittext = (EditText) findViewById(R.id.sendgold_company_edittext);
		kuaidiOrderEdittext = (EditText) findViewById(R.id.sendgold_comorderNo_edittext);
		sendGoldButton = (Button) findViewById(R.id.sendgold_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		sendGoldButton.setOnClickListener(this);
		
	}

	@Override
	protected void loadData() {
		title.setTitle("线下存金");
		intent = getIntent();
		// Expects a serializable "gold" extra; if it is absent, gold is null and the next line
		// fails.
		gold = (LineOfGoldRecord) intent.getSerializableExtra("gold");
		orderNumTextview.setText(gold.getOrderNo());
		Log.v("goldId", gold.getGoldId());
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendgold_button:
			// Both inputs are trimmed, so whitespace-only text counts as empty and shows a prompt
			// instead of sending.
			String company = companyEdittext.getText().toString().trim();
			if (company.isEmpty()) {
				showToast("请输入快递公司名称");
				break;
			}
			String comOreder = kuaidiOrderEdittext.getText().toString().trim();
			if (comOreder.isEmpty()) {
				showToast("请输入快递单号");
				break;
			}
			sendGold(company, comOreder);
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		}

	}

	/**
	 * 送金上线
	 * 
	 * @param company
	 * @param order
	 */
	private void sendGold(String company, String order) {
		// The signature is computed over a map with the same keys and values as the params posted
		// below, so the sign covers exactly what is sent; change both together.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goldInfo.goldId", gold.getGoldId());
		try {
			// Only the company name is URL-encoded, both for signing and for sending; the tracking
			// number goes as typed.
			map.put("goldInfo.courierCompany", URLEncoder.encode(company, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map.put("goldInfo.courierOrder", order);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("goldInfo.goldId", gold.getGoldId());
		try {
			params.put("goldInfo.courierCompany", URLEncoder.encode(company, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("goldInfo.courierOrder", order);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.SENDGOLDONLINE, HttpCodes.SENDGOLDONLINECODE, params, new SendGoldResponseListener());
	}

	class SendGoldResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("线下存金提交快递信息",content);
			MsgBean bean = MsgBean.parser(content);
			if (bean != null) {
				// A message code of "0" means success; any other code shows the server's text and
				// keeps the screen open for another try.
				if (bean.getMsg().getCode().equals("0")) {
					showToast("提交成功");
					isReturn = true;
					Intent mIntent = new Intent(ACTION_NAME);
					mIntent.putExtra("isReturn", isReturn);
					// Sent before finish(), so a screen registered for "returngold" learns of the
					// submission as this one closes.
					sendBroadcast(mIntent);
					finish();
				} else {
					showToast(bean.getMsg().getText());
				}
			} else {
				// A null parse result, such as an unparseable body, gets the generic failure
				// toast.
				showToast(R.string.get_data_fail);
			}
		}

		@Override
		public void onStart(int resultCode) {
			// Dialog shown when the request starts and removed again in onFinish.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			Log.v("statusCode", statusCode+"");
			showToast(R.string.get_data_fail);

		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}
	}
	
}
