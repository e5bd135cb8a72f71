/*
 * Lets a user buy gold either by a money amount or by a gram weight, shows the live price per
 * gram, and pays from a local cash balance, through WeChat Pay, or both. Typed input passes
 * through the two TextWatchers into totleMoney, goldQuantity and needPay. The pay button checks
 * these values and then fetches a fresh price; if the price changed, a confirm dialog recomputes
 * the amounts before the password dialog opens. The password dialog calls buyGold, and the server
 * reply either opens the success screen or builds and sends a signed WeChat payment request. A
 * one-minute timer refreshes the shown price through mHandler; it is stopped while the password
 * dialog is open and restarted when that dialog is dismissed.
 */
package com.mz.chamberlain.money;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.BuyGoldWxPayBean;
import com.mz.chamberlain.bean.GoldChartsBean;
import com.mz.chamberlain.bean.GoldEarningsDateBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.AppUtils;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.ShareUtils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.utils.ViewUtils;
import com.mz.chamberlain.views.TitleActivity;
import com.mz.chamberlain.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 购买黄金
 * 
 */
@SuppressLint("NewApi")
public class BuyGoldActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

	/** 收益时间 */
	private TextView earningsTimeTv;
	/** 当前金价 */
	private TextView priceTv;
	/** 黄金单位 */
	private TextView priceUnitTv;
	/**
	 * Tapping this row switches the shown price between per-gram and per-milligram units (see
	 * onClick).
	 */
	private LinearLayout priceLv;
	/** 买入方式 */
	private RadioGroup rdogrp;
	private RadioButton moneyRdoBtn;
	private RadioButton gramRdoBtn;
	/** 按金额购买 */
	private LinearLayout buyOfMoneyLv;
	private EditText buyOfMoneyEdtTxt;
	private TextView buyOfMoneyTv;
	/** 按克购买 */
	private LinearLayout buyOfGramLv;
	private EditText buyOfGramEdtTxt;
	private TextView buyOfGramTv;
	/** 可用余额 */
	private CheckBox balanceChk;
	private TextView balanceTv;
	/** 需支付 */
	private TextView needPayTv;
	/** 购买支付按钮 */
	private Button payBtn;
	/**
	 * Password dialog built by showPayDialog; its buttons are routed to this activity's onClick.
	 */
	private Dialog payDialog;
	/**
	 * Replaced, never reused, on each goldPriceTimer call, because a cancelled java.util.Timer
	 * cannot be scheduled again.
	 */
	private Timer goldPricetimer;
	private EditText pwdEdtTxt;
	private TextView titleTv;
	private Button cancleButton;
	private Button dialogPayBtn;
	private ImageView closeIv;
	/** 获取收益时间 */
	private String earningsDate = "";
	/** 当前黄金价格 */
	private double goldPrice = 0;
	/**
	 * Set by showPayDialog just before the password dialog opens: "1" cash balance only, "2"
	 * third-party only, "3" cash plus another method.
	 */
	String payType = "";
	/** 现金账户余额 */
	private double cashBalance = 0;
	/** 需支付的金额 */
	private double needPay = 0;
	/** 总共需支付的金额 */
	private double totleMoney = 0;
	/** 购买黄金的数量 */
	private double goldQuantity = 0;
	/**
	 * Message codes for mHandler; the timer thread posts REFRESHGOLDPIRCE so the refresh runs on
	 * the thread that created the handler.
	 */
	private static final int REFRESHGOLDPIRCE = 1;
	private static final int BUYGOLDSUCCESS = 2;
	/**
	 * True while priceTv shows the per-gram price, false while it shows the per-milligram price.
	 */
	private boolean goldPriceUnit = true;
	private Dialog dialog;
	private Intent intent;
	private String tag = "BuyGoldActivity";
	private DBHelper dbHelper;
	/**买入方式：0 按金额；1 按克*/
	private int tradeType = 0;
	/**其它支付方式：0 不使用；2 微信支付*/
	private String otherPayType="0";
	/** 微信支付 */
	private CheckBox wxPayChk;
	/**
	 * Created during field initialisation with this activity as context, and registered with the
	 * app id in loadData and again in sendPayReq.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	Map<String, String> resultunifiedorder;
	/**
	 * Collects the sign string and signature text written by genPayReq and genAppSign; it is only
	 * appended to.
	 */
	StringBuffer sb;
	/** 当前实时价格 */
	private Double currentGoldPrice;
	
	/**网络请求返回的微信 预支付数据*/
	private BuyGoldWxPayBean.PayData payData;
	
	/**
	 * Created on the thread that constructs the activity, so refreshGoldPrice is called there even
	 * though the Timer fires on its own background thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHGOLDPIRCE:
				refreshGoldPrice();
				break;
			case BUYGOLDSUCCESS:
				finish();
			default:
				break;
			}
		}
	};

	@Override
	protected int loadLayout() {
		return R.layout.activity_buy_gold;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.buy_gold_title);
		earningsTimeTv = (TextView) findViewById(R.id.buy_gold_earnings_time_tv);
		priceTv = (TextView) findViewById(R.id.buy_gold_price_tv);
		priceUnitTv = (TextView) findViewById(R.id.buy_gold_price_unit_tv);
		priceLv = (LinearLayout) findViewById(R.id.buy_gold_price_lv);
		rdogrp = (RadioGroup) findViewById(R.id.buy_gold_rdogrp);
		moneyRdoBtn = (RadioButton) findViewById(R.id.buy_gold_money_rdobtn);
		gramRdoBtn = (RadioButton) findViewById(R.id.buy_gold_gram_rdobtn);
		buyOfMoneyLv = (LinearLayout) findViewById(R.id.buy_gold_buy_of_money_lv);
		buyOfGramLv = (LinearLayout) findViewById(R.id.buy_gold_buy_of_gram_lv);
		buyOfMoneyEdtTxt = (EditText) findViewById(R.id.buy_gold_buy_of_money_edttxt);
		buyOfMoneyTv = (TextView) findViewById(R.id.buy_gold_buy_of_money_tv);
		buyOfGramEdtTxt = (EditText) findViewById(R.id.buy_gold_buy_of_gram_edttxt);
		buyOfGramTv = (TextView) findViewById(R.id.buy_gold_buy_of_gram_tv);
		balanceChk = (CheckBox) findViewById(R.id.buy_gold_available_balance_chk);
		balanceTv = (TextView) findViewById(R.id.buy_gold_available_balance_tv);
		needPayTv = (TextView) findViewById(R.id.buy_gold_need_pay_tv);
		payBtn = (Button) findViewById(R.id.buy_gold_pay_btn);
		wxPayChk = (CheckBox) findViewById(R.id.buy_gold_wxpay_checkbox);
	}

	/**
	 * The activity is the single click and check listener, so onClick and onCheckedChanged
	 * dispatch on view ids; the default check branch recolours the two radio buttons.
	 */
	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);
		moneyRdoBtn.setOnCheckedChangeListener(this);
		gramRdoBtn.setOnCheckedChangeListener(this);
		rdogrp.setOnCheckedChangeListener(this);
		buyOfMoneyEdtTxt.addTextChangedListener(new MoneyEditTextTextChangeListener());
		buyOfGramEdtTxt.addTextChangedListener(new GramEditTextTextChangeListener());
		priceLv.setOnClickListener(this);
		balanceChk.setOnCheckedChangeListener(this);
		payBtn.setOnClickListener(this);
		wxPayChk.setOnCheckedChangeListener(this);
	}

	/**
	 * Reads the cash balance from the local database as a string for the current user name; an
	 * empty string is treated as 0.
	 */
	@Override
	protected void loadData() {
		dbHelper=new DBHelper(mContext);
		title.setTitle(R.string.buy_gold);
		title.setRightText(R.string.transaction_record);
		title.setRightTextViewVisible(View.VISIBLE);
		if(dbHelper.queryCashAccount(ShareUtils.getUserName(mContext)).isEmpty()){
			cashBalance=Double.valueOf("0.00");
		}else{
			cashBalance=Double.valueOf(dbHelper.queryCashAccount(ShareUtils.getUserName(mContext)));
		}
		// With no positive balance the balance box is unchecked and made unclickable, so needPay
		// then always equals the full total.
		if(cashBalance <= 0){
			balanceChk.setChecked(false);
			balanceChk.setClickable(false);
		}
		balanceTv.setText(StringUtils.smallFormatDouble(cashBalance+"", 2));
		// The timer's first tick comes only after 60 s, so reqServer fetches the price right away.
		goldPriceTimer();
		req = new PayReq();
		sb=new StringBuffer();
		msgApi.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * Loads the earnings date and the first gold price shown on screen.
	 */
	@Override
	protected void reqServer() {
		querEarningsData();
		refreshGoldPrice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_gold_price_lv:
			// goldPrice is per gram, so dividing by 1000 gives the milligram price at 4 decimals,
			// e.g. 280.50 becomes 0.2805.
			if(goldPriceUnit){
				priceTv.setText(StringUtils.smallFormatDouble(goldPrice/1000+"", 4));
				priceUnitTv.setText(R.string.gold_price_milligram);
				goldPriceUnit = false;
			}else{
				priceTv.setText(StringUtils.formatDouble(goldPrice, "0.00"));
				priceUnitTv.setText(R.string.gold_price_gram);
				goldPriceUnit = true;
			}
			break;
		case R.id.buy_gold_pay_btn:
			// Checks run in this order and only the first failure is shown; e.g. 100 at 280 per
			// gram gives 0.3571 g, which passes every check.
			if(totleMoney <= 0){
				showToast(R.string.please_input_buy_money_or_quantity);
			}else if(totleMoney > 1000000){
				showToast(R.string.max_momey);
			}else if(StringUtils.isDecimalExceedLength(String.valueOf(totleMoney), 2)){
				showToast(R.string.max_decimal_two);
			}else if(StringUtils.isDecimalExceedLength(String.valueOf(goldQuantity), 4)){
				showToast(R.string.max_decimal_four);
			}else if(goldQuantity - 0.001 < 0){
				showToast("最少购买数量不能小于0.001克");
			}else if(needPay > 0 && !wxPayChk.isChecked()){
				showToast("现金账户余额不足，请选择其他支付方式");
			}else{
				// The purchase continues only after the fresh price arrives in the listener under
				// CURRENTGOLDPRICECODE.
				currentGoldPrice();
			}
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.title_right_textview:
			Intent intent=new Intent(mContext,GoldTransactionRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.dialog_cancle_button:
			if(payDialog !=null){
				payDialog.dismiss();
			}
			break;
		// Closing the dialog also restarts the price timer through its dismiss listener, before
		// the purchase request is posted.
		case R.id.pay_pwd_dialog_pay_btn:
			String payPwd=pwdEdtTxt.getText().toString();
			if(payPwd.isEmpty()){
				showToast(R.string.please_input_pay_pwd);
			}else{
				if(payDialog !=null){
					payDialog.dismiss();
				}
				buyGold(payPwd);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// With the balance used, needPay is whatever the cash does not cover; e.g. total 500 and
		// balance 200 give 300, while balance 800 gives 0 and unchecks WeChat because nothing is
		// left to pay.
		case R.id.buy_gold_available_balance_chk :
			if(isChecked){
				if(totleMoney-cashBalance > 0){
					needPay=totleMoney-cashBalance;
				}else{
					needPay=0;
				}
				if (needPay <= 0) {
					wxPayChk.setChecked(false);
				}
			}else{
				needPay=totleMoney;
			}
			needPayTv.setText(StringUtils.smallFormatDouble(needPay+"", 2));
			break;
		case R.id.buy_gold_wxpay_checkbox :
			// Checking WeChat when needPay is 0 unchecks the balance box, whose branch above then
			// resets needPay to the whole total.
			if (isChecked) {
				otherPayType = "2";
				if (needPay <= 0) {
					balanceChk.setChecked(false);
				}
			}else{
				otherPayType = "0";
			}
			break;
		default:
			if(isChecked){
				buttonView.setTextColor(getResources().getColor(R.color.yellow5));
			}else{
				buttonView.setTextColor(getResources().getColor(R.color.gray9));
			}
			break;
		}
	}

	/**
	 * 切换购买方式时 清空用户购买的数据
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		totleMoney=0;
		needPay=0;
		needPayTv.setText("0.00");
		switch (checkedId) {
		case R.id.buy_gold_money_rdobtn :
			buyOfMoneyLv.setVisibility(View.VISIBLE);
			buyOfGramLv.setVisibility(View.GONE);
			buyOfGramEdtTxt.setText("");
			buyOfGramTv.setText("");
			tradeType = 0;
			break;
		case R.id.buy_gold_gram_rdobtn :
			buyOfMoneyLv.setVisibility(View.GONE);
			buyOfGramLv.setVisibility(View.VISIBLE);
			buyOfMoneyEdtTxt.setText("");
			buyOfMoneyTv.setText("");
			tradeType = 1;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 19 is the request code used when the success screen is started; its RESULT_OK closes
		// this screen as well.
		case 19:
			if(resultCode == RESULT_OK){
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		goldPricetimer.cancel();
	}
	
	/************************************* dialog start *************************************/
	
	private void showPayDialog(){
		
		// Builds the password dialog from the current totleMoney and needPay, so callers must
		// finish updating those fields before calling it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pay_pwd_dialog, null);
		cancleButton = (Button) view.findViewById(R.id.dialog_cancle_button);
		titleTv = (TextView) view.findViewById(R.id.pay_pwd_dialog_title_tv);
		titleTv.setText("交易总额 : "+ StringUtils.smallFormatDouble(totleMoney+"",2));
		pwdEdtTxt = (EditText) view.findViewById(R.id.pay_pwd_dialog_pwd_edttxt);
		dialogPayBtn = (Button) view.findViewById(R.id.pay_pwd_dialog_pay_btn);
		dialogPayBtn.setOnClickListener(this);
		cancleButton.setOnClickListener(this);
		if(balanceChk.isChecked()){
			if(needPay > 0){
				payType = "3";//现金余额加其他方式支付
				dialogPayBtn.setText(R.string.topay);
			}else {
				payType = "1";//全部使用现金余额支付
				dialogPayBtn.setText(R.string.sure);
			}
		}else {
			payType = "2";//第三方支付
			dialogPayBtn.setText(R.string.topay);
		}
		// The timer is stopped so the shown price stays fixed while the password is typed; the
		// dismiss listener below starts a new one.
		goldPricetimer.cancel();
		payDialog = ViewUtils.showDialog(mContext, view);
		//dialog消失监听，重启金价定时器
		payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				goldPriceTimer();
			}
		});
	}
	
	/**
	 * 实时价格与当前页面价格不同时  提示框 选择是否继续购买
	 */
	private void showNoticeDialog(){
		// Shown when the fresh price differs from the displayed one; confirming recomputes the
		// order at currentGoldPrice before asking for the password.
		View view = LayoutInflater.from(mContext).inflate(R.layout.two_btn_tips_dialog, null);
		TextView titleTv = (TextView) view.findViewById(R.id.two_btn_dialog_title_tv);
		titleTv.setText("当前黄金价格是"+currentGoldPrice+"元/克，是否继续购买？");
		Button sureBtn = (Button) view.findViewById(R.id.two_btn_dialog_sure_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.two_btn_dialog_cancel_btn);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
				if(moneyRdoBtn.isChecked()){
					// Money mode keeps the amount and recomputes grams to 4 decimals, e.g. 100 /
					// 285 = 0.350877, which rounds to 0.3509.
					goldQuantity = Math.round((totleMoney/currentGoldPrice)*10000)/10000.0;
					if(balanceChk.isChecked()){
						if(totleMoney-cashBalance > 0){
							needPay=totleMoney-cashBalance;
						}else{
							needPay=0;
						}
					}else{
						needPay=totleMoney;
					}
				} else {
					// Gram mode keeps the weight and recomputes the cost to 2 decimals, e.g.
					// 1.2345 g at 280 gives 345.66.
					totleMoney = Math.round((goldQuantity * currentGoldPrice)*100)/100.0;
					if(balanceChk.isChecked()){
						if(totleMoney-cashBalance > 0){
							needPay=totleMoney-cashBalance;
						}else{
							needPay=0;
						}
					}else{
						needPay=totleMoney;
					}
				}
				showPayDialog();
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
		dialog = ViewUtils.showDialog(mContext, view);
	}
	
	/************************************* dialog end *************************************/
	
	/************************************* p2p server start *************************************/
	
	/**
	 * 购买黄金
	 * @param payPwd
	 */
	private void buyGold(String payPwd){
		// The map exists only to compute the signature, and params carries the same pairs plus
		// that sign, so both must hold identical keys and values for the signature to cover what
		// is sent.
		HashMap<String, String> map=new HashMap<String, String>();
		String uid = dbHelper.queryUID(new String[]{ShareUtils.getUserName(mContext)});
		// Only one of money or amount is sent per mode; the other is sent as 0.
		if(tradeType == 0){
			map.put("data.tradeMoney", String.valueOf(totleMoney));
			map.put("data.tradeAmount", String.valueOf(0));
		}else {
			map.put("data.tradeMoney", String.valueOf(0));
			map.put("data.tradeAmount", String.valueOf(goldQuantity));
		}
		map.put("data.userId",uid);
		map.put("data.payType", payType);
		map.put("data.otherPayType", otherPayType);
		// The password is DES-encoded with the shared key before it is added to the request.
		map.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		// bankMoney is the part paid outside the cash account and xjMoney the cash part; e.g.
		// total 500 and needPay 300 send 300 and 200.
		map.put("data.bankMoney", String.valueOf(needPay));
		map.put("data.xjMoney", String.valueOf(totleMoney-needPay));
		map.put("data.buyType", "0");
		map.put("data.regularBuyType", "0");
		map.put("data.tradePrice", ""+currentGoldPrice);
		map.put("data.clientIp", AppUtils.getLocalIpAddress(mContext));
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params=new AbRequestParams();
		if(tradeType == 0){
			params.put("data.tradeMoney", String.valueOf(totleMoney));
			params.put("data.tradeAmount", String.valueOf(0));
		}else {
			params.put("data.tradeMoney", String.valueOf(0));
			params.put("data.tradeAmount", String.valueOf(goldQuantity));
		}
		params.put("data.userId",uid);
		params.put("data.payType", payType);
		params.put("data.otherPayType", otherPayType);
		params.put("payPwd", DESMD5Utils.doDESEncode(payPwd, HttpUrls.desKey));
		params.put("data.bankMoney", String.valueOf(needPay));
		params.put("data.xjMoney", String.valueOf(totleMoney-needPay));
		params.put("data.buyType", "0");
		params.put("data.regularBuyType", "0");
		params.put("data.tradePrice", ""+currentGoldPrice);
		params.put("data.clientIp", AppUtils.getLocalIpAddress(mContext));
		params.put("sign",sign);
		mAbHttpUtil.post(HttpUrls.BUYGOLD, HttpCodes.BUYGOLDRESULTCODE, params, new BuyGoldResponseListener());
	}
	
	/**
	 * 黄金实时价格定时器
	 */
	private void goldPriceTimer(){
		// The task only posts a message, so the network call and view updates run through mHandler
		// rather than on the Timer thread.
		TimerTask taimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(REFRESHGOLDPIRCE);
			}
		};
		if(goldPricetimer !=null){
			goldPricetimer.cancel();
		}
		// A daemon timer with a 60 s delay and a 60 s period; cancelling the old timer first keeps
		// only one of them running.
		goldPricetimer = new Timer(true);
		goldPricetimer.schedule(taimerTask, 60000, 60000);
	}
	
	/**
	 * 刷新黄金价格
	 */
	private void refreshGoldPrice(){
		AbRequestParams params=new AbRequestParams();
		// Uses the same URL as currentGoldPrice but a different result code, so the listener only
		// refreshes the display here and starts no purchase step.
		mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE, HttpCodes.NOWGOLDPRICERESULTCODE, params, new BuyGoldResponseListener());
	}
	
	/**
	 * 当前黄金价格
	 */
	private void currentGoldPrice(){
		AbRequestParams params=new AbRequestParams();
		// Its reply is handled under CURRENTGOLDPRICECODE, which compares the fresh price with the
		// shown price.
		mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE, HttpCodes.CURRENTGOLDPRICECODE, params, new BuyGoldResponseListener());
	}
	
	/**
	 * 查询收益日期数据
	 */
	private void querEarningsData(){
		AbRequestParams params=new AbRequestParams();
		mAbHttpUtil.post(HttpUrls.BUYGOLDEARNINGSDate, HttpCodes.BUYGOLDEARNINGSDateRESULTCODE,params, new BuyGoldResponseListener());
	}
	
	/**
	 * p2p服务器请求异步回调监听
	 *
	 */
	class BuyGoldResponseListener extends AbStringHttpResponseListener{
		/**
		 * Each request tags its reply with a result code, and this single listener dispatches on
		 * that code.
		 */
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.i(tag, content);
			switch (resultCode) {
			case HttpCodes.NOWGOLDPRICERESULTCODE:
				GoldChartsBean chartsBean=GoldChartsBean.parser(content);
				// The price is the rate of the first list entry; when the reply is not code "0",
				// the previous price stays shown.
				if(chartsBean !=null && chartsBean.getMsg().getCode().equals("0") ){
					goldPrice=chartsBean.getData().getList().get(0).getRate();
					priceTv.setText(StringUtils.formatDouble(goldPrice, "0.00"));
				}
				break;
			case HttpCodes.BUYGOLDEARNINGSDateRESULTCODE:
				GoldEarningsDateBean earningDateBean=GoldEarningsDateBean.parser(content);
				if(earningDateBean != null && earningDateBean.getMsg().getCode().equals("0")){
					earningsDate= earningDateBean.getData().getIncomeDate();
					earningsTimeTv.setText(earningsDate);
				}
				break;
			case HttpCodes.BUYGOLDRESULTCODE:
				//关闭支付对话框
				if(payDialog !=null){
					payDialog.dismiss();
				}
				Log.v("购买黄金", content);
				// With otherPayType "0" the server completes the purchase itself, so a code "0"
				// reply goes straight to the success screen.
				if(otherPayType.equals("0")){
					BuyGoldWxPayBean wxBean=BuyGoldWxPayBean.parser(content);
					if(wxBean != null ){
						// 成功购买黄金
						if(wxBean.getMsg().getCode().equals("0")){
							Intent buySuccessIntent = new Intent(mContext,BuyGoldSuccessActivity.class);
							buySuccessIntent.putExtra("buyMoney", String.valueOf(totleMoney));
							buySuccessIntent.putExtra("goldPrice", String.valueOf(currentGoldPrice));
							buySuccessIntent.putExtra("buyQuantity", String.valueOf(goldQuantity));
							buySuccessIntent.putExtra("earningsDate", earningsDate);
							// Started for result with code 19 so that onActivityResult can close
							// this screen; setResult also reports success to whoever opened this
							// one.
							startActivityForResult(buySuccessIntent, 19);
							setResult(RESULT_OK);
						} else{
							showToast(wxBean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
				}else if(otherPayType.equals("2")){
					if(AppUtils.isWXAppInstalledAndSupported(mContext, msgApi)){
						Log.v("微信支付返回值", content);
						// The purchase details are handed over through static fields, because the
						// payment result screen is opened by the WeChat app and not by an intent
						// from here.
						WXPayEntryActivity.BUYMONEY=String.valueOf(totleMoney);
						WXPayEntryActivity.GOLDPRICE=String.valueOf(currentGoldPrice);
						WXPayEntryActivity.GOLDQUANTITY=String.valueOf(goldQuantity);
						WXPayEntryActivity.EARNINGSDATE=earningsDate;
						
						BuyGoldWxPayBean wxBean=BuyGoldWxPayBean.parser(content);
						if(wxBean != null ){
							if(wxBean.getMsg().getCode().equals("0")){
								setResult(RESULT_OK);
								payData=wxBean.getData().getPayData();
								// genPayReq must fill req and its signature before sendPayReq
								// sends it; the activity then finishes without waiting for the
								// payment result.
								genPayReq(payData);
								sendPayReq();
								finish();
								
							} else{
								showToast(wxBean.getMsg().getText());
							}
						}else{
							showToast(R.string.get_data_fail);
						}
					}else {
						showToast("您尚未安装微信客户端，无法使用微信支付");
					}
				}
				
				break;
			case HttpCodes.CURRENTGOLDPRICECODE:
				GoldChartsBean bean=GoldChartsBean.parser(content);
				if(bean !=null && bean.getMsg().getCode().equals("0") ){
					// Stored separately from goldPrice so that buyGold and the success screen use
					// the price just fetched.
					currentGoldPrice=bean.getData().getList().get(0).getRate();
					// Double against double unboxes currentGoldPrice, so this is a numeric
					// comparison.
					if(currentGoldPrice != goldPrice ){
						showNoticeDialog();
					}else{
						// For an unchanged price, the checks from onClick run again on the current
						// values before the password dialog opens.
						if(totleMoney <= 0){
							showToast(R.string.please_input_buy_money_or_quantity);
						}else if(totleMoney > 1000000){
							showToast(R.string.max_momey);
						}else if(StringUtils.isDecimalExceedLength(String.valueOf(totleMoney), 2)){
							showToast(R.string.max_decimal_two);
						}else if(StringUtils.isDecimalExceedLength(String.valueOf(goldQuantity), 4)){
							showToast(R.string.max_decimal_four);
						}else{
							//弹出支付对话框
							showPayDialog();
						}
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			// The loading dialog is shown only for the purchase request; price and date requests
			// update the screen without it.
			switch (resultCode) {
			case HttpCodes.BUYGOLDRESULTCODE:
				CustomLoadingDialog.showDialog(mContext);// 显示加载框
				break;
			
			default:
				break;
			}
		}

		@Override
		public void onFinish(int resultCode) {
			// Removes the loading dialog shown in onStart for the purchase request.
			switch (resultCode) {
			case HttpCodes.BUYGOLDRESULTCODE:
				CustomLoadingDialog.removeDialog();
				break;
			
			default:
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			// Only a failed purchase shows a toast; a failed price request leaves the last price
			// on screen.
			switch (resultCode) {
			case HttpCodes.BUYGOLDRESULTCODE:
				showToast(R.string.get_data_fail);
				break;
			
			default:
				break;
			}
		}
		
	}
	
	/************************************* p2p server end *************************************/
	
	/************************************* 微信 server start *************************************/
	

	private void genPayReq(BuyGoldWxPayBean.PayData payData) {
		
		// Copies the server's prepay data into req, then signs the same six values.
		req.appId = payData.getAppId();
		req.partnerId = payData.getPartnerId();
		req.prepayId = payData.getPrepayId();
		req.packageValue = payData.getPackageValue();
		req.nonceStr = payData.getNonceStr();
		req.timeStamp = payData.getTimeStamp();

		// The keys are listed in ascending ASCII order, as WeChat's signing rule requires, because
		// genAppSign concatenates them in list order.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", payData.getAppId()));
		signParams.add(new BasicNameValuePair("noncestr", payData.getNonceStr()));
		signParams.add(new BasicNameValuePair("package", payData.getPackageValue()));
		signParams.add(new BasicNameValuePair("partnerid", payData.getPartnerId()));
		signParams.add(new BasicNameValuePair("prepayid", payData.getPrepayId()));
		signParams.add(new BasicNameValuePair("timestamp", payData.getTimeStamp()));

		req.sign = genAppSign(signParams);

		sb.append("sign\n" + req.sign + "\n\n");

		Log.e("orion", signParams.toString());

	}

	/**
	 * Builds "appid=…&noncestr=…&…&timestamp=…&key=<api key>" and returns its MD5 digest in upper
	 * case, which becomes req.sign.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	/**
	 * Created in loadData and filled by genPayReq before each send.
	 */
	PayReq req;
	/**
	 * Registers the app id again before handing the signed request to the WeChat app.
	 */
	private void sendPayReq() {
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}

	
	/**
	 * 买入时切换输入数量的监听
	 *
	 */
	class MoneyEditTextTextChangeListener implements TextWatcher{
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
	
		/**
		 * Runs on every edit, so totleMoney, goldQuantity and needPay always follow the typed
		 * amount; more than 2 decimals only shows a warning and the value is still used.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if(StringUtils.isNumber(s.toString())){
				if(StringUtils.isDecimalExceedLength(s.toString(), 2)){
					showToast(R.string.max_decimal_two);
				}
				double money=Double.valueOf(s.toString());
				totleMoney= money;
				Log.v("goldPrice", ""+goldPrice);
				// When no price has loaded, it returns after setting totleMoney but before
				// goldQuantity and needPay are updated.
				if(goldPrice == 0){
					showToast("可能由于网络原因，黄金价格获取失败");
					return;
				}
				
				// The stored quantity is rounded while the label below is truncated, so 2 at a
				// price of 3 stores 0.6667 but shows 0.6666.
				goldQuantity = Math.round((money / goldPrice)*10000)/10000.0;
				
				// new BigDecimal(double) keeps the exact binary value of each double, and
				// ROUND_DOWN then drops any digits beyond the fourth.
				BigDecimal m = new BigDecimal(totleMoney);
				BigDecimal p = new BigDecimal(goldPrice);
				//保留四位小数，多余部分舍去
				BigDecimal r = m.divide(p,4,BigDecimal.ROUND_DOWN); 
				if(r != null && !r.equals("")){
					buyOfMoneyTv.setText(""+r);
				}
				
				if(balanceChk.isChecked()){
					if(totleMoney-cashBalance > 0){
						needPay=totleMoney-cashBalance;
					}else{
						needPay=0;
					}
				}else{
					needPay=totleMoney;
				}
			}else{
				buyOfMoneyTv.setText("");
				totleMoney=0;
				needPay=0;
			}
			needPayTv.setText(StringUtils.smallFormatDouble(needPay+"", 2));
		}
		
	}
	
	class GramEditTextTextChangeListener implements TextWatcher{
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	
		/**
		 * Mirrors the money watcher for weights; more than 4 decimals only shows a warning.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if(StringUtils.isNumber(s.toString())){
				if(StringUtils.isDecimalExceedLength(s.toString(), 4)){
					showToast(R.string.max_decimal_four);
				}
				goldQuantity = Double.valueOf(s.toString());
				
				// Cost is rounded to 2 decimals, e.g. 1.2345 g at 280 gives 345.66; with no price
				// loaded it becomes 0, and the pay button then rejects it.
				totleMoney = Math.round(goldQuantity * goldPrice * 100)/100.0;
				buyOfGramTv.setText(StringUtils.smallFormatDouble(totleMoney+"",2));
				if(balanceChk.isChecked()){
					if(totleMoney-cashBalance > 0){
						needPay=totleMoney-cashBalance;
					}else{
						needPay=0;
					}
				}else{
					needPay=totleMoney;
				}
			}else{
				buyOfGramTv.setText("");
				totleMoney=0;
				needPay=0;
			}
			needPayTv.setText(StringUtils.smallFormatDouble(needPay+"", 2));
		}
		
	}
}
