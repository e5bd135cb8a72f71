/*
 * Collects a user's details for an offline gold deposit, shows an estimated value for the entered
 * weight, and submits the deposit to the server. loadData requests the user's address list, and
 * the reply to that request triggers the request for the current gold price. The weight watcher
 * multiplies that price by the typed weight. The address can be replaced through the address
 * manager, whose result is read in onActivityResult. The submit click checks every field, the
 * agreement box and an address, then posts signed parameters. One shared listener handles all
 * three requests by request code: on a successful deposit it opens the confirmation screen with
 * the order number, and onFinish re-enables the submit button.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.AddressBean;
import com.mz.chamberlain.bean.GoldChartsBean;
import com.mz.chamberlain.bean.LineOfGoldBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.utils.WebActivity;
import com.mz.chamberlain.views.TitleActivity;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 线下存金
 */
@SuppressLint("NewApi")
public class LineOfGoldDepositActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Inputs read on submit, in the order validated there; all five are cleared after a successful
	 * deposit.
	 */
	private EditText editName, editTel, editWeight, jianshuEdittext,
			markEdittext;
	private TextView goldValueTextview, txtAddress, txtNameandTel,
			agreementTextview, phoneTextview;
	private CheckBox checkXieyi;
	private Button btnOK;
	private LinearLayout lineOfGoldAddressLinearLayout,
			introduceLinearlayout;
	/**
	 * Created in loadData before getAddressList runs, because getAddressList dereferences it.
	 */
	private DBHelper dbHelper;// 数据库助手类

	private double goldWeight;
	private String orderNo;
	/**
	 * Kept in step with the checkbox by onCheckedChanged; the submit click reads checkXieyi
	 * directly.
	 */
	private boolean xieyi; // 是否同意协议

	/**
	 * Stays 0 until the price reply arrives, so any weight typed before then shows 0.00.
	 */
	private double goldPrice;// 金价

	/**
	 * Set from the first fetched address or from the address manager's result; its id becomes
	 * goldInfo.addressId, and while it is null submission is refused.
	 */
	private AddressBean.AddressList firstAddressBean;// 第一个地址
	private List<AddressBean.AddressList> addressList;

	/**
	 * Request code of the address manager, checked again in onActivityResult.
	 */
	private static final int GETADDRESSREQCODE = 1002;

	@Override
	protected int loadLayout() {
		return R.layout.activity_lineofplay_gold;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.line_gold_title);
		editName = (EditText) findViewById(R.id.lineoff_name_edit);
		editTel = (EditText) findViewById(R.id.lineoff_phone_edit);
		editWeight = (EditText) findViewById(R.id.lineoff_goldwidget_edit);
		jianshuEdittext = (EditText) findViewById(R.id.lineoff_jianshu_edit);
		markEdittext = (EditText) findViewById(R.id.lineoff_mark_edit);
		goldValueTextview = (TextView) findViewById(R.id.lineoff_goldvalue_textview);
		txtAddress = (TextView) findViewById(R.id.lineofgold_address_textview);
		checkXieyi = (CheckBox) findViewById(R.id.lineoff_xieyi_checkbox);
		btnOK = (Button) findViewById(R.id.lineoff_ok_btn);
		txtNameandTel = (TextView) findViewById(R.id.lineofgold_name_textview);
		lineOfGoldAddressLinearLayout = (LinearLayout) findViewById(R.id.lineofgold_address_linearlayout);
		introduceLinearlayout=(LinearLayout) findViewById(R.id.lineofgold_introduce_linearlayout);
		agreementTextview = (TextView) findViewById(R.id.lineoff_agreement_textview);
		phoneTextview = (TextView) findViewById(R.id.offline_gold_phone_textview);

	}

	@Override
	protected void regListener() {
		lineOfGoldAddressLinearLayout.setOnClickListener(this);
		checkXieyi.setOnCheckedChangeListener(this);
		btnOK.setOnClickListener(this);
		title.setBackClick(this);
		introduceLinearlayout.setOnClickListener(this);
		editWeight.addTextChangedListener(new MoneyEditTextTextChangeListener());
		agreementTextview.setOnClickListener(this);
		phoneTextview.setOnClickListener(this);

	}

	/**
	 * 监听输入框的内容变化
	 */
	class MoneyEditTextTextChangeListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty or non-numeric text clears the value instead of computing it.
			if (StringUtils.isNumber(s.toString())) {
				// This only warns; the value below is still computed from the full input.
				if (StringUtils.isDecimalExceedLength(s.toString(), 4)) {// 小数点后两位
					showToast(R.string.max_decimal_two);
				}
				double weight=Double.valueOf(s.toString());
				// ROUND_DOWN truncates rather than rounds: price 300.5 and weight 0.41 give about
				// 123.205, shown as 123.20.
				BigDecimal goldValue = new BigDecimal(goldPrice * weight);
				goldValueTextview.setText("" + (goldValue.setScale(2, BigDecimal.ROUND_DOWN)));
			}else{
				goldValueTextview.setText("");
			}

		}

	}

	@Override
	protected void loadData() {
		title.setTitle("存金回购");
		title.setRightText(R.string.goldrecord);
		title.setRightClick(this);
		// Must precede getAddressList, which uses dbHelper for the user id.
		dbHelper = new DBHelper(mContext);

		// 获取地址列表
		getAddressList();
	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked switches the label to black and sets xieyi; unchecked switches it to white and
		// clears xieyi.
		if (isChecked) {
			buttonView.setTextColor(getResources().getColor(R.color.black));
			xieyi = true;
		} else {
			buttonView.setTextColor(getResources().getColor(R.color.white));
			xieyi = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GETADDRESSREQCODE://设置地址
			// Only a reply carrying ADDRESSLISTRESULTCODE replaces the address; the chosen item is
			// read from the "ad" extra.
			if(resultCode==HttpCodes.ADDRESSLISTRESULTCODE){
				// 获取返回的地址
				firstAddressBean = (AddressBean.AddressList) data.getExtras().getSerializable("ad");
				// A null item leaves the previous address and its labels unchanged.
				if (firstAddressBean != null) {
					txtAddress.setText(firstAddressBean.getAddress());
					txtNameandTel.setText(firstAddressBean.getName() + " "
							+ firstAddressBean.getTeleNo());
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lineofgold_introduce_linearlayout:
			// 进入存金介绍页面
			Intent intent=new Intent(mContext,CurrentToRegularlyIntroduceActivity.class);
			intent.putExtra("action", "lineofgold");
			startActivity(intent);
			
			break;
		case R.id.lineofgold_address_linearlayout:
			// 跳转到地址管理界面
			Intent i = new Intent(this, AddressManagerActivity.class);
			// Passes the current address id so the manager can mark it, or an empty string when
			// none is chosen yet.
			if(firstAddressBean!=null){
				i.putExtra("checkId", firstAddressBean.getId());
			}else{
				i.putExtra("checkId", "");
			}
			
			startActivityForResult(i, GETADDRESSREQCODE);
			break;
		case R.id.lineoff_agreement_textview:
			// 跳转到 存金协议
			Intent agreementIntent = new Intent(mContext, WebActivity.class);
			agreementIntent.putExtra("title", "线下存金");
			agreementIntent.putExtra("loadUrl",
					HttpUrls.ipHost + "upload/html/detailProtocol_2.html");
			agreementIntent.putExtra("loadType", 2);
			startActivity(agreementIntent);

			break;

		case R.id.offline_gold_phone_textview:
			// 拨打客服电话
			String number=phoneTextview.getText().toString().trim();
			// ACTION_CALL places the call directly with the number shown on screen, which requires
			// the CALL_PHONE permission.
			Intent telintent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
			startActivity(telintent);
			
			break;
		case R.id.lineoff_ok_btn:
			
			String name = editName.getText().toString().trim();
			String tel = editTel.getText().toString().trim();
			String weight = editWeight.getText().toString().trim();
			String jianshu = jianshuEdittext.getText().toString().trim();
			String mark = markEdittext.getText().toString().trim();

			// Checks run in screen order, and the first failure shows its toast and stops the
			// submit.
			if (name.isEmpty()) {
				showToast(R.string.lineoff_name);
				return;
			}
			
			if (tel.isEmpty() || !StringUtils.isMobileNO(tel)) {
				showToast(R.string.lineoff_tel);
				return;
			}
		
			if (weight.isEmpty()) {
				showToast(R.string.lineoff_widget);
				return;
			}

			if (jianshu.isEmpty()) {
				showToast("请输入金条数量");
				return;
			}
			if (mark.isEmpty()) {
				showToast("请输入金条实况");
				return;
			}

			if (!checkXieyi.isChecked()) {
				showToast("未同意协议不能进行交易");
				return;
			}
			// With no address nothing is sent and the button stays clickable.
			if (firstAddressBean != null) {
				// 点击确定线下存金
				commitOfflineDeposit(name, tel, weight, "", "",
						firstAddressBean.getId(), jianshu, mark);
				// Blocks repeat taps while the request is in flight; onFinish makes the button
				// clickable again.
				btnOK.setClickable(false);
			} else {
				showToast("请选择邮寄地址");
			}

			break;
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.title_right_textview:
			// 跳转到列表页面
			Intent recordIntent = new Intent(mContext, GoldRecordActivity.class);
			startActivity(recordIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 方法描述：获取用户ID
	 * 
	 */
	private String queryUserId() {
		// Looks up the id stored for the saved user name through a new DBHelper on each call.
		String phoneNumber = ShareUtils.getUserName(mContext);
		DBHelper dbHelper = new DBHelper(mContext);
		String userId = dbHelper.queryUID(new String[] { phoneNumber });
		return userId;
	}

	/**
	 * 
	 * 方法描述：线下存金请求
	 * 
	 */
	private void commitOfflineDeposit(String name, String tel,
			String weight, String company, String orderId,
			String addressId, String jianshu, String mark) {
		// If encoding throws, the affected fields are sent as empty strings.
		String username="", comName="", remark="";
		try {
			username = URLEncoder.encode(name, "utf-8");
			comName = URLEncoder.encode(company, "utf-8");
			remark = URLEncoder.encode(mark, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The signature is computed over this map, so every key and value here must match the
		// params below exactly; the submit click passes company and orderId as empty strings.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goldInfo.userId", queryUserId());
		map.put("goldInfo.name", username);
		map.put("goldInfo.courierCompany", comName);
		map.put("goldInfo.addressId", addressId);
		map.put("goldInfo.goldWear", weight);
		map.put("goldInfo.telephone", tel);
		map.put("goldInfo.courierOrder", orderId);
		map.put("goldInfo.goldNum", jianshu);
		map.put("goldInfo.remark", remark);
		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("goldInfo.userId", queryUserId());
		params.put("goldInfo.name", username);
		params.put("goldInfo.courierCompany", comName);
		params.put("goldInfo.addressId", addressId);
		params.put("goldInfo.goldWear", weight);
		params.put("goldInfo.telephone", tel);
		params.put("goldInfo.courierOrder", orderId);
		params.put("goldInfo.goldNum", jianshu);
		params.put("goldInfo.remark", remark);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.GOLDOFLINECOMMIT,HttpCodes.GOLDOFLINECOMMITCODE,
				params, new LineOfGoldResponseListener());
	}
	
	/**
	 * 
	 * 方法描述：获取实时金价
	 * 
	 */
	private void refreshGoldPrice(){
		// Sent without parameters or a signature; the reply sets goldPrice.
		AbRequestParams params = new AbRequestParams();
		mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE,HttpCodes.NOWGOLDPRICERESULTCODE,
				params, new LineOfGoldResponseListener());
	}
	
	/**
	 * 获取地址列表
	 */
	private void getAddressList() {

		// Asks for the first page of at most 10 addresses; the same user id lookup is repeated for
		// the params.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", "1");
		map.put("numPerPage", "10");
		map.put("data.userId",
				dbHelper.queryUID(new String[] { ShareUtils
						.getUserName(mContext) }));

		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", "1");
		params.put("numPerPage", "10");
		params.put("data.userId", dbHelper.queryUID(new String[] { ShareUtils
				.getUserName(mContext) }));
		params.put("sign", sign);

		mAbHttpUtil.post(HttpUrls.ADDRESSLIST, HttpCodes.ADDRESSLISTRESULTCODE,
				params, new LineOfGoldResponseListener());
	}
	
	
	/**
	 * 网络请求回调
	 */
	class LineOfGoldResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onStart(int resultCode) {
			// Every request shows the shared loading dialog, and onFinish removes it.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {

			switch (resultCode) {
			case HttpCodes.GOLDOFLINECOMMITCODE:// 线下存金
				Log.v("线下存金", content);
				LineOfGoldBean orderBean = LineOfGoldBean.parser(content);
				if (orderBean != null) {
					// A message code of "0" means the deposit was accepted.
					if (orderBean.getMsg().getCode().equals("0")) {
						Intent i = new Intent(LineOfGoldDepositActivity.this,
								LineOffGoldOkActivity.class);
						i.putExtra("orderNo", orderBean.getData().getOrderNo());
						startActivity(i);
						// 清空输入框
						editName.setText("");
						editTel.setText("");
						editWeight.setText("");
						jianshuEdittext.setText("");
						markEdittext.setText("");
						btnOK.setClickable(true);
					} else {
						showToast(orderBean.getMsg().getText());
					}
				} else {

					showToast(R.string.get_data_fail);
				}

				break;
				
			case HttpCodes.NOWGOLDPRICERESULTCODE:// 获取实时金价
				GoldChartsBean priceBean = GoldChartsBean.parser(content);
				if (priceBean != null && priceBean.getMsg().getCode().equals("0")) {

					// Uses the rate of the first list entry as the price per unit of weight.
					goldPrice = priceBean.getData().getList().get(0).getRate();

				}

				break;
			case HttpCodes.ADDRESSLISTRESULTCODE:// 获取邮寄地址
				
				//获取实时金价
				refreshGoldPrice();
				
				Log.v("邮寄地址", content);
				AddressBean addressBean = AddressBean.parser(content);
				if (addressBean.getMsg().getCode().equals("0")) {

					addressList = addressBean.getData().getList();
					// An empty list leaves firstAddressBean unchanged, so the user must pick an
					// address before submitting.
					if (addressList.size() > 0) {
						firstAddressBean = addressList.get(0);
						txtAddress.setText(firstAddressBean.getAddress());
						txtNameandTel.setText(firstAddressBean.getName() + " "
								+ firstAddressBean.getTeleNo());
					}
				} else {
					showToast(addressBean.getMsg().getText());
				}

				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			// Every failed request shows the same generic toast, whichever request it was.
			showToast(R.string.get_data_fail);
		}

		@Override
		public void onFinish(int resultCode) {
			// Runs after success or failure; only the deposit request re-enables the submit
			// button.
			CustomLoadingDialog.removeDialog();
			// 提交结束后允许再次提交
			if (resultCode == HttpCodes.GOLDOFLINECOMMITCODE) {
				btnOK.setClickable(true);
			}
		}

	}

}
