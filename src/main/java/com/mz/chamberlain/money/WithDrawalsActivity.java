/*
 * Android screen that withdraws the user's cash balance to a bank card. The balance comes from the
 * local database in loadData, and reqServer fetches the user's bank cards and preselects the first
 * one; the user can pick another card through BankCardManageActivity, which returns it in
 * onActivityResult. Submitting checks the amount, opens a pay-password dialog and then sends a
 * signed POST. Both requests share one listener, which tells them apart by result code and, after
 * a successful withdrawal, sets a result and closes the screen. getBankList uses mDbHelper, which
 * is created in loadData, so loadData must run before reqServer.
 */
package com.mz.chamberlain.money;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.BankCardBean;
import com.mz.chamberlain.bean.BankCardBean.BankList;
import com.mz.chamberlain.bean.MsgBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.more.BankCardManageActivity;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.utils.ViewUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;

/**
 * 提现界面
 * 
 */
@SuppressLint("NewApi")
public class WithDrawalsActivity extends BaseActivity implements OnClickListener {
	private TextView balanceTv;
	private Button submitBtn;
	private EditText amountEdtTxt;
	private Dialog payDialog;
	private TextView bankNameTv,bankNoTv;
	/**
	 * Card that receives the money: null until the bank list or the chooser supplies one, and
	 * submit refuses to continue while it is null.
	 */
	private BankList bankBean;
	private LinearLayout bankLv;
	/**
	 * Balance parsed once from the local cash account; submit compares amounts against it, and
	 * nothing here refreshes it from the server.
	 */
	private double balance;
	private String userName;
	private DBHelper mDbHelper;
	private String tag=WithDrawalsActivity.class.getSimpleName();
	/**选择银行卡请求**/
	private static final int CHOOSEBANKCARDREQUEST=1;
	@Override
	protected int loadLayout() {
		return R.layout.activity_withdrawals;
	}

