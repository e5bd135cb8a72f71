/*
 * Fills a generic introduction screen whose title and text depend on the "action" string extra.
 * "lineofgold" and "returnintro" use fixed text, and "loan" shows the "intro" extra. Any other or
 * missing action falls back to a resource title and the "introduce" extra.
 */
package com.mz.chamberlain.mall;

import android.view.View;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.activity.BaseActivity;
import com.mz.chamberlain.views.TitleActivity;

/**
 * 活期转定期说明
 */
public class CurrentToRegularlyIntroduceActivity extends BaseActivity implements View.OnClickListener{
	private TextView introduceTextview;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_current_toregularly_introduce;
	}

	@Override
	protected void findView() {
		title = (TitleActivity)findViewById(R.id.currenttoregularly_introduce_title);
		introduceTextview = (TextView)findViewById(R.id.exchange_currenttoregularly_introduce);
	}
	
	@Override
	protected void regListener() {
		title.setBackClick(this);
	}

	@Override
	protected void loadData() {
		String action = getIntent().getStringExtra("action");
		
		// The constant comes first in each equals call, so a missing action does not throw and
		// instead reaches the final else branch.
		if("lineofgold".equals(action)){
			title.setTitle("线下存金介绍");
			introduceTextview.setText("线下存金介绍线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍" +
					"线下存金介绍");
		}else if("returnintro".equals(action)){
			title.setTitle("归还说明");
			introduceTextview.setText("归还说明");
		}else if("loan".equals(action)){
			title.setTitle("产品介绍");
			introduceTextview.setText(getIntent().getStringExtra("intro"));
		}else{
			title.setTitle(R.string.currentToRegularlyIntroduction);
			introduceTextview.setText(getIntent().getStringExtra("introduce"));
		}
		
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		// Only the title's back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		default:
			break;
		}
	}

}
