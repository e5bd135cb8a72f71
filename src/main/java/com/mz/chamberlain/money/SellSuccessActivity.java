/*
 * Shows the outcome of a gold sale from three string extras put there by SellGoldActivity, with
 * the price formatted to 2 decimals and the quantity to 4. It sets RESULT_OK while loading, so
 * both the back arrow and the complete button return OK, and the selling screen then closes too.
 */
package com.mz.chamberlain.money;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

/**
 * 卖金成功界面
 *
 */
public class SellSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView sellMoneyTv;
	private TextView goldPriceTv;
	private TextView sellQuantityTv;
	
	private Button completeBtn;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_sell_success;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.sell_success_title);
		sellMoneyTv = (TextView) findViewById(R.id.sell_success_buy_money_tv);
		goldPriceTv = (TextView) findViewById(R.id.sell_success_gold_price_tv);
		sellQuantityTv = (TextView) findViewById(R.id.sell_success_quantity_tv);
		
		completeBtn = (Button) findViewById(R.id.sell_success_complete_btn);
		
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		completeBtn.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
		title.setTitle(R.string.sell_success);
		Intent intent = getIntent();
		// The money string is shown exactly as received, without formatting.
		sellMoneyTv.setText(intent.getStringExtra("sellMoney"));
		goldPriceTv.setText(StringUtils.smallFormatDouble(intent.getStringExtra("goldPrice"), 2) +"元/克");
		sellQuantityTv.setText(StringUtils.smallFormatDouble(intent.getStringExtra("sellQuantity"), 4)+"克");
		// Setting the result here rather than in onClick means the system back key also returns OK
		// to the caller.
		setResult(RESULT_OK);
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
		case R.id.sell_success_complete_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
