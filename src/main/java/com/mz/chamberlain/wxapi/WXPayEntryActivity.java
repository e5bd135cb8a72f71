/*
 * Receives WeChat SDK callbacks for a payment and routes a successful payment to a matching
 * success screen. onCreate and onNewIntent both pass the current intent to IWXAPI.handleIntent,
 * which calls back onReq or onResp on this activity. Other code fills the public static fields
 * before a payment starts. onResp reads them to choose the screen and its extras, then nulls them
 * all.
 */
package com.mz.chamberlain.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mz.chamberlain.R;
import com.mz.chamberlain.mall.ExchangeSuccessActivity;
import com.mz.chamberlain.money.BuyGoldSuccessActivity;
import com.mz.chamberlain.money.ChargeSuccessActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@SuppressLint("NewApi")
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Set elsewhere before a payment starts; onResp reads them to choose which success screen to
	 * open, then clears them.
	 */
	public static String BUYMONEY; 	//买金购买金额
	public static String GOLDPRICE; 	//买金金价
	public static String GOLDQUANTITY; 	//买金克重
	public static String EARNINGSDATE; 	//买金收益开始计算时间
	
	public static String CHARGEMONEY; 	//充值充到金账户
	
	public static String EXCHANGENUM; 	//黄金兑换数量
	
	public static String PRONAME; 	//存金产品名称
	public static String FROZENNUM; 	//存金克重
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must run first.
     */
    private IWXAPI api;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");

        api.handleIntent(getIntent(), this);	
        Log.v("微信之后","回调");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent() calls return this callback rather
		// than the one that created the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.v("微信之后","请求");
	}

	@Override
	public void onResp(BaseResp resp) {
		// A nonzero errCode skips every success screen and just closes the activity.
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		//交易成功
		if(resp.errCode == 0){
			// 5: 微信支付回调类型
			if (resp.getType() == 5) {
				// Checks run in this order, so when several fields are non-empty the gold purchase
				// wins, then charge, exchange and deposit.
				if(BUYMONEY!=null&&!BUYMONEY.equals("")){	//买金成功
					Log.v("购买黄金数量", GOLDQUANTITY);
					Intent i = new Intent(WXPayEntryActivity.this, BuyGoldSuccessActivity.class);
					i.putExtra("buyMoney", BUYMONEY);	
					i.putExtra("goldPrice", GOLDPRICE);
					i.putExtra("buyQuantity", GOLDQUANTITY);
					i.putExtra("earningsDate", EARNINGSDATE);
					this.startActivity(i);
					finish();
				}else if(CHARGEMONEY!=null&&!CHARGEMONEY.equals("")){	//充值成功
					Intent i = new Intent(WXPayEntryActivity.this, ChargeSuccessActivity.class);
					i.putExtra("chargeMoney", CHARGEMONEY);
					this.startActivity(i);
					finish();
				}else if(EXCHANGENUM!=null&&!EXCHANGENUM.equals("")){	//黄金兑换成功
					Intent i = new Intent(WXPayEntryActivity.this, ExchangeSuccessActivity.class);
					i.putExtra("title", "黄金兑换");
					i.putExtra("exchangeNum", EXCHANGENUM);
					this.startActivity(i);
					finish();
				}else if(PRONAME!=null&&!PRONAME.equals("")){	//存金成功
					// The deposit path reuses the exchange success screen, told apart by its title
					// extra and by sending proName and frozenNum instead of exchangeNum.
					Intent i = new Intent(WXPayEntryActivity.this, ExchangeSuccessActivity.class);
					i.putExtra("title", "存金戴归还");
					i.putExtra("proName", PRONAME);
					i.putExtra("frozenNum", FROZENNUM);
					this.startActivity(i);
					finish();
				}else{
					finish();
				}
			}
		}else{
			finish();
		}
		// This runs after every branch, including the failure path, because finish() only
		// schedules closing. Clearing the fields keeps values from one payment from choosing the
		// screen for the next.
		BUYMONEY = GOLDPRICE = GOLDQUANTITY = EARNINGSDATE = CHARGEMONEY = EXCHANGENUM = PRONAME = FROZENNUM = null;
	}
}
