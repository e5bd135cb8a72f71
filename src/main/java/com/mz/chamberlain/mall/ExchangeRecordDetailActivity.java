/*
 * Shows one gold exchange order passed in from the list screen and fetches its mailing address.
 * When the order state is "4", it also lets the user confirm receipt. Both server calls share
 * GoldAddressResponseListener, which tells the replies apart by the request code given to post. A
 * successful confirmation broadcasts the "exchange" action with isReceive "1", which makes the
 * list screen reload, and then closes this screen.
 */
package com.mz.chamberlain.mall;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.AddressDetailBean;
import com.mz.chamberlain.bean.GoldExchangeRecordBean;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;
import java.util.StringTokenizer;

public class ExchangeRecordDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView orderNoTextView;
	private TextView proNameTextView;
	private TextView tradeNumTextView;
	private TextView tradeTimeTextView;
	private TextView addressTextView;
	private TextView nameandtelTextView;
	private Button confirmButton;
	/**
	 * The record from the "gold" extra, set in loadData. confirmShouhuo takes the order id from
	 * it.
	 */
	private GoldExchangeRecordBean.GoldExchangeRecord gold;
	private Intent intent;
	private String addressId;
	private DBHelper dbHelper;
	/**
	 * Must equal ExchangeRecordActivity's action for that screen's receiver to react.
	 */
	private final String ACTION_NAME = "exchange";
	/**
	 * Sent as the "isReceive" extra. It is set to "1" just before the confirmation broadcast.
	 */
	private String isReceive="0";
	@Override
	protected int loadLayout() {
		return R.layout.activity_exchange_record_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.exchange_record_detail_title);
		orderNoTextView = (TextView) findViewById(R.id.exchange_record_detail_ordernumber_textview);
		proNameTextView = (TextView) findViewById(R.id.exchange_record_detail_productname_textview);
		tradeNumTextView = (TextView) findViewById(R.id.exchange_record_detail_number_textview);
		tradeTimeTextView = (TextView) findViewById(R.id.exchange_record_detail_buytime_textview);
		addressTextView = (TextView) findViewById(R.id.exchange_record_detail_address_textview);
		nameandtelTextView = (TextView) findViewById(R.id.exchange_record_detail_name_textview);
		confirmButton = (Button) findViewById(R.id.exchange_confirm_receipt_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("详情");
		dbHelper = new DBHelper(mContext);
		intent = getIntent();
		// This extra is put by ExchangeRecordActivity.onItemClick.
		gold = (GoldExchangeRecordBean.GoldExchangeRecord) intent.getSerializableExtra("gold");
		orderNoTextView.setText(gold.getId());
		proNameTextView.setText(gold.getProductName());
		tradeNumTextView.setText(gold.getTradeCount());
		// The confirm button appears only for state "4", the code the list screen's filter sends
		// for 已发货.
		if(gold.getState().equals("4")){
			confirmButton.setVisibility(View.VISIBLE);
		}else{
			confirmButton.setVisibility(View.GONE);
		}
		// Keeps only the text before the first dot, so "12:30:45.0" shows as "12:30:45". An empty
		// string has no tokens, so the raw value is shown.
		StringTokenizer token = new StringTokenizer(gold.getTradeTime(), ".");
		if (token.hasMoreTokens()) {
			tradeTimeTextView.setText(token.nextToken());
		}else{
			tradeTimeTextView.setText(gold.getTradeTime());
		}
		addressId = gold.getAddressId();
		getAddressById(addressId);
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.title_back_imageview:
			finish();
			break;
			
		case R.id.exchange_confirm_receipt_button:
			confirmShouhuo();
			break;
		}
		
	}
	
	/**
	 * Posts the address id with a fixed numPerPage of "10", signed over the same two pairs. The
	 * reply is handled under GOLDRECORDDETAILCODE.
	 */
	private void getAddressById(String addressId){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goldInfo.addressId", addressId);
		map.put("numPerPage", "10");
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("goldInfo.addressId", addressId);
		params.put("numPerPage", "10");
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDRECORDDETAIL, HttpCodes.GOLDRECORDDETAILCODE, params, new GoldAddressResponseListener());
	}
	
	/**
	 * Posts the current user's id, looked up from the stored user name through dbHelper for both
	 * the map and params, together with the order id. The sign covers those two fields. The reply
	 * is handled under EXCHANGESHOUHUOCODE.
	 */
	private void confirmShouhuo(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order.userId", dbHelper.queryUID(ShareUtils.getUserName(mContext)));
		map.put("order.id", gold.getId());
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("order.userId", dbHelper.queryUID(ShareUtils.getUserName(mContext)));
		params.put("order.id", gold.getId());
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.EXCHANGESHOUHUO, HttpCodes.EXCHANGESHOUHUOCODE, params, new GoldAddressResponseListener());
	}
	
	class GoldAddressResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// resultCode is the request code passed to mAbHttpUtil.post, which lets one listener
			// serve both requests.
			switch(resultCode){
			
			case HttpCodes.GOLDRECORDDETAILCODE:
				Log.v("邮寄地址", content);
				AddressDetailBean addressBean = AddressDetailBean.parser(content);
				// The address is checked before the message code. When the address is null, the
				// generic failure toast appears even if the server sent message text.
				if(addressBean.getData().getAddress() != null){
					if(addressBean.getMsg().getCode().equals("0")){
						addressTextView.setText(addressBean.getData().getAddress().getAddress());
						nameandtelTextView.setText(new StringBuilder().append(addressBean.getData().getAddress().getName()).append(" ").append(addressBean.getData().getAddress().getTeleNo()).toString());
					}else{
						showToast(addressBean.getMsg().getText());
					}
				}else{
					showToast("获取地址失败");
				}
				break;
			case HttpCodes.EXCHANGESHOUHUOCODE:
				Log.v("确认收货", content);
				MsgBean bean = MsgBean.parser(content);
				if(bean != null){
					if(bean.getMsg().getCode().equals("0")){
						showToast("已确认收货");
						// The broadcast goes out before finish, so the list reloads as this screen
						// closes.
						Intent intent = new Intent(ACTION_NAME);
						isReceive = "1";
						intent.putExtra("isReceive", isReceive);
						sendBroadcast(intent);
						finish();
					}else{
						showToast(bean.getMsg().getText());
					}
				}else{
					showToast(R.string.get_data_fail);
				}
			}
		}

		@Override
		public void onStart(int resultCode) {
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
