/*
 * Shows the order number of a submitted offline gold deposit, read from the "orderNo" extra that
 * the deposit screen sets on success. The OK button opens the gold record list and closes this
 * screen. The title's back button only closes it.
 */
package com.mz.chamberlain.mall;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.views.TitleActivity;

public class LineOffGoldOkActivity extends BaseActivity implements View.OnClickListener
{
	private Button btn_ok;
	private TextView txtid;
	private Intent intent;

	@Override
	protected int loadLayout()
	{
		return R.layout.activity_lineoffgold_ok;

	}

	@Override
	protected void findView()
	{
		title = (TitleActivity) findViewById(R.id.gold_price_title);
		btn_ok = (Button) findViewById(R.id.btn_lineoffgoldok);
		txtid = (TextView) findViewById(R.id.txt_lineoffgoldok_id);
	}

	@Override
	protected void regListener()
	{
		title.setBackClick(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	protected void loadData()
	{
		title.setTitle(R.string.play_lineofgold);
		intent = getIntent();
		// A missing extra yields null, which leaves the label empty.
		String orderNo = intent.getStringExtra("orderNo");
		txtid.setText(orderNo);
	}

	@Override
	protected void reqServer()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back_imageview:
			finish();
			break;
		case R.id.btn_lineoffgoldok: // 跳转存金记录
		    Intent in = new Intent(mContext, GoldRecordActivity.class);
			startActivity(in);
			// Finishing here keeps this confirmation out of the back stack behind the record list.
			finish();
			break;
		default:
			break;
		}
	}
}
