/*
 * Shows the current gold price and a price chart whose span is chosen by three buttons. reqServer
 * starts a one-minute timer, then requests a 7-entry chart and the current price. Each timer tick
 * posts a message to a handler, which requests the price again. Both kinds of request share one
 * listener class, which tells them apart by result code. A transparent view laid over the chart
 * opens YieldsActivity with the selected span's type.
 */
package com.mz.chamberlain.money;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.bean.GoldChartsBean;
import com.mz.chamberlain.http.HttpCodes;
import com.mz.chamberlain.http.HttpUrls;
import com.mz.chamberlain.utils.Chats;
import com.mz.chamberlain.utils.DESMD5Utils;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class GoldPriceActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TextView goldPriceTextView;
	private FrameLayout chartsLayout;
	/**
	 * Read when a chart response arrives and passed to chats.getview: true for the 7- and 30-entry
	 * spans, false for the 90-entry span.
	 */
	private boolean displayPoint = true;
	private RadioButton dayRadioButton, monthRadioButton, quarterRadioButton;
	private Chats chats;
	private static final int GOLDPRICE = 0x01;
	private String tag = "GoldPriceActivity";
	private Timer goldPricetimer;
	/**
	 * Holds 1, 2 or 3 for the 7, 30 or 90 span; the chart overlay sends it to YieldsActivity.
	 */
	private int type = 1;
	private TextView clickTextView;

	/**
	 * Created on the main thread, so handleMessage runs there; the timer's background thread only
	 * posts GOLDPRICE and never makes the request itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GOLDPRICE:

				refreshGoldPrice();
				break;

			}

		}
	};

	@Override
	protected int loadLayout() {
		return R.layout.activity_gold_price;
	}

	@Override
	protected void findView() {

		title = (TitleActivity) findViewById(R.id.gold_price_title);
		goldPriceTextView = (TextView) findViewById(R.id.gold_price_price_textview);
		dayRadioButton = (RadioButton) findViewById(R.id.gold_price_seven_radiobutton);
		monthRadioButton = (RadioButton) findViewById(R.id.gold_price_month_radiobutton);
		quarterRadioButton = (RadioButton) findViewById(R.id.gold_price_quarter_radiobutton);
		chartsLayout = (FrameLayout) findViewById(R.id.gold_price_charts_layout);

	}

	@Override
	protected void regListener() {

		dayRadioButton.setOnCheckedChangeListener(this);
		monthRadioButton.setOnCheckedChangeListener(this);
		quarterRadioButton.setOnCheckedChangeListener(this);
		title.setBackClick(this);
		chartsLayout.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

		title.setTitle(R.string.gold_detail);
		chats = new Chats();

	}

	@Override
	protected void reqServer() {

		// The timer's first tick comes only after a minute, so the price is also requested
		// directly below.
		goldPriceTimer();
		// Matches the day button's arguments, so the first chart is the 7-entry span.
		getCharts("7", "1");
		refreshGoldPrice();

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			// The checked button turns black and the ones unchecked below turn white.
			buttonView.setTextColor(getResources().getColor(R.color.black));

			switch (buttonView.getId()) {
			case R.id.gold_price_seven_radiobutton:
				// Unchecking the other two buttons by hand keeps only one span selected. Each
				// setChecked(false) calls back here with isChecked false, which only recolours
				// that button.
				monthRadioButton.setChecked(false);
				quarterRadioButton.setChecked(false);
				displayPoint = true;
				getCharts("7", "1");
				type = 1;
				break;
			case R.id.gold_price_month_radiobutton:
				dayRadioButton.setChecked(false);
				quarterRadioButton.setChecked(false);
				displayPoint = true;
				type = 2;
				getCharts("30", "1");
				break;
			case R.id.gold_price_quarter_radiobutton:
				dayRadioButton.setChecked(false);
				monthRadioButton.setChecked(false);
				displayPoint = false;
				type = 3;
				getCharts("90", "1");
				break;
			}
		} else {

			buttonView.setTextColor(getResources().getColor(R.color.white));

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is created in reqServer; cancelling it stops further GOLDPRICE messages after
		// the screen closes.
		goldPricetimer.cancel();
	}

	private void refreshGoldPrice() {

		AbRequestParams params = new AbRequestParams();

		// The price request carries no parameters and no sign.
		mAbHttpUtil.post(HttpUrls.NOWGOLDPRICE, HttpCodes.NOWGOLDPRICERESULTCODE, params,
				new GoldPriceResponseListener());

	}
	private void createClickView(){
		clickTextView=new TextView(mContext);
		// Fills the chart layout, so it lies over the chart and receives taps on it.
		clickTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		clickTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent yieldsIntent=new Intent(mContext,YieldsActivity.class);
				// Reads type when tapped, so it sends whichever span is selected at that moment.
				yieldsIntent.putExtra("type", type);
				startActivity(yieldsIntent);
			}
		});
	}
	private void goldPriceTimer() {
		TimerTask taimerTask = new TimerTask() {

			@Override
			public void run() {

				mHandler.sendEmptyMessage(GOLDPRICE);

			}
		};
		// A daemon timer; with a 60000 ms delay and period, it ticks once a minute.
		goldPricetimer = new Timer(true);
		goldPricetimer.schedule(taimerTask, 60000, 60000);
	}

	/**
	 * pageSize becomes numPerPage on page 1, for example "30" for the month span. The sign is
	 * computed over the same three entries that are then sent alongside it.
	 */
	private void getCharts(String pageSize, String order) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNum", "1");
		map.put("numPerPage", pageSize);
		map.put("orderby", order);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", "1");
		params.put("numPerPage", pageSize);
		params.put("orderby", order);
		params.put("sign", sign);

		mAbHttpUtil.post(HttpUrls.GOLDPRICECHARTS, HttpCodes.GOLDPRICECHARTSRESULTCODE, params,
				new GoldPriceResponseListener());

	}

	class GoldPriceResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {

			Log.i(tag, content);

			// resultCode is the code given to post, which separates chart responses from price
			// responses.
			switch (resultCode) {

			case HttpCodes.GOLDPRICECHARTSRESULTCODE:

				Log.v("黄金价格", content);
				GoldChartsBean chartsBean = GoldChartsBean.parser(content);
				if (chartsBean != null) {

					if (chartsBean.getMsg().getCode().equals("0")) {

						View view = chats.getview(mContext, chartsBean
								.getData().getList(), "", displayPoint);
						// Clears the old chart and overlay. The chart is added first and the
						// reused overlay second, so the overlay sits on top in the FrameLayout and
						// catches taps.
						chartsLayout.removeAllViews();
						chartsLayout.addView(view);
						if(clickTextView==null){
							createClickView();
						}
						chartsLayout.addView(clickTextView);
					} else {

						showToast(chartsBean.getMsg().getText());

					}

				} else {

					showToast(R.string.get_data_fail);

				}

				break;

			case HttpCodes.NOWGOLDPRICERESULTCODE:

				Log.i(tag, content);
				GoldChartsBean priceBean = GoldChartsBean.parser(content);
				if (priceBean != null) {

					if (priceBean.getMsg().getCode().equals("0")) {

						// Only the first list entry's rate is shown, formatted with the "0.00"
						// pattern. A non-success code here shows no toast.
						goldPriceTextView.setText(StringUtils.formatDouble(Double
								.valueOf(priceBean.getData().getList().get(0).getRate()), "0.00"));

					}

				}
				break;

			}

		}

		@Override
		public void onStart(int resultCode) {

			// Only chart requests show the loading dialog, so the once-a-minute price refresh runs
			// without one; failures of either kind still show a toast.
			switch (resultCode) {

			case HttpCodes.GOLDPRICECHARTSRESULTCODE:

				CustomLoadingDialog.showDialog(mContext);

				break;
			}

		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {

			showToast(R.string.get_data_fail);

		}

		@Override
		public void onFinish(int resultCode) {
			switch (resultCode) {
			// Removes only the dialog that onStart showed for chart requests.
			case HttpCodes.GOLDPRICECHARTSRESULTCODE:
				CustomLoadingDialog.removeDialog();
				break;
			}
		}

	}
}
