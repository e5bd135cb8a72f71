/*
 * Shows the signed-in user's gold account. reqServer posts a request signed over the user id,
 * which is looked up in a local database by the saved user name. The response listener fills the
 * total, current price, current and regular amounts, and substitutes zeros for empty or literal
 * "null" fields. A loading dialog covers each request, and the title's right text opens the
 * transaction record screen.
 */
package com.mz.chamberlain.money;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.GoldAccountInfoBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

public class GoldAccountActivity extends BaseActivity implements View.OnClickListener {

	private ImageView questionImageView;
	private TextView storageTextView,nowPriceTextView,currentTextView,freezeTextView;
	private DBHelper dbHelper;
	private String tag="GoldAccountActivity";
	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_account;
	}

	@Override
	protected void findView() {
		
		title=(TitleActivity)findViewById(R.id.gold_account_title);
		questionImageView=(ImageView)findViewById(R.id.gold_account_question_imageview);
		storageTextView=(TextView)findViewById(R.id.gold_account_storage_textview);
		nowPriceTextView=(TextView)findViewById(R.id.gold_account_now_price_textview);
		currentTextView=(TextView)findViewById(R.id.gold_account_current_stock_textview);
		freezeTextView=(TextView)findViewById(R.id.gold_account_freeze_stock_textview);
		
		
	}

	@Override
	protected void regListener() {
		
		title.setBackClick(this);
		title.setRightText(R.string.transaction_record);
		title.setRightClick(this);

		
	}

	@Override
	protected void loadData() {
		
		// getGoldAccount dereferences dbHelper, so loadData has to run before reqServer.
		dbHelper=new DBHelper(mContext);
		
		title.setTitle(R.string.gold_account);
		
	}

	@Override
	protected void reqServer() {
		
		getGoldAccount();
		
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.title_right_textview:
			Intent recordIntent=new Intent(mContext,GoldTransactionRecordActivity.class);
			startActivity(recordIntent);
			break;
		}
		
	}
	
	private void getGoldAccount() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		// The server's user id comes from the local database, keyed by the user name kept in
		// ShareUtils.
		String uid = dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)});
		map.put("userId", uid);
		// The sign covers only the map's entries, so any new request parameter must go into both
		// the map and params with the same key and value.
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		
		params.put("userId", uid);
		params.put("sign", sign);
		
		// The response arrives in GoldAccountResponseListener, which writes straight to this
		// activity's text views.
		mAbHttpUtil.post(HttpUrls.GOLDACCOUNT, HttpCodes.GOLDACCOUNTRESULTCODE, params, new GoldAccountResponseListener());
		
	}
	
	class GoldAccountResponseListener extends AbStringHttpResponseListener{

		@Override
		@SuppressLint("NewApi")
		public void onSuccess(int statusCode, int resultCode, String content) {
			
			Log.i(tag, content);
			GoldAccountInfoBean accountBean=GoldAccountInfoBean.parser(content);
			if(accountBean!=null){
				
				// A code of "0" means success; any other code shows the server's message text as a
				// toast.
				if(accountBean.getMsg().getCode().equals("0")){
					
					// The total is shown exactly as the server sent it, without formatting.
					storageTextView.setText(accountBean.getData().getTotalGoldAccount());
					// An empty value or the literal text "null" shows "0.00"; anything else is
					// formatted to two decimal places.
					if(accountBean.getData().getNowMoney().isEmpty()||accountBean.getData().getNowMoney().equals("null")){
						
						nowPriceTextView.setText("0.00");
						
					}else{
						
						nowPriceTextView.setText(StringUtils.smallFormatDouble(accountBean.getData().getNowMoney(), 2));
						
					}
					
					if(accountBean.getData().getCurrentGoldAccount().isEmpty()||accountBean.getData().getCurrentGoldAccount().equals("null")){
						
						currentTextView.setText("0.0000");
						
					}else{
						
						// Parsed to a double and turned back into a string before formatting to
						// four places, so a non-numeric value here throws NumberFormatException.
						double goldAccount=Double.valueOf(accountBean.getData().getCurrentGoldAccount());
						currentTextView.setText(StringUtils.smallFormatDouble(goldAccount+"", 4));
						
					}
					
					if(accountBean.getData().getRegularGoldAccount().isEmpty()||accountBean.getData().getRegularGoldAccount().equals("null")){
						
						freezeTextView.setText("0.0000");
						
					}else{
						
						double regularGoldAccount=Double.valueOf(accountBean.getData().getRegularGoldAccount());
						freezeTextView.setText(StringUtils.smallFormatDouble(regularGoldAccount+"", 4));
						
					}
					
				}else{
					
					showToast(accountBean.getMsg().getText());
					
				}
				
			}else{
				
				// The parser returned null, so there is no message to show.
				showToast(R.string.get_data_fail);
				
			}
			
		}

		@Override
		public void onStart(int resultCode) {
			
	    	// The dialog opened here is removed in onFinish, which runs after both success and
	    	// failure.
	    	CustomLoadingDialog.showDialog(mContext);
			
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			
			showToast(R.string.get_data_fail);
			
		}

		@Override
		public void onFinish(int resultCode) {
			
			CustomLoadingDialog.removeDialog();
			
		}
		
	}

}
