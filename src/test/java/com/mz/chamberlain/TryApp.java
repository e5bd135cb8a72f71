package com.mz.chamberlain;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mz.chamberlain.activity.FirstLoadActivity;
import com.mz.chamberlain.activity.LoadActivity;
import com.mz.chamberlain.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/**
 * A try, not a test (surefire's name patterns leave it out of the default run): starts the app
 * from its launcher against the server stand-in and prints what the first screens show.
 * mvn -q test -Dtest=TryApp [-Dstub.port=8686]
 */
@RunWith(RobolectricTestRunner.class)
public class TryApp {

	@Test
	public void run() {
		Ui.reset();
		Backend.store();
		Robolectric.buildActivity(LoadActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		FirstLoadActivity first = Robolectric.buildActivity(FirstLoadActivity.class, Ui.nextStarted()).setup().get();
		print("FirstLoadActivity", first.getWindow().getDecorView());
		first.findViewById(R.id.first_load_start_button).performClick();

		MainActivity main = Ui.startMain(Ui.nextStarted());
		TextView price = (TextView) main.findViewById(R.id.money_fragment_gold_price_textview);
		ViewPager banners = (ViewPager) main.findViewById(R.id.vPager);
		Ui.until(() -> !"0.00".equals(price.getText().toString()) && banners.getAdapter() != null);
		print("MainActivity (money tab, " + banners.getAdapter().getCount() + " banners)", main.getWindow().getDecorView());
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** The texts of the screen's shown TextViews, in layout order. */
	private static void print(String screen, View root) {
		System.out.println("== " + screen);
		print(root);
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
