/*
 * Lets the user bind a bank card. On start it fetches up to 50 bank names into a spinner. The
 * complete button checks the form, URL-encodes the free-text fields, signs them and posts the bind
 * request. One response listener serves both requests and tells them apart by the result code each
 * post was given; it also drives the loading dialog and the toasts. The spinner keeps bankName and
 * bankCode in fields that the bind step reads, and a successful bind sets result code
 * BINDBANKRESULTCODE and finishes, which the card list screen uses to reload its first page.
 */
package com.mz.chamberlain.more;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.adapter.BindBankCardAdapter;
import com.mz.chamberlain.bean.BindBankNameBean;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class AddBankCardActivity extends BaseActivity implements
		View.OnClickListener ,AdapterView.OnItemSelectedListener{
	private DBHelper mDbHelper;
	private BindBankCardAdapter adapter;
	private String tag = "AddBankCardActivity";
	private Button completeButton;
	private EditText nameEditText,idNumerEditText,bankNoEditText;
	private Spinner spinner;
	/**
	 * Bank list from the last successful name request; it stays null until that reply arrives, and
	 * spinner positions index into it.
	 */
	private List<BindBankNameBean.BindBankList> beans;
	/**
	 * Name and code of the selected bank, first set from the first list entry on load and then
	 * from each spinner selection; a null bankName means no list has been loaded.
	 */
	private String bankName,bankCode;
	private EditText phoneEdtTxt,provinceEdtTxt,cityEdtTxt,branchEdtTxt,subbranchEdtTxt;

	@Override
	protected int loadLayout() {
		return R.layout.activity_add_bank_card;
	}

	@Override
	protected void findView() {
		// title is a field of the base class; regListener and loadData both use it, so they rely
		// on findView having run first.
		title = (TitleActivity) findViewById(R.id.add_bank_card_title);
		nameEditText = (EditText) findViewById(R.id.add_bank_card_name_edittext);
		idNumerEditText = (EditText) findViewById(R.id.add_bank_id_number_edittext);
		bankNoEditText = (EditText) findViewById(R.id.add_bank_card_no_edittext);
		phoneEdtTxt = (EditText) findViewById(R.id.add_bank_phone_edittext);
		provinceEdtTxt = (EditText) findViewById(R.id.add_bank_province_edittext);
		cityEdtTxt = (EditText) findViewById(R.id.add_bank_city_edittext);
		branchEdtTxt = (EditText) findViewById(R.id.add_bank_branch_edittext);
		subbranchEdtTxt = (EditText) findViewById(R.id.add_bank_subbranch_edittext);
		spinner = (Spinner) findViewById(R.id.add_bank_bank_name_spinner);
		completeButton = (Button) findViewById(R.id.add_bank_card_complete_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		completeButton.setOnClickListener(this);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.bind_bank_card);
		mDbHelper = new DBHelper(mContext);
	}

	@Override
	protected void reqServer() {
		getBankName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.add_bank_card_complete_button:
			addBankCard();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps the bank fields in step with the spinner; the position comes from the adapter
		// built on beans, so it lies within that list.
		bankName = beans.get(position).getName();
		bankCode = beans.get(position).getBankCode();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Asks for the first page of bank names at 50 per page, so entries beyond the first 50 are
	 * never fetched. The sign value is computed over exactly the parameters sent, not including
	 * itself, so the map and params must hold the same keys and values.
	 */
	private void getBankName(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", "1");
		map.put("numPerPage", "50");
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", "1");
		params.put("numPerPage", "50");
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.BINDBANKNAME, HttpCodes.BINDBANKNAMERESULTCODE, params,
				new AddBankCardResponseListener());
	}
	
	
	@SuppressLint("NewApi")
	private void addBankCard(){
		// Name, ID number, card number and phone are required and are checked in this order, then a
		// bank from the loaded list. The first missing one shows its toast and stops the bind.
		// Province, city, branch and subbranch may be empty.
		String userName = nameEditText.getText().toString();
		if (userName.isEmpty()) {
			this.showToast(R.string.input_name);
			return;
		} 
		String idNo = idNumerEditText.getText().toString();
		if (idNo.isEmpty()) {
			this.showToast(R.string.id_number);
			return;
		}
		String bankNo = bankNoEditText.getText().toString();
		if (bankNo.isEmpty()) {
			this.showToast(R.string.input_bank_card_no);
			return;
		}
		String phone = phoneEdtTxt.getText().toString();
		if (phone.isEmpty()) {
			this.showToast(R.string.input_phone);
			return;
		}
		// A local copy is encoded below, so a second try after a failed bind sends the plain name again.
		String bankName = this.bankName;
		if (bankName == null) {
			this.showToast(R.string.get_bind_list_fail);
			return;
		}
		String province = provinceEdtTxt.getText().toString();
		String city = cityEdtTxt.getText().toString();
		String bankBranch = branchEdtTxt.getText().toString();
		String bankSubbranch = subbranchEdtTxt.getText().toString();
		
		// Encoding happens after the empty checks, so those checks see the raw text; the card
		// number, ID number, phone and bank code are sent unencoded.
		try {
			userName = URLEncoder.encode(userName, "UTF-8");
			province = URLEncoder.encode(province, "UTF-8");
			city = URLEncoder.encode(city, "UTF-8");
			bankBranch = URLEncoder.encode(bankBranch, "UTF-8");
			bankSubbranch = URLEncoder.encode(bankSubbranch, "UTF-8");
			bankName = URLEncoder.encode(bankName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The stored user name is the lookup key for the local user id that is sent as
		// userBank.userId.
		String mobilePhone = ShareUtils.getUserName(mContext);
		
		HashMap<String, String> map = new HashMap<String, String>();
		// The ID number goes under userBank.cardNo and the card number under userBank.bankNo; any
		// change to keys or values here must be mirrored in params below, or the sign will not
		// match what is sent.
		map.put("userBank.userId", mDbHelper.queryUID(new String[]{mobilePhone}));
		map.put("userBank.bankNo", bankNo);
		map.put("userBank.userName", userName);
		map.put("userBank.bankName", bankName);
		map.put("userBank.cardNo", idNo);
		map.put("userBank.telephone", phone);
		map.put("userBank.province", province);
		map.put("userBank.city", city);
		map.put("userBank.branchBankName", bankBranch);
		map.put("userBank.subBranchBankName", bankSubbranch);
		map.put("userBank.bankCode", bankCode);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userBank.userId", mDbHelper.queryUID(new String[]{mobilePhone}));
		params.put("userBank.bankNo", bankNo);
		params.put("userBank.userName", userName);
		params.put("userBank.bankName", bankName);
		params.put("userBank.cardNo", idNo);
		params.put("userBank.telephone", phone);
		params.put("userBank.province", province);
		params.put("userBank.city", city);
		params.put("userBank.branchBankName", bankBranch);
		params.put("userBank.subBranchBankName", bankSubbranch);
		params.put("userBank.bankCode", bankCode);
		params.put("sign", sign);
		// Same listener class as the name request; the result code picks the branch in onSuccess.
		mAbHttpUtil.post(HttpUrls.BINDBANK, HttpCodes.BINDBANKRESULTCODE, params,
				new AddBankCardResponseListener());
	}

	/**
	 * Every callback branches on the resultCode passed to post, not on the URL.
	 */
	class AddBankCardResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			switch (resultCode) {
			case HttpCodes.BINDBANKNAMERESULTCODE:
				BindBankNameBean bindNameBean = BindBankNameBean.parser(content);
				if (bindNameBean != null) {
					// Only code "0" loads the list; any other code, or a null parse, leaves beans
					// and bankName as they were and shows no toast.
					if (bindNameBean.getMsg().getCode().equals("0")) {
						beans = bindNameBean.getData().getBankList();
						adapter = new BindBankCardAdapter(mContext, beans);
						spinner.setAdapter(adapter);
						// Preselects the first bank so a bind can be sent without touching the
						// spinner; an empty list leaves bankName unset, and addBankCard then stops
						// with the list-failure toast.
						if (beans.size() > 0) {
							bankName = beans.get(0).getName();
							bankCode = beans.get(0).getBankCode();
						}
					} 
				} 
				break;
			case HttpCodes.BINDBANKRESULTCODE:
				MsgBean msgBean = MsgBean.parser(content);
				if (msgBean != null) {
					if (msgBean.getMsg().getCode().equals("0")) {
						showToast(R.string.bind_success);
						// BankCardManageActivity checks for this code in onActivityResult to
						// refresh its list.
						setResult(HttpCodes.BINDBANKRESULTCODE);
						finish();
					} else {
						// A server rejection shows the server's message text and keeps the form
						// open for another try.
						showToast(msgBean.getMsg().getText());
					}
				} else {
					showToast(R.string.bind_fail);
				}
				break;

			default:
				break;
			}
			
		}

		@Override
		public void onStart(int resultCode) {
			switch (resultCode) {
			case HttpCodes.BINDBANKNAMERESULTCODE:
				// Both requests show the same loading dialog, and onFinish removes it for the same
				// two codes.
				CustomLoadingDialog.showDialog(mContext);
				break;
			case HttpCodes.BINDBANKRESULTCODE:
				CustomLoadingDialog.showDialog(mContext);
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.i(tag, "onFailure");
			switch (resultCode) {
			case HttpCodes.BINDBANKNAMERESULTCODE:
				// A failed name request leaves bankName null, so addBankCard stops at its bank
				// check.
				showToast(R.string.get_bind_list_fail);
				break;
			case HttpCodes.BINDBANKRESULTCODE:
				showToast(R.string.bind_fail);
				break;
			default:
				break;
			}
		}

		@Override
		public void onFinish(int resultCode) {
			switch (resultCode) {
			case HttpCodes.BINDBANKNAMERESULTCODE:
				CustomLoadingDialog.removeDialog();
				break;
			case HttpCodes.BINDBANKRESULTCODE:
				CustomLoadingDialog.removeDialog();
				break;
			default:
				break;
			}
		}
	}

}
