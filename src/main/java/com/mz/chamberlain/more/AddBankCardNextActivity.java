/*
 * Second step of card binding: shows name and card type labels, phone and code inputs, and buttons
 * for a code and for completion. Only the title's back image and the complete button act, and each
 * does so by finishing the screen; no request is sent and no result is set.
 */
package com.mz.chamberlain.more;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.views.TitleActivity;

public class AddBankCardNextActivity extends BaseActivity implements
		View.OnClickListener {
	
	private Button completeButton,codeButton;
	private TextView nameTextview,cardtypeTextview;
	private EditText phoneEdittext,codeEditext;

	@Override
	protected int loadLayout() {
		return R.layout.activity_add_bank_card_next;
	}

	@Override
	protected void findView() {
		// title is the base-class field; loadData and regListener both use it, so they rely on
		// findView having set it.
		title = (TitleActivity) findViewById(R.id.add_bank_card_next_title);
		completeButton = (Button) findViewById(R.id.add_bank_card_next_complete_button);
		codeButton  = (Button) findViewById(R.id.add_bank_card_next_code_button);
		nameTextview = (TextView) findViewById(R.id.add_bank_card_next_name_textview);
		cardtypeTextview = (TextView) findViewById(R.id.add_bank_card_next_cardtype_textview);
		phoneEdittext = (EditText) findViewById(R.id.add_bank_card_next_phoneno_edittext);
		codeEditext = (EditText) findViewById(R.id.add_bank_card_next_code_edittext);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		codeButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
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
			AddBankCardNextActivity.this.finish();
			break;
		// Finishing without setResult leaves the result as RESULT_CANCELED.
		case R.id.add_bank_card_next_complete_button:
			AddBankCardNextActivity.this.finish();
			break;

		default:
			break;
		}
	}
}