	@Override
	protected void findView() {
		title=(TitleActivity) findViewById(R.id.withdrawals_title);
		balanceTv=(TextView) findViewById(R.id.withdrawals_balance_tv);
		amountEdtTxt=(EditText) findViewById(R.id.withdrawals_amount_edttx);
		submitBtn=(Button) findViewById(R.id.withdrawals_submit_btn);
		bankNameTv=(TextView) findViewById(R.id.withdrawals_bank_name_tv);
		bankNoTv=(TextView) findViewById(R.id.withdrawals_bank_no_tv);
		bankLv=(LinearLayout) findViewById(R.id.withdrawals_bank_lv);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		submitBtn.setOnClickListener(this);
		bankLv.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.withdrawals);
		mDbHelper=new DBHelper(mContext);
		userName=ShareUtils.getUserName(mContext);
		balanceTv.setText(mDbHelper.queryCashAccount(userName));
		// An empty stored amount is treated as 0, so every positive amount then fails the balance
		// check.
		if(mDbHelper.queryCashAccount(userName).isEmpty()){
			balance=Double.valueOf("0.00");
		}else{
			balance=Double.valueOf(mDbHelper.queryCashAccount(userName));
		}
	}

	@Override
	protected void reqServer() {
		getBankList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.withdrawals_submit_btn:
			//校验提现金额
			String withdrawalsMoney=amountEdtTxt.getText().toString().trim();
			// Checks run in this order: "12.345" fails the two-decimal rule, and "0" passes the
			// number check but fails the <=0 check.
			if(!StringUtils.isNumber(withdrawalsMoney)){
				showToast(R.string.please_input_withdrawals_amount);
				return;
			}
			if(StringUtils.isDecimalExceedLength(withdrawalsMoney, 2)){
				showToast("小数点后最多2位");
				return;
			}
			Double withdrawals=Double.valueOf(withdrawalsMoney);
			if(withdrawals<=0){
				showToast(R.string.please_input_withdrawals_amount);
				return;
			}
			// The balance check comes before the 50000 cap, so 60000 against a balance of 100
			// reports low balance, while 60000 against 80000 hits the cap.
			if(withdrawals>balance){
				showToast(R.string.lack_balance);
				return;
			}
			if(withdrawals>50000){
				showToast("单笔提现最多不能超过5万");
				return;
			}
			if(bankBean==null){
				showToast("请选择提现银行卡");
				return;
			}
			showPwdDialog(withdrawals);
			break;
		case R.id.withdrawals_bank_lv://选择提现银行卡
			Intent bankIntent=new Intent(mContext,BankCardManageActivity.class);
			// The current card is passed so the chooser can start from it; the pick comes back
			// through onActivityResult with CHOOSEBANKCARDREQUEST.
			bankIntent.putExtra("isChoose", true);
			Bundle bundle=new Bundle();
			bundle.putSerializable("bankBean", bankBean);
			bankIntent.putExtras(bundle);
			startActivityForResult(bankIntent, CHOOSEBANKCARDREQUEST);
			break;
		}
	}
	 /**
     * 得到返回码 
     * @param requestCode
     * @param resultCode
     * @param data
     */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        switch (requestCode)  {

        case CHOOSEBANKCARDREQUEST:
            // A card is taken only when the chooser returns BANKCARDRESULTCODE with a non-null
            // bankBean extra; otherwise the previous selection stays.
            if (resultCode == HttpCodes.BANKCARDRESULTCODE) { 
            	if(data!=null&&data.getExtras().getSerializable("bankBean")!=null){
            		bankBean=(BankList) data.getExtras().getSerializable("bankBean");
                	bankNameTv.setText(bankBean.getBankName());
                	// Shows only the last four characters: "6222021234567890" becomes "尾号7890",
                	// and numbers of four characters or fewer are shown whole.
                	bankNoTv.setText("尾号"+( bankBean.getBankNo().length()>4?bankBean.getBankNo().substring(bankBean.getBankNo().length()-4, bankBean.getBankNo().length()):bankBean.getBankNo()));
            	}            	           
            }            
            break;
        default:
            break;
        }
    }
	/**
	 * 输入密码
	 * @param withdrawalsMoney
	 */
	private void showPwdDialog(final double withdrawalsMoney){
		View view=LayoutInflater.from(mContext).inflate(R.layout.pay_pwd_dialog, null);
		TextView titleTv=(TextView) view.findViewById(R.id.pay_pwd_dialog_title_tv);
		// The amount is shown to two decimals through smallFormatDouble, while the unformatted
		// double is what gets sent.
		titleTv.setText("提现金额 : "+StringUtils.smallFormatDouble(withdrawalsMoney+"", 2)+"元");
		final EditText pwdEdtTxt=(EditText) view.findViewById(R.id.pay_pwd_dialog_pwd_edttxt);
		Button dialogPayBtn=(Button) view.findViewById(R.id.pay_pwd_dialog_pay_btn);
		Button cancleBtn=(Button) view.findViewById(R.id.dialog_cancle_button);
		dialogPayBtn.setText(R.string.withdrawals);
		dialogPayBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd=pwdEdtTxt.getText().toString();
				if(pwd.isEmpty()){
					showToast(R.string.please_input_pay_pwd);
				}else if(pwd.length()<6){
					showToast("支付密码不能少于6位");
				}else{
					if(payDialog!=null){
						payDialog.dismiss();
					}
					withdrawals(withdrawalsMoney, pwd);
				}
			}
		});
		cancleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(payDialog!=null){
					payDialog.dismiss();
				}
			}
		});
		// payDialog is assigned only after the listeners exist, which is why both of them
		// null-check it.
		payDialog=ViewUtils.showDialog(mContext, view);			
	}
	/**
	 * 提现
	 * @param withdrawalsMoney
	 * @param payPwd
	 */
	private void withdrawals(double withdrawalsMoney,String payPwd){
		HashMap<String, String> map=new HashMap<String, String>();
		// The map and params carry the same four fields; the signature covers only the map, so any
		// field change must be made in both places.
		map.put("data.userId", mDbHelper.queryUID(userName));
		// Double-to-string concatenation sends 100 as "100.0".
		map.put("data.tradeMoney", withdrawalsMoney+"");
		map.put("userBank.id", bankBean.getId());
		// The password is DES-encoded with HttpUrls.desKey before it is signed and sent, and the
		// same encoding is repeated for params.
		map.put("payPwd",DESMD5Utils.doDESEncode(payPwd,HttpUrls.desKey));//加密
		String sign=DESMD5Utils.dsigndispost(map);
		AbRequestParams params=new AbRequestParams();
		params.put("data.userId", mDbHelper.queryUID(userName));
		params.put("data.tradeMoney", withdrawalsMoney+"");
		params.put("userBank.id", bankBean.getId());
		params.put("payPwd",DESMD5Utils.doDESEncode(payPwd,HttpUrls.desKey));//加密
		// The sign is added after being computed, so it is not part of the signed fields.
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.WITHDRAWALS, HttpCodes.WITHDRAWALSRESULTCODE, params, new WithdrawalsResponseListener());
	}
	/**
	 * 获取银行卡列表
	 */
	private void getBankList(){
    	// This local userName hides the field of the same name.
    	String userName=ShareUtils.getUserName(mContext);
    	HashMap<String, String> map=new HashMap<String, String>();
    	// Asks only for the first page of 10 cards, so any card beyond that is reachable only
    	// through the chooser.
    	map.put("pageNum", 1+"");
    	map.put("numPerPage", 10+"");
    	map.put("userBank.userId", mDbHelper.queryUID(userName));
    	String sign=DESMD5Utils.dsigndispost(map);
    	AbRequestParams params=new AbRequestParams();
 		params.put("pageNum", 1+"");
 		params.put("numPerPage", 10+"");
 		params.put("userBank.userId", mDbHelper.queryUID(userName));
 		params.put("sign", sign);
 		mAbHttpUtil.post(HttpUrls.BANKCARDLIST, HttpCodes.BANKCARDRESULTCODE, params,new WithdrawalsResponseListener());    	
    }
	/**
	 * 网络请求回调处理类
	 * 
	 * 
	 */
	class WithdrawalsResponseListener extends AbStringHttpResponseListener {
		@Override// 失败处理
		public void onFailure(int statusCode, int resultCode,
				String content, Throwable error) {
			// resultCode is the request code given to post, so each request gets its own failure
			// message.
			switch (resultCode) {
			case HttpCodes.WITHDRAWALSRESULTCODE:
				showToast(R.string.withdrawal_fail);
				break;
			case HttpCodes.BANKCARDRESULTCODE:
				showToast(R.string.load_bank_card_fail);
				break;
			}
		}

		@Override// 成功处理
		public void onSuccess(int statusCode, int resultCode,
				String content) {
			Log.i(tag, content);
			switch (resultCode) {
			case HttpCodes.WITHDRAWALSRESULTCODE:
				MsgBean withdrawalBean=MsgBean.parser(content);
				if(withdrawalBean!=null){
					// A code of "0" means success; any other code shows the server's text.
					if(withdrawalBean.getMsg().getCode().equals("0")){
						showToast(R.string.withdrawal_success);
						// WITHDRAWALSRESULTCODE is returned to the caller so it can react to a
						// completed withdrawal.
						setResult(HttpCodes.WITHDRAWALSRESULTCODE);
						finish();
					}else{
						showToast(withdrawalBean.getMsg().getText());
						Log.v("提现", withdrawalBean.getMsg().getText());
					}
				}else{
					showToast(R.string.withdrawal_fail);
				}
				break;
			case HttpCodes.BANKCARDRESULTCODE:
				BankCardBean bankCardBean=BankCardBean.parser(content);
				if(bankCardBean!=null){
					if(bankCardBean.getMsg().getCode().equals("0")){
						// An empty list leaves bankBean untouched, so with no cards submit keeps
						// asking for one.
						if(bankCardBean.getData().getBankList().size()>0){
							// The first card from the server replaces the current selection,
							// including one picked in the chooser if this response arrives later.
							bankBean=bankCardBean.getData().getBankList().get(0);
							bankNameTv.setText(bankBean.getBankName());
		            		bankNoTv.setText("尾号"+( bankBean.getBankNo().length()>4?bankBean.getBankNo().substring(bankBean.getBankNo().length()-4, bankBean.getBankNo().length()):bankBean.getBankNo()));
		            	}
					}else{
						showToast(bankCardBean.getMsg().getText());
					}
				}else{
					showToast(R.string.get_bank_info_fail);
				}
				break;
			}
		}
		@Override
		public void onStart(int resultCode) {
			// Each request shows the shared loading dialog on start and removes it on finish,
			// whether the request succeeded or failed.
			CustomLoadingDialog.showDialog(mContext);
		}
		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}
	}
}
