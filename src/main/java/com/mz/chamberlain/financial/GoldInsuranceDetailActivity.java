/*
 * Shows the purchase page for one gold insurance product: the live gold price, a gram quantity
 * field, an optional cash-account deduction and the amount still to pay, then submits a signed
 * purchase after a password dialog. A price request runs on load and then once a minute while the
 * page is visible. The timer thread posts to a handler, and the handler issues the request. Each
 * price response, each quantity edit and each toggle of the cash checkbox recomputes the shared
 * fields number, totleMoney, needPay and payType. buyInsurance sends these fields, and both
 * requests report back through the same listener, which branches on the result code.
 */
package com.mz.chamberlain.financial;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.BuyGoldBean;
import com.mz.chamberlain.bean.GoldChartsBean;
import com.mz.chamberlain.bean.GoldInsuranceBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.utils.WebActivity;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
*  黄金保险购买详情页面
*/
@SuppressLint("NewApi")
public class GoldInsuranceDetailActivity extends BaseActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	private TextView goldpriceTextview;
	private TextView baoxianlvTextview;
	private EditText buyNumEdittext;
	private TextView needPayTextview;
	private Button payButton;
	private CheckBox agreementCheckbox;
	private CheckBox moneyCheckbox;
	
	/**
	 * Message code that the timer task sends to the handler to ask for a price refresh.
	 */
	private static final int REFRESHGOLDPIRCE = 1;
	private static final int LOGINREQUEST = 2;
	private static final int GOLDACCOUNTREQUEST = 3;
	private Timer goldPricetimer;
	private TimerTask taimerTask;
	
	private Intent intent;
	private DBHelper dbHelper;
	private double cashBalance = 0;//现金账户余额
	private double needPay = 0;//还需支付
	/**
	 * Price per gram from the latest price response; it stays 0 until the first response arrives,
	 * so any total computed before then is 0 and the pay button refuses it.
	 */
	private double goldPrice;
	private double number;
	/**
	 * Total cost, always number * goldPrice; e.g. 2 g at 300 gives 600.
	 */
	private double totleMoney;
	/**
	 * "1" when cash covers the whole total, "3" when cash covers part of it, "2" when cash is not
	 * used; it is sent with the purchase and chooses the screen shown after success.
	 */
	private String payType;
	private String proId;
	
	private Dialog dialog;
	private EditText payPassEditText;
	
	/**
	 * Created when the activity is constructed, so it runs on the main thread; this lets the
	 * timer's background thread trigger the request without touching views itself.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESHGOLDPIRCE:
				Log.i("REFRESHGOLDPIRCE", "timer+");
				refreshGoldPrice();
				break;
			default:
				break;
			}
		};
	};
	

	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_insurance_detail;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.gold_insurance_detail_title);
		goldpriceTextview = (TextView) findViewById(R.id.gold_insurance_detail_goldprice_textview);
		baoxianlvTextview = (TextView) findViewById(R.id.gold_insurance_detail_baoxianlv_textview);
		buyNumEdittext = (EditText) findViewById(R.id.gold_insurance_detail_buynum_edittext);
		agreementCheckbox = (CheckBox) findViewById(R.id.gold_insurance_detail_agreement_checkbox);
		moneyCheckbox = (CheckBox) findViewById(R.id.gold_insurance_detail_gold_pay_checkbox);
		needPayTextview = (TextView) findViewById(R.id.gold_insurance_detail_money_pay_textview);
		payButton = (Button) findViewById(R.id.gold_insurance_detail_pay_button);
	}

	@Override
	protected void regListener() {
		title.setBackClick(GoldInsuranceDetailActivity.this);
		payButton.setOnClickListener(GoldInsuranceDetailActivity.this);
		moneyCheckbox.setOnCheckedChangeListener(GoldInsuranceDetailActivity.this);
		buyNumEdittext.addTextChangedListener(new BuyNumEditTextTextChangeListener());
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.jin_baoxian);
		intent = getIntent();
		// The "gold" extra must be present; its id is kept in proId for the purchase request, and
		// its price is only displayed.
		GoldInsuranceBean.GoldInsurance goldInsurance = (GoldInsuranceBean.GoldInsurance) intent.getSerializableExtra("gold");
		proId = goldInsurance.getId();
		baoxianlvTextview.setText("目前保险率费是"+goldInsurance.getPrice()+"元");
		
		dbHelper = new DBHelper(mContext);
		// The cash balance is read from the local database by the stored user name; an empty
		// result counts as 0.
		if (dbHelper.queryCashAccount(ShareUtils.getUserName(mContext)).isEmpty()) {
			cashBalance = Double.valueOf("0.00");
		}else {
			cashBalance = Double.valueOf(dbHelper.queryCashAccount(ShareUtils.getUserName(mContext)));
		}
		
		// A zero or negative balance locks the cash checkbox unchecked, so every total is paid in
		// full with payType "2".
		if (cashBalance <= 0) {
			moneyCheckbox.setChecked(false);
			moneyCheckbox.setClickable(false);
		}
		moneyCheckbox.setText("可用现金账户余额"+StringUtils.smallFormatDouble(cashBalance+"", 2)+"元");
		
		
	}

	@Override
	protected void reqServer() {
		// Fetches the price immediately, because the timer's first run comes only after a
		// one-minute delay.
		refreshGoldPrice();
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// A new timer starts on every resume and is cancelled on pause, so prices are not
		// refreshed while the page is hidden.
		goldPriceTimer();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (goldPricetimer!=null) {
			goldPricetimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gold_insurance_detail_pay_button:
			// The checks run in order: agreement ticked, then a positive total, and only then the
			// password dialog.
			if (!agreementCheckbox.isChecked()) {
				showToast(R.string.read_agree_agreement);
			} else if (totleMoney <= 0) {
				showToast(R.string.please_input_buy_money_or_quantity);
			} else {
				showCounterDialog();
			}
			break;
		case R.id.title_back_imageview:
			finish();
			break;
			
			/*弹出框的事件*/
		case R.id.btn_dialog_ok:
			// The dialog is dismissed before the password is checked, so after an empty password
			// the user must press pay again to reopen it.
			if (dialog != null){
				dialog.dismiss();
			}
			String payPass = payPassEditText.getText().toString().trim();
			if (payPass.isEmpty()) {
				showToast("请输入支付密码");
				return;
			}
			buyInsurance(payPass);
			break;
		case R.id.dialog_cancle_button:
			if (dialog != null){
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.gold_insurance_detail_gold_pay_checkbox:
			if (isChecked) {
				// Example: a total of 600 with a balance of 250 gives needPay 350 and payType "3";
				// with a balance of 800 it gives needPay 0 and payType "1"; unchecked, needPay is
				// 600 and payType "2".
				if (totleMoney - cashBalance > 0) {
					needPay = totleMoney - cashBalance;
					payType = "3";
				}else {
					needPay = 0;
					payType = "1";
				}
			}else {
				needPay = totleMoney;
				payType = "2";
			}
			needPayTextview.setText("还需支付"+StringUtils.smallFormatDouble(needPay+"", 2)+"元");
			break;

		default:
			break;
		}
	}

	/**
	 * 金价每分钟刷新一次
	 */
	private void goldPriceTimer(){
		// A fresh task and timer are built on each call because a cancelled Timer cannot schedule
		// again.
		taimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(REFRESHGOLDPIRCE);
			}
		};
		goldPricetimer = new Timer(true);
		// The daemon timer first fires after 60 seconds and then every 60 seconds until onPause
		// cancels it.
		goldPricetimer.schedule(taimerTask, 60000,60000);
	}
	/**
	 * 刷新金价
	 */
	private void refreshGoldPrice(){
		AbRequestParams params = new AbRequestParams();
		// Uses the same listener class as the purchase; onSuccess tells the two requests apart by
		// result code.
		mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE, HttpCodes.NOWGOLDPRICERESULTCODE, params, new BuyInsuranceResponseListener());
	}

	/*密码弹出框*/
	private void showCounterDialog(){
		dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.gold_insurance_detail_dialog, null);
		Button topay = (Button) view.findViewById(R.id.btn_dialog_ok);
		Button cancleButton = (Button) view.findViewById(R.id.dialog_cancle_button);
		TextView txtInfo = (TextView) view.findViewById(R.id.dialog_info);
		payPassEditText = (EditText) view.findViewById(R.id.dialog_edit);
		
		cancleButton.setOnClickListener(GoldInsuranceDetailActivity.this);
		topay.setOnClickListener(GoldInsuranceDetailActivity.this);
		// Shows the quantity in grams to four decimals, not the money amount.
		txtInfo.setText("交易金额：" + StringUtils.smallFormatDouble(number+"", 4)+"克");
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		 WindowManager windowManager = getWindowManager();  
	     Display display = windowManager.getDefaultDisplay();  
	     WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
	     // The width is applied after show(): the display width minus 100 pixels.
	     lp.width = display.getWidth() - 100; //设置宽度    
	     dialog.getWindow().setAttributes(lp);  
	}

	
	/**
	 * 购买保险
	 * @param payPwd
	 */
	private void buyInsurance(String payPwd){
		HashMap<String, String> map = new HashMap<String, String>();
		
		// The user id comes from the local database, looked up by the stored user name.
		String uid = dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)});
		map.put("trade.proId", proId);
		map.put("trade.tradeMoney", String.valueOf(totleMoney));
		map.put("trade.userId", uid);
		map.put("trade.tradeCount",String.valueOf(number));
		map.put("trade.payType",payType);

		
		// The password is DES-encoded with the shared key before it is put into the map and the
		// parameters.
		map.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		map.put("trade.bankMoney", String.valueOf(needPay));
		// The cash portion is the total minus the remainder, e.g. 600 - 350 = 250; it is 0 when
		// payType is "2".
		map.put("trade.xjMoney", String.valueOf(totleMoney - needPay));
		
		// The sign is computed over these eight map entries, and the request parameters below
		// repeat exactly the same values, then add the sign.
		String sign = DESMD5Utils.dsigndispost(map);
		
		AbRequestParams params = new AbRequestParams();
		params.put("trade.proId", proId);
		params.put("trade.tradeMoney", String.valueOf(totleMoney));
		params.put("trade.userId", uid);
		params.put("trade.tradeCount",String.valueOf(number));
		params.put("trade.payType",payType);
		
		
		params.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		params.put("trade.bankMoney", String.valueOf(needPay));
		params.put("trade.xjMoney", String.valueOf(totleMoney - needPay));
		params.put("sign", sign);
		
		mAbHttpUtil.post(HttpUrls.BUYGOLDSURE, HttpCodes.BUYGOLDSURECODE, params, new BuyInsuranceResponseListener());
			
	}
	
	//得到请求的结果
		class BuyInsuranceResponseListener extends AbStringHttpResponseListener{

			@Override
			public void onSuccess(int statusCode, int resultCode, String content) {
				switch (resultCode) {
				case HttpCodes.NOWGOLDPRICERESULTCODE:
					Log.i("黄金价格", content);
					GoldChartsBean goldCharts = GoldChartsBean.parser(content);
					// Code "0" marks success; the price is taken from the first list entry's rate.
					if (goldCharts!=null && goldCharts.getMsg().getCode().equals("0")) {
						goldpriceTextview.setText(StringUtils.smallFormatDouble(goldCharts.getData().getList().get(0).getRate()+"", 2));
						goldPrice = goldCharts.getData().getList().get(0).getRate();
						//按新金价重算已输入数量的金额
						new BuyNumEditTextTextChangeListener().afterTextChanged(buyNumEdittext.getText());
					}
					break;
					
				case HttpCodes.BUYGOLDSURECODE://购买黄金保险请求结果
					//如果弹出框存在，取消弹出框
					if (dialog != null){
						dialog.dismiss();
					}
					BuyGoldBean buyGoldBean = BuyGoldBean.parser(content);
					if (buyGoldBean != null) {
						
						if (buyGoldBean.getMsg().getCode().equals("0")) {
							setResult(RESULT_OK);
							// With payType "1" cash settled everything, so the records page opens
							// directly; otherwise the server's payData is loaded in WebActivity,
							// but only when an order number came back.
							if (payType.equals("1")) {
								Intent buySuccessIntent = new Intent(mContext, JinBaoXianRecordActivity.class);
								startActivity(buySuccessIntent);
								finish();
							}else {
							//购买成功处理， 跳转到支付的页面
								if (!buyGoldBean.getData().getOrderNo().isEmpty()) {
									Intent intent = new Intent(mContext,WebActivity.class);
									intent.putExtra("webContent",buyGoldBean.getData().getPayData());
									intent.putExtra("loadType", 1);
									intent.putExtra("title", "买入黄金");
									startActivity(intent);
									finish();
								}else {
									showToast(R.string.buy_fail);
								}
							}
						}else {
							showToast(buyGoldBean.getMsg().getText());
						}
						
					}else {
						showToast(R.string.get_data_fail);
					}
					break;

				default:
					break;
				}
				
			}

			@Override
			public void onStart(int resultCode) {
				// The loading dialog appears for every request handled by this listener, including
				// the minute refreshes, and onFinish removes it.
				CustomLoadingDialog.showDialog(mContext);
			}

			@Override
			public void onFailure(int statusCode, int resultCode, String error, Throwable e) {
			}

			@Override
			public void onFinish(int resultCode) {
				CustomLoadingDialog.removeDialog();
			}
			
		}
		
		
		class BuyNumEditTextTextChangeListener implements TextWatcher{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-numeric input, including an empty field, zeroes the totals and leaves
				// payType at its previous value.
				if (StringUtils.isNumber(s.toString())) {
					// Too many decimals only triggers a warning; the value is still used for the
					// totals.
					if (StringUtils.isDecimalExceedLength(s.toString(), 2)) {
						showToast(R.string.max_decimal_two);
					}
					number = Double.valueOf(s.toString());
					// The cash split below mirrors onCheckedChanged, so the checkbox and the
					// quantity field always produce the same needPay and payType for the same
					// inputs.
					totleMoney = number*goldPrice;
					if (moneyCheckbox.isChecked()) {
						if (totleMoney - cashBalance > 0) {
							needPay = totleMoney - cashBalance;
							payType = "3";
						}else {
							needPay = 0;
							payType = "1";
						}
					}else {
						needPay = totleMoney;
						payType = "2";
					}
				}else {
					number = 0;
					totleMoney = 0;
					needPay = 0;
				}
				needPayTextview.setText("还需支付"+StringUtils.smallFormatDouble(needPay+"", 2)+"元");
			}
			
		}

}
