/*
 * Shows two asset tabs in one container, switching them by hiding one fragment and showing the
 * other. The my-assets fragment is added when the screen starts, and the cash-assets fragment is
 * created the first time its tab is chosen. The radio group's listener swaps the fragments, each
 * button's own listener recolours its text, and the title's back click finishes the screen.
 */
package com.mz.chamberlain.money;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mz.chamberlain.R;
import com.mz.chamberlain.views.TitleActivity;

public class CurrentGoldRecordActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TitleActivity title;
	private RadioGroup radioGroup;
	private RadioButton myassetsRadioButton,cashassetsRadioButton;
	private FragmentManager fragmentManager;
	/**
	 * Created in loadData, so it exists before any tab change arrives.
	 */
	private MyAssetsFragment myAssetsFragment;
	/**
	 * Stays null until the cash tab is first checked, and onCheckedChanged uses that null to
	 * decide whether to add it.
	 */
	private CashAssetsFragment cashAssetsFragment;
	private final String ACTION_NAME="charge";

	@Override
	protected void onCreate(Bundle savedInstanceState){

		// Fragments are not restored from saved state: loadData adds the assets fragment anew and
		// the restored radio button picks its tab again, so restored copies would only overlap them.
		super.onCreate(null);
		setContentView(R.layout.activity_current_gold_record);
		findView();
		regListener();
		loadData();

	}

	protected void findView() {
		
		title=(TitleActivity)findViewById(R.id.current_gold_record_title);
		radioGroup=(RadioGroup)findViewById(R.id.activity_current_gold_record_radiogroup);
		myassetsRadioButton=(RadioButton)findViewById(R.id.activity_current_gold_record_myassets_radiobutton);
		cashassetsRadioButton=(RadioButton)findViewById(R.id.activity_current_gold_record_cashassets_radiobutton);
		
	}

	protected void regListener() {
		
		// The back click comes to this activity's onClick, which reacts only to the back image id.
		title.setBackClick(this);
		radioGroup.setOnCheckedChangeListener(this);
		// Each button also has its own CompoundButton listener, so one tap fires both
		// onCheckedChanged overloads: one swaps the fragments and one sets the colour.
		myassetsRadioButton.setOnCheckedChangeListener(this);
		cashassetsRadioButton.setOnCheckedChangeListener(this);
		
	}

	protected void loadData() {
		
		title.setTitle(R.string.my_assets);
		
		fragmentManager=getSupportFragmentManager();
		myAssetsFragment=new MyAssetsFragment();
		// Shown with nothing to hide, because it is the only fragment in the container at this
		// point.
		fragmentManager.beginTransaction()
				.add(R.id.current_gold_record_layout, myAssetsFragment)
				.show(myAssetsFragment).commit();
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch(checkedId){
		case R.id.activity_current_gold_record_myassets_radiobutton:
			// Before the cash tab has ever been chosen, there is no cash fragment to hide.
			if(cashAssetsFragment!=null){
				fragmentManager.beginTransaction()
					.hide(cashAssetsFragment)
					.commit();
			}
			
			fragmentManager.beginTransaction()
					.show(myAssetsFragment)
					.commit();
			
			break;
			
		case R.id.activity_current_gold_record_cashassets_radiobutton:
			// Added only once; later taps reuse the same instance through hide and show, so its
			// state survives switching tabs.
			if(cashAssetsFragment==null){
				cashAssetsFragment=new CashAssetsFragment();
				fragmentManager.beginTransaction().
					add(R.id.current_gold_record_layout, cashAssetsFragment)
					.commit();
			}
			if(myAssetsFragment!=null){
				fragmentManager.beginTransaction()
					.hide(myAssetsFragment)
					.commit();
			}
			fragmentManager.beginTransaction()
					.show(cashAssetsFragment)
					.commit();
			
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.title_back_imageview:
			
			finish();
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// When the group moves the check, it fires this listener twice: once for the newly
			// checked button (yellow) and once for the one it unchecked (gray).
			buttonView.setTextColor(getResources().getColor(R.color.yellow5));
		}else{
			buttonView.setTextColor(getResources().getColor(R.color.gray));
		}
	}

}
