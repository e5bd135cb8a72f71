/*
 * Collects the shipping details and payment password for returning a gold deposit as physical
 * goods, then posts the return request. loadData reads the trade record from the "gold" extra, and
 * reqServer loads the user's first page of addresses and preselects the first one. The address row
 * opens the address manager, whose result replaces the selection in onActivityResult. The return
 * button opens a password dialog whose OK and cancel buttons are routed back into this activity's
 * onClick, where the form is validated and returnGold is called. One listener class serves both
 * requests by request code, and a successful return sends a broadcast, opens the success screen
 * and finishes.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.AddressBean;
import com.mz.chamberlain.bean.GoldDepositRecordBean;
import com.mz.chamberlain.bean.LineOfGoldBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 实物归还界面
 */
@SuppressLint("NewApi")
public class MaterialObjectReturnActivity extends BaseActivity implements View.OnClickListener {
	//地址列表 请求码
	private static final int GETADDRESSREQCODE = 1001;
	//归还成功广播的action
	private final String ACTION_NAME = "isReceive";


	private EditText nameEditText; // 收件人姓名
	private EditText phoneEditText; // 收件人电话
	private EditText companyEditText; // 快递公司
	private EditText orderNoEditText; // 快递单号
	private TextView addressTextView; // 地址信息
	private EditText payPassEditText; // 支付密码
	private TextView nameTextView; //姓名电话
	private Button returnButton; // 归还按钮
	private LinearLayout addressLinearLayout; // 地址
	private LinearLayout introLinearLayout; // 说明

	private Intent intent;
	private DBHelper dbHelper;
	/**
	 * Rebuilt on every press of the return button, so the cancel case dismisses the most recently
	 * shown dialog.
	 */
	private Dialog dialog;

	private List<AddressBean.AddressList> addressList; // 地址列表
	/**
	 * Current shipping address, set from the first entry of the address list response or from the
	 * address manager's result; submission is blocked while it is null.
	 */
	private AddressBean.AddressList firstAddressBean; // 首先地址bean

	private String tradeId; // 交易id
	/**
	 * Sent as trade.returnType and never changed in this class.
	 */
	private String tradeType = "2"; // 归还类型

