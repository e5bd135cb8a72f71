/*
 * Shows a result message after one of several gold operations, chosen by the "title" string extra.
 * loadData compares that title with fixed labels. It then fills the title bar, the info text and
 * the return text view from other extras. Gold amounts are formatted through
 * StringUtils.smallFormatDouble with 4 as the second argument. The button opens the deposit loan
 * records only for the two loan titles.
 */
package com.mz.chamberlain.mall;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.utils.StringUtils;
import com.mz.chamberlain.views.TitleActivity;

public class ExchangeSuccessActivity extends BaseActivity implements View.OnClickListener{

	private TextView exchangePayOkTextView;
	private Button exchangePayOkButton;
	private TextView info;
	private TextView returnTextView;
	private Intent intent;
	@Override
	protected int loadLayout() {
		return R.layout.activity_exchange_payok;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.exchange_payok_title);
		exchangePayOkTextView = (TextView) findViewById(R.id.exchange_payok_number_textview);
		exchangePayOkButton = (Button) findViewById(R.id.exchange_payok_button);
		info = (TextView) findViewById(R.id.exchange_payok_info);
		returnTextView = (TextView) findViewById(R.id.exchange_payok_return);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		exchangePayOkButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		intent = getIntent();
		// Each branch reads its own extras: "免费戴" uses number, name and total, while "归还" uses
		// proName and returnNum. A title that matches no label leaves the layout's default texts.
		if(intent.getStringExtra("title").equals("免费戴")){
			title.setTitle("免费戴");
			returnTextView.setText("购买成功");
			info.setText("已兑换"+intent.getStringExtra("number")+"个"+intent.getStringExtra("name")+",冻结黄金"+StringUtils.smallFormatDouble(intent.getStringExtra("total"), 4)+"克\n等待发货");
		}
		if(intent.getStringExtra("title").equals("归还")){
			title.setTitle("归还");
			// The return text is hidden for 归还, the two loan titles and 还款. 免费戴 and 存金戴归还 set
			// their own return text, and 黄金兑换 keeps the layout's.
			returnTextView.setVisibility(View.INVISIBLE);
			info.setText("成功归还"+intent.getStringExtra("proName")+",黄金账户已解冻"+StringUtils.smallFormatDouble(intent.getStringExtra("returnNum"), 4)+"克");
		}
		if(intent.getStringExtra("title").equals("存金贷")||intent.getStringExtra("title").equals("免息贷")){
			title.setTitle(intent.getStringExtra("title"));
			returnTextView.setVisibility(View.INVISIBLE);
			info.setText("成功买入"+StringUtils.smallFormatDouble(intent.getStringExtra("buyNum"), 4)+"克存金贷产品\n返还"+StringUtils.smallFormatDouble(intent.getStringExtra("returnNum"), 4)+"克到黄金账户");
		}
		if(intent.getStringExtra("title").equals("还款")){
			title.setTitle("还款");
			returnTextView.setVisibility(View.INVISIBLE);
			info.setText("成功还款"+StringUtils.smallFormatDouble(intent.getStringExtra("returnNum"), 4)+"克\n解冻"+StringUtils.smallFormatDouble(intent.getStringExtra("frozenNum"), 4)+"克");
		}
		if(intent.getStringExtra("title").equals("黄金兑换")){
			title.setTitle("黄金兑换");
			info.setText("已成功兑换"+StringUtils.smallFormatDouble(intent.getStringExtra("exchangeNum"), 4)+"克金条");
		}
		// This branch shows the title "归还" like the plain 归还 branch, but it reads the frozenNum
		// extra instead of returnNum.
		if(intent.getStringExtra("title").equals("存金戴归还")){
			title.setTitle("归还");
			returnTextView.setText("归还成功");
			info.setText("成功归还"+intent.getStringExtra("proName")+",黄金账户已解冻"+StringUtils.smallFormatDouble(intent.getStringExtra("frozenNum"), 4)+"克");
		}
	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.exchange_payok_button:
			// Only "存金贷" and "免息贷" open the deposit loan records. Every title closes this screen.
			if(this.intent.getStringExtra("title").equals("存金贷")||this.intent.getStringExtra("title").equals("免息贷")){
				Intent intent = new Intent(mContext, DepositLoanRecordActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		
		}
		
	}

}
