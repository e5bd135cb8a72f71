/*
 * Shows one gold deposit record, passed in as the "gold" extra, and lets the user act on it.
 * loadData fills the fixed fields and uses the record's type code to choose which sections and
 * buttons appear. reqServer then fetches the mailing address by the record's address id. The
 * confirm-return button posts the order number; on success it broadcasts "returngold" so the
 * record list reloads, then closes this screen. The send button hands the same record to
 * SendGoldActivity and also closes this screen.
 */
package com.mz.chamberlain.mall;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.AddressDetailBean;
import com.mz.chamberlain.bean.LineOfGoldRecordBean;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

/**
 * 类描述：存金记录详情
 */
public class GoldRecordDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView txtOrderNumber;		//订单号
	private TextView txtName;				//姓名
	private TextView txtTel;				//电话
	private TextView txtGoldWeight;			//金总重
	private TextView txtCourierCompany;		//快递公司
	private TextView txtCourierNumber;		//快递单号
	private TextView txtAuditInformation;	//审核信息
	private TextView txtMailingAddress;		//邮寄地址
	private TextView txtReturnCourierCompany;		//退货快递
	private TextView txtReturnCourierNumber;		//回寄单号
	private TextView txtChargingInformation;		//收费信息
	private LinearLayout returnInfoLinearlayout;	//返回信息
	private LinearLayout chargingInfoLinearlayout;	//收费信息
	private LinearLayout courierCompanyLinearlayout;	//快递公司
	private LinearLayout courierOrderLinearlayout;	//快递单号
	private Button confirmReturnButton;			//确认退回
	private Button sendGoldButton;			//发货
	private String name;
	private String telNo;
	private String address;
	private Intent intent;
	private LineOfGoldRecordBean.LineOfGoldRecord gold;
	private DBHelper dbHelper;
	private String orderNo;
	/**
	 * Must equal the action GoldRecordActivity registers for, or the list will not reload after a
	 * return.
	 */
	private final String ACTION_NAME="returngold";	//广播action
	/**
	 * Set true only after the server confirms the return, and sent as the "isReturn" extra.
	 * GoldRecordActivity reloads only when this value is true.
	 */
	private boolean isReturn=false;					//是否点击了退货 是：true 否：false
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_goldrecord_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity)findViewById(R.id.lineofgold_title);
		txtOrderNumber = (TextView) findViewById(R.id.txt_goldrecord_detail_id);
		txtName = (TextView) findViewById(R.id.txt_goldrecord_detail_name);
		txtTel = (TextView) findViewById(R.id.txt_goldrecord_detail_phone);
		txtGoldWeight = (TextView) findViewById(R.id.txt_goldrecord_detail_wight);
		txtCourierCompany = (TextView) findViewById(R.id.txt_goldrecord_detail_company);
		txtCourierNumber = (TextView) findViewById(R.id.txt_goldrecord_detail_number);
		txtAuditInformation = (TextView) findViewById(R.id.txt_goldrecord_detail_auditinfo);
		txtMailingAddress = (TextView) findViewById(R.id.txt_goldrecord_detail_mailingaddress);
		txtReturnCourierCompany = (TextView) findViewById(R.id.txt_goldrecord_detail_couriercompany);
		txtReturnCourierNumber = (TextView) findViewById(R.id.txt_goldrecord_detail_couriernumber);
		txtChargingInformation = (TextView) findViewById(R.id.txt_goldrecord_detail_charginginfo);
		confirmReturnButton = (Button) findViewById(R.id.goldrecord_detail_button);
		chargingInfoLinearlayout = (LinearLayout) findViewById(R.id.linear_goldrecord_detail_charginginfo);
		returnInfoLinearlayout = (LinearLayout) findViewById(R.id.linear_goldrecord_detail_returninfo);
		courierCompanyLinearlayout = (LinearLayout) findViewById(R.id.goldrecord_company_linearlayout);
		courierOrderLinearlayout = (LinearLayout) findViewById(R.id.goldrecord_order_linearlayout);
		sendGoldButton = (Button) findViewById(R.id.goldrecord_sendgold_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		confirmReturnButton.setOnClickListener(this);
		sendGoldButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.detail);
		dbHelper = new DBHelper(mContext);
		intent = getIntent();
		// The record is the Serializable extra that GoldRecordActivity puts under "gold". Every
		// later step reads from it, so this screen needs that extra.
		gold = (LineOfGoldRecordBean.LineOfGoldRecord) intent.getSerializableExtra("gold");
		// Kept so the confirm-return request can send it.
		orderNo=gold.getOrderNo();
		txtName.setText(gold.getName());
		txtTel.setText(gold.getTelephone());
		txtOrderNumber.setText(gold.getOrderNo());
		// The weight is formatted by StringUtils.smallFormatDouble with 4 as the precision
		// argument, then the gram unit is appended.
		txtGoldWeight.setText(StringUtils.smallFormatDouble(gold.getGoldWear(), 4)+"克");
		// Codes 1 to 5 each get their own status text and set of visible sections. Any other code
		// leaves the status and the optional sections as the layout defines them.
		if (gold.getType().equals("1")) {
			txtAuditInformation.setText("处理中");
			// Processing: no courier details exist yet, so the courier rows are hidden and the
			// send button is relabelled for submitting them.
			courierCompanyLinearlayout.setVisibility(View.GONE);
			courierOrderLinearlayout.setVisibility(View.GONE);
			sendGoldButton.setText("提交快递信息");
			sendGoldButton.setVisibility(View.VISIBLE);
		}else if (gold.getType().equals("2")) {
			txtAuditInformation.setText("审核已通过");
			// Approved: the charging section is shown with the check detail, alongside the courier
			// details.
			chargingInfoLinearlayout.setVisibility(View.VISIBLE);
			txtCourierCompany.setText(gold.getCourierCompany());
			txtCourierNumber.setText(gold.getCourierOrder());
			txtChargingInformation.setText(gold.getCheckDetail());
		}else if (gold.getType().equals("3")) {
			txtAuditInformation.setText("审核未通过");
			// Rejected: the return-courier section and the confirm-return button are shown.
			confirmReturnButton.setVisibility(View.VISIBLE);
			returnInfoLinearlayout.setVisibility(View.VISIBLE);
			txtReturnCourierNumber.setText(gold.getBackCourierOrder());
			txtReturnCourierCompany.setText(gold.getBackCourierCompany());
		}else if (gold.getType().equals("4")) {
			txtAuditInformation.setText("已收货");
			txtCourierCompany.setText(gold.getCourierCompany());
			txtCourierNumber.setText(gold.getCourierOrder());		
		}else if (gold.getType().equals("5")) {
			txtCourierCompany.setText(gold.getCourierCompany());
			txtCourierNumber.setText(gold.getCourierOrder());
			txtAuditInformation.setText("已发货");
			
		}
		
	}

	@Override
	protected void reqServer() {
		// Reads gold, which is assigned only in loadData, so it relies on loadData having run
		// first.
		getAddressById(gold.getAddressId());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.goldrecord_detail_button:		//确认退回
			goldConfimReturn(orderNo);
			break;
		case R.id.goldrecord_sendgold_button:		//发货
			// Passes the same record on. Calling finish removes this screen, so going back from
			// SendGoldActivity returns to the list.
			Intent intent=new Intent(mContext,SendGoldActivity.class);
			intent.putExtra("gold", gold);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 类描述：根据id查询地址
	 */
	private void getAddressById(String addressId){
		// The sign covers the same two fields sent in params, with numPerPage fixed at "10".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goldInfo.addressId", addressId);
		map.put("numPerPage", "10");
		String sign = DESMD5Utils.dsigndispost(map);
		
		AbRequestParams params = new AbRequestParams();
		params.put("goldInfo.addressId", addressId);
		params.put("numPerPage", "10");
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDRECORDDETAIL, HttpCodes.GOLDRECORDDETAILCODE, params, new AddressResponseListener());
	}
	
	class AddressResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onStart(int statusCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("详细地址", content);	
			AddressDetailBean addressBean = AddressDetailBean.parser(content);
			// The address is checked for null before the code is checked. name and telNo are
			// stored in fields, but only the address text is displayed.
			if (addressBean.getData().getAddress()!=null) {
				if (addressBean.getMsg().getCode().equals("0")) {
					name = addressBean.getData().getAddress().getName();
					telNo = addressBean.getData().getAddress().getTeleNo();
					address = addressBean.getData().getAddress().getAddress();
					txtMailingAddress.setText(address);
				}else {
					showToast(addressBean.getMsg().getText());
				}
			}else{
				showToast("获取地址失败");
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			showToast("获取地址失败");
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}
	}
	
	/**
	 * 类描述：确认退货
	 */
	private void goldConfimReturn(String orderNo){
		HashMap<String, String> map = new HashMap<String, String>();
		// Only the order number is signed and sent.
		map.put("goldInfo.orderNo", orderNo);
		String sign = DESMD5Utils.dsigndispost(map);
		
		AbRequestParams params = new AbRequestParams();
		params.put("goldInfo.orderNo", orderNo);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDCONFIMRETURN, HttpCodes.GOLDCONFIMRETURNCODE, params, new GoldConfimReturnResponseListener());
	}
	
	class GoldConfimReturnResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onStart(int statusCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.v("确认退货", content);	
			MsgBean bean = MsgBean.parser(content);
			if (bean!=null) {
				// Code "0" sends the broadcast and then closes this screen. Any other code shows
				// the server's message and keeps the screen open.
				if (bean.getMsg().getCode().equals("0")) {
					isReturn = true;
					Intent mIntent = new Intent(ACTION_NAME);
					mIntent.putExtra("isReturn", isReturn);
					sendBroadcast(mIntent);
					finish();
					
				}else {
					showToast(bean.getMsg().getText());
				}
			}else{
				showToast("获取信息失败");
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			showToast("获取信息失败");
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}
	}

}