	private String name; // 收件人姓名
	private String tel; // 收件人电话
	private String company; // 快递公司
	private String courierOrder; // 快递单号
	/**
	 * Gold amount from the trade record, shown in the password dialog and passed to the success
	 * screen.
	 */
	private String returnNum; // 归还数量
	private String proName; // 产品名称
	@Override
	protected int loadLayout() {
		return R.layout.activity_material_object_return;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.material_object_return_title);
		introLinearLayout = (LinearLayout) findViewById(R.id.material_introduce_linearlayout);
		nameEditText = (EditText) findViewById(R.id.material_object_return_name_edittext);
		phoneEditText = (EditText) findViewById(R.id.material_object_return_phone_edittext);
		companyEditText = (EditText) findViewById(R.id.material_object_return_comName_edittext);
		orderNoEditText = (EditText) findViewById(R.id.material_object_return_id_edittext);
		addressTextView = (TextView) findViewById(R.id.material_object_return_address_textview);
		nameTextView = (TextView) findViewById(R.id.material_object_return_name_textview);
		returnButton = (Button) findViewById(R.id.material_object_return_button);
		addressLinearLayout = (LinearLayout) findViewById(R.id.material_object_return_address_linearlayout);
	}

	@Override
	protected void regListener() {

		title.setBackClick(this);
		returnButton.setOnClickListener(this);
		addressLinearLayout.setOnClickListener(this);
		introLinearLayout.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("归还");
		dbHelper = new DBHelper(mContext);
		intent = getIntent();
		// Precondition: the launching screen must put a GoldDepositRecord under "gold", otherwise
		// the next line throws NullPointerException.
		GoldDepositRecordBean.GoldDepositRecord gold = (GoldDepositRecordBean.GoldDepositRecord) intent.getSerializableExtra("gold");
		returnNum = gold.getTradeGold();
		tradeId = gold.getId();
		proName = gold.getProName();
	}

	@Override
	protected void reqServer() {
		// getAddressList uses dbHelper, which loadData creates, so loadData must already have run.
		getAddressList();  
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 说明
		case R.id.material_introduce_linearlayout:
			Intent introintent = new Intent(mContext,
					CurrentToRegularlyIntroduceActivity.class);
			introintent.putExtra("action", "returnintro");
			startActivity(introintent);
			break;

			// 地址

		case R.id.material_object_return_address_linearlayout:
			// Passes the current selection id, or an empty string when none is selected; the
			// chosen address comes back through onActivityResult.
			Intent intent = new Intent(mContext, AddressManagerActivity.class);
			if(firstAddressBean!=null){
				intent.putExtra("checkId", firstAddressBean.getId());
			}else{
				intent.putExtra("checkId", "");
			}
			startActivityForResult(intent, GETADDRESSREQCODE);
			break;

			//	归还提交按钮
		case R.id.material_object_return_button:
			showCounterDialog();
			break;

			// 返回
		case R.id.title_back_imageview:
			finish();
			break;

			// 对话框点击确定
		case R.id.btn_dialog_ok:

			// The OK button belongs to the dialog but uses this activity as its listener, so every
			// field is read at confirm time rather than when the dialog opens.
			name = nameEditText.getText().toString().trim();
			tel = phoneEditText.getText().toString().trim();
			company = companyEditText.getText().toString().trim();
			courierOrder = orderNoEditText.getText().toString().trim();
			String pass = payPassEditText.getText().toString().trim();

			// Checks stop at the first empty value, in field order, and the address is checked
			// last, so a missing address is reported only after all text fields are filled.
			if (name.isEmpty()) { // 判断收件人姓名
				showToast("请输入姓名");
				return;
			}
			if (tel.isEmpty()) { // 判断收件人手机号
				showToast("请输入电话");
				return;
			}
			if (company.isEmpty()) { // 判断快递公司
				showToast("请输入快递公司名称");
				return;
			}

			if (courierOrder.isEmpty()) { // 判断快递单号
				showToast("请输入快递单号");
				return;
			}
			if (pass.isEmpty()) { // 判断密码
				showToast("请输入密码");
				return;
			}
			if (firstAddressBean == null) { // 判断收货地址
				showToast("请选择收货地址");
				return;
			}
			// The dialog stays open here, so after a server error the user can correct the
			// password and press OK again.
			returnGold(tradeId, pass, tradeType, name, tel, company, courierOrder,
					firstAddressBean.getId());
			break;

			// 对话框
		case R.id.dialog_cancle_button:
			if(dialog!=null){
				dialog.dismiss();// 关闭对话框
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GETADDRESSREQCODE: // 获取收货地址
			// Only the address manager's result code updates the selection; any other code keeps
			// the previous address.
			if (resultCode == HttpCodes.ADDRESSLISTRESULTCODE) {
				firstAddressBean = (AddressBean.AddressList)data.getExtras().getSerializable("ad");
				if(firstAddressBean!=null){
					addressTextView.setText(firstAddressBean.getAddress()); // 地址
					nameTextView.setText(firstAddressBean.getName()+" "+firstAddressBean.getTeleNo());
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 输入密码弹框
	 *
	 */
	private void showCounterDialog() {
		// A new dialog and a new password field are created on each call; payPassEditText always
		// points at the latest one, which the OK case reads.
		dialog = new Dialog(mContext,
				R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.payment_dialog, null);

		Button topay = (Button) view.findViewById(R.id.btn_dialog_ok);
		Button cancleButton = (Button) view.findViewById(R.id.dialog_cancle_button);
		TextView txtInfo = (TextView) view.findViewById(R.id.dialog_info);

		payPassEditText = (EditText) view.findViewById(R.id.dialog_edit);

		payPassEditText.setHint("请输入支付密码");
		// DialerKeyListener restricts typing to phone-dialer characters, mainly digits.
		payPassEditText.setKeyListener(DialerKeyListener.getInstance());

		cancleButton.setOnClickListener(this);
		topay.setOnClickListener(this);
		// The amount is formatted by StringUtils.smallFormatDouble with 4 as its precision
		// argument before being shown in grams.
		txtInfo.setText("归还数量：" + StringUtils.smallFormatDouble(returnNum, 4) + "克");
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is the screen width minus 100 pixels, for example 980 on a 1080-pixel-wide
		// display.
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);

	}
	
	//获取地址列表
	private void getAddressList(){

		// Only the map feeds dsigndispost; params carries the same pairs plus the resulting sign,
		// so both lists are kept in step.
		HashMap<String, String> map = new HashMap<String, String>();
		// Only the first page of up to 10 addresses is requested, and its first entry becomes the
		// default.
		map.put("pageNum", "1");
		map.put("numPerPage", "10");
		map.put("data.userId", dbHelper.queryUID(ShareUtils
				.getUserName(mContext)));

		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", "1");
		params.put("numPerPage", "10");
		params.put("data.userId",dbHelper.queryUID(ShareUtils
				.getUserName(mContext)));
		params.put("sign", sign);
		// ADDRESSLISTRESULTCODE serves as the request code here and as the activity result code in
		// onActivityResult.
		mAbHttpUtil.post(HttpUrls.ADDRESSLIST, HttpCodes.ADDRESSLISTRESULTCODE, params,
				new MaterialReturnResponseListener());

	}


	/**
	 *  实物归还公共方法
	 * @param phoneNo (收件人电话)
	 * @param courierCompany （快递公司）
	 * @param courierOrder（快递单号）
	 * @param addressId（地址id）
	 */
	private void returnGold(String tradeId, String payPwd, String tradeType,
			String name, String phoneNo, String courierCompany,
			String courierOrder, String addressId) {

		// Name and company are encoded before either the map or params is built, so the signed
		// values are the encoded ones; UTF-8 is always supported on the platform, so the catch
		// does not run in practice.
		try {
			name = URLEncoder.encode(name, "utf-8");
			courierCompany = URLEncoder.encode(courierCompany, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("trade.userId", dbHelper.queryUID(ShareUtils.getUserName(mContext)));
		map.put("trade.id", tradeId);
		// The password is DES-encoded with HttpUrls.desKey for both the map and params, so the
		// plain text goes into neither.
		map.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		map.put("trade.returnType", tradeType);
		map.put("trade.name", name);
		map.put("trade.phoneNo", phoneNo);
		map.put("trade.courierCompany", courierCompany);
		map.put("trade.courierOrder", courierOrder);
		map.put("trade.addressId", addressId);
		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("trade.userId", dbHelper.queryUID(ShareUtils.getUserName(mContext)));
		params.put("trade.id", tradeId);
		params.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		params.put("trade.returnType", tradeType);
		params.put("trade.name", name);
		params.put("trade.phoneNo", phoneNo);
		params.put("trade.courierCompany", courierCompany);
		params.put("trade.courierOrder", courierOrder);
		params.put("trade.addressId", addressId);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.RETURNGOLDDEPOSIT, HttpCodes.MATERIALOBJECTRETURNCODE, params, new MaterialReturnResponseListener());
	}

	// 地址列表及实物归还请求监听
	class MaterialReturnResponseListener extends AbStringHttpResponseListener{
		/**
		 * reqCode is the code passed to post and selects the branch; codes not listed are ignored.
		 */
		public void onSuccess(int statusCode, int reqCode, String content) {
			Log.v("实物归还", content);
			switch (reqCode) {
			case HttpCodes.ADDRESSLISTRESULTCODE:
				Log.v("邮寄地址",content);
				AddressBean addressBean = AddressBean.parser(content);
				if (addressBean.getMsg().getCode().equals("0")) {
					addressList = addressBean.getData().getList();
					// An empty list leaves any earlier selection in place.
					if(addressList.size()>0){
						firstAddressBean = addressList.get(0);
						addressTextView.setText(firstAddressBean.getAddress()); // 地址
						nameTextView.setText(firstAddressBean.getName()+" "+firstAddressBean.getTeleNo());
					}

				} else {
					showToast(addressBean.getMsg().getText());
				}
				break;
			case HttpCodes.MATERIALOBJECTRETURNCODE:
				LineOfGoldBean orderBean = LineOfGoldBean.parser(content);
				if (orderBean != null) {

					if (orderBean.getMsg().getCode().equals("0")) {
						//发送归还成功的广播
						Intent intent = new Intent(ACTION_NAME);
						intent.putExtra("isReceive", "3"); //这个反传值的标识
						sendBroadcast(intent);

						// The success screen receives the title, the returned amount and the
						// product name.
						Intent i = new Intent (mContext,ExchangeSuccessActivity.class);
						i.putExtra("title", "归还");
						i.putExtra("returnNum", returnNum);
						i.putExtra("proName", proName);
						startActivity(i);
						finish();
					} else {
						showToast(orderBean.getMsg().getText());
					}

				} else {
					showToast(R.string.get_data_fail);
				}
				break;
			}

		}

		/**
		 * Each request shows the shared loading dialog on start, and onFinish removes it.
		 */
		public void onStart(int reqCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		/**
		 * Any transport failure shows the generic failure toast for both requests.
		 */
		public void onFailure(int statusCode, int reqCode, String content, Throwable error) {
			Log.v("statusCode", statusCode+"");
			showToast(R.string.get_data_fail);
		}

		public void onFinish(int reqCode) {
			CustomLoadingDialog.removeDialog();
		}
	};

}
