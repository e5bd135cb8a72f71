/*
 * First step of card binding: shows name and card fields, but the fields are not read. The next
 * button opens AddBankCardNextActivity with an empty intent and finishes this screen, so backing
 * out of the next step does not return here.
 */
package com.mz.chamberlain.more;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.views.TitleActivity;

/**
 * 银行卡绑定
 * 
 */
public class AddBankCardActivity1 extends BaseActivity implements
		View.OnClickListener {
	private Button nextButton;
	private EditText nameEdittext,cardEdittext;

	@Override
	protected int loadLayout() {
		return R.layout.activity_add_bank_card1;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.add_bank_card_title);
		nextButton = (Button) findViewById(R.id.add_bank_card_next_button);
		nameEdittext = (EditText) findViewById(R.id.add_bank_card_name_edittext);
		cardEdittext = (EditText) findViewById(R.id.add_bank_card_card_edittext);
	}

	@Override
	protected void regListener() {
		nextButton.setOnClickListener(this);
		// setBackClick is given this activity, so a tap on the back image arrives in onClick under
		// title_back_imageview.
		title.setBackClick(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.tie_card);
	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			AddBankCardActivity1.this.finish();
			break;
		// The screen is finished right after startActivity, so it leaves the back stack.
		case R.id.add_bank_card_next_button:
			Intent intent = new Intent(mContext, AddBankCardNextActivity.class);
			startActivity(intent);
			AddBankCardActivity1.this.finish();
			break;

		default:
			break;
		}
	}
}
