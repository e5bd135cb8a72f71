/*
 * Lets the user add a new shipping address, or edit or delete an existing one, depending on the
 * type extra read in loadData. A type of "2" fills the form from the serialized address bean and
 * switches the request URL and title to update mode, while "1" picks the add URL. Saving validates
 * the form in onClick, then saveAddress signs the fields and posts them; deleting goes through a
 * confirmation dialog to deleteAddress. Both requests share one response listener. On a "0" result
 * code it sets a result code that the address list screen watches, then closes the activity.
 */
package com.mz.chamberlain.mall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.AddressBean;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.utils.ViewUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 添加收货地址界面和修改收货地址
 */
@SuppressLint("NewApi")
public class AddAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText edit_name,edit_tel, edit_address;
	private Button btn_ok;
	/**
	 * Address being edited; it is set only when type is "2", so it stays null in add mode.
	 */
	private AddressBean.AddressList addressBean;
	private String type;//1:添加收货地址,2:修改收货地址
	/**
	 * Endpoint chosen in loadData and later used by saveAddress.
	 */
	private String url;
	private String tag = "AddAddressActivity";
	private DBHelper dbHelper;
	/**
	 * Delete confirmation dialog, kept in a field so both of its buttons can dismiss it.
	 */
	private Dialog dialog;
	@Override
	protected int loadLayout() {
		return R.layout.activity_lineoff_addaddress;
	}
	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_price_title);
		edit_name= (EditText) findViewById(R.id.edit_name);
		edit_tel= (EditText) findViewById(R.id.edit_tel);
		edit_address = (EditText) findViewById(R.id.edit_address);
		btn_ok = (Button) findViewById(R.id.btn_addaddress);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		btn_ok.setOnClickListener(this);
		title.setRightClick(this);
	}

	@Override
	protected void loadData() {
		dbHelper = new DBHelper(mContext);
		type = getIntent().getStringExtra("type");
		// The caller must supply the type extra; AddressManagerActivity passes "1" when adding and
		// "2" when editing.
		if (type.equals("2")) {
			url = HttpUrls.UPDATEADDRESS;
			//修改收货地址，界面赋值
			addressBean = (AddressBean.AddressList) getIntent().getExtras().getSerializable("addressBean");
			edit_name.setText(addressBean.getName());
			edit_tel.setText(addressBean.getTeleNo());
			edit_address.setText(addressBean.getAddress());
			title.setTitle(R.string.update_shipping_address);
			// Only edit mode gets a right-hand delete label. Its click reaches
			// showDelAddressDialog through onClick.
			title.setRightText(R.string.delete);
		}else if (type.equals("1")) {
			title.setTitle(R.string.lineoff_addaddress);
			url = HttpUrls.ADDADDRESS;
		}
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		String name,address,tel;
		switch (v.getId()) {
		//添加或修改收货地址
		case R.id.btn_addaddress:
			name = edit_name.getText().toString().trim();
			tel = edit_tel.getText().toString().trim();
			address = edit_address.getText().toString().trim();
			
			// Checks run in this order: name, phone present, phone format, address. The first
			// failure shows its toast and break skips the save, so each tap shows at most one
			// message.
			if (name.isEmpty()) {
				showToast(R.string.pleans_input_name);
				break;
			}
			if (tel.isEmpty()) {
				showToast(R.string.pleans_input_phone_tel);
				break;
			}
			if (!StringUtils.isMobileNO(tel)) {
				showToast(R.string.error_telNo);
				break;
			}
			if (address.isEmpty()) {
				showToast(R.string.please_input_detail_address);
				break;
			}
			saveAddress(name,tel,address);//请求数据
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.title_right_textview:
			showDelAddressDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加地址和修改地址  请求接口
	 * @param name
	 * @param tel
	 * @param address
	 */
	private void saveAddress(String name,String tel,String address) {
		try {
			// Name and address are URL-encoded before signing, so the signature covers the encoded
			// text that is sent. The phone number is left as typed.
			name = URLEncoder.encode(name, "UTF-8");
			address = URLEncoder.encode(address, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//加密参 数
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("data.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		paramMap.put("data.name", name);
		paramMap.put("data.teleNo",tel);
		paramMap.put("data.address", address);
		// Only edit mode sends the record id, which tells the server which address to update.
		if (type.equals("2")) {//修改的传参
			paramMap.put("data.id",addressBean.getId());
		}
		String sign = DESMD5Utils.dsigndispost(paramMap);
		
		AbRequestParams params = new AbRequestParams();
		params.put("data.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		params.put("data.name", name);
		params.put("data.teleNo",tel);
		params.put("data.address", address);
		if (type.equals("2")) {//修改地址的传参
			params.put("data.id",addressBean.getId());
		}
		params.put("sign", sign);
		
		// Posts to the URL picked in loadData. ADDADDRESSSTRESULTCODE lets the shared listener
		// tell a save apart from a delete.
		mAbHttpUtil.post(url,HttpCodes.ADDADDRESSSTRESULTCODE, params, new AddAddressResponseListener());
	}
	
	/**
	 * 删除地址请求
	 */
	private void deleteAddress(String addressId) {
		//加密参    数
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("data.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		paramMap.put("data.id", addressId);
		String sign = DESMD5Utils.dsigndispost(paramMap);
		
		AbRequestParams params = new AbRequestParams();
		params.put("data.userId", dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)}));
		params.put("data.id", addressId);
		params.put("sign", sign);
		// DELETEADDRESSRESULTCODE makes the shared listener show the delete message.
		mAbHttpUtil.post(HttpUrls.DELETEADDRESS ,HttpCodes.DELETEADDRESSRESULTCODE, params, new AddAddressResponseListener());
	}
	
	/**
	 * 删除地址确认对话框
	 */
	
	private void showDelAddressDialog(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.two_btn_tips_dialog,null);
		TextView title = (TextView) view.findViewById(R.id.two_btn_dialog_title_tv);
		title.setText("确定删除收货地址？");
		Button sureBtn = (Button) view.findViewById(R.id.two_btn_dialog_sure_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.two_btn_dialog_cancel_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses first, then deletes only when an address bean with a non-empty id
				// exists, which is the case only in edit mode.
				if(dialog != null){
					dialog.dismiss();
				}
				if (addressBean != null) {
					String addressId = addressBean.getId();
					if (!addressId.isEmpty()) {
						deleteAddress(addressId);
					}
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		// The dialog field is assigned here, after the listeners are attached; the buttons read it
		// only when clicked, by which time it is set.
		dialog = ViewUtils.showDialog(mContext, view);
	}
	
	
	/**
	 * 添加地址，修改地址和删除地址的接口                  回调
	 * 
	 */
	class AddAddressResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			MsgBean addBean = MsgBean.parser(content);
			if (addBean != null) {
				// Code "0" means success. Any other code shows the server's text and keeps the
				// screen open so the user can retry.
				if (addBean.getMsg().getCode().equals("0")) {
					switch (resultCode) {
					//添加或修改地址
					case HttpCodes.ADDADDRESSSTRESULTCODE:
						// Type "1" shows the added message; any other type shows the updated
						// message.
						if(type.equals("1"))
						showToast(R.string.add_address_sucess);
						else
						showToast(R.string.update_success);
						break;
					//删除地址
					case HttpCodes.DELETEADDRESSRESULTCODE:
						showToast(R.string.delete_success);
						break;
					default:
						break;
					}
					// Both save and delete report ADDADDRESSSTRESULTCODE as the activity result,
					// which AddressManagerActivity checks before reloading its list from page 1.
					setResult(HttpCodes.ADDADDRESSSTRESULTCODE);
					finish();
				}else {
					showToast(addBean.getMsg().getText());
				}
			}else {
				showToast(R.string.get_data_fail);
			}
		}

		@Override
		public void onStart(int resultCode) {
			// onStart shows the shared loading dialog and onFinish removes it, so it wraps each
			// request.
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
