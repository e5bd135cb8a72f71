/*
 * Shows the receipt for a completed gold purchase, built from string extras of the launching
 * Intent, and lets the user close it. findView binds the views that regListener and loadData then
 * use, so it has to run first. loadData hides the remaining-balance row and fills the amount,
 * price, quantity and earnings-date fields. It also sets a default result that the complete button
 * replaces.
 */
package com.mz.chamberlain.money;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

public class BuyGoldSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView buyMoneyTv;
	private TextView surplusMoneyTv;
	private TextView goldPriceTv;
	private TextView buyQuantityTv;
	private TextView earningsDateTv;
	private Button completeBtn;
	private LinearLayout surplusLv;

	@Override
	protected int loadLayout() {
		return R.layout.activity_buy_gold_success;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.buy_gold_success_title);
		buyMoneyTv = (TextView) findViewById(R.id.buy_gold_success_buy_money_tv);
		surplusMoneyTv = (TextView) findViewById(R.id.buy_gold_success_surplus_money_tv);
		goldPriceTv = (TextView) findViewById(R.id.buy_gold_success_gold_price_tv);
		buyQuantityTv = (TextView) findViewById(R.id.buy_gold_success_quantity_tv);
		earningsDateTv = (TextView) findViewById(R.id.buy_gold_success_earnings_date_tv);
		completeBtn = (Button) findViewById(R.id.buy_gold_success_complete_btn);
		surplusLv = (LinearLayout) findViewById(R.id.buy_gold_success_surplus_lv);

	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		completeBtn.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.buy_gold);
		// The remaining-balance row is never filled here, so it is hidden rather than shown empty.
		surplusLv.setVisibility(View.GONE);
		// Set up front so that leaving through the back arrow reports RESULT_OK to the caller; the
		// complete button overrides this with 1.
		setResult(RESULT_OK);

		Intent i = getIntent();
		buyMoneyTv.setText(StringUtils.smallFormatDouble(i.getStringExtra("buyMoney"), 2));
		goldPriceTv.setText(StringUtils.smallFormatDouble(i.getStringExtra("goldPrice"), 2) + "元/克");
		// Quantity is formatted with 4 as the second argument, where money and price use 2, and
		// has the gram unit appended.
		buyQuantityTv.setText(StringUtils.smallFormatDouble(i.getStringExtra("buyQuantity"), 4) + "克");
		earningsDateTv.setText(i.getStringExtra("earningsDate"));
	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.buy_gold_success_complete_btn:
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}

}
