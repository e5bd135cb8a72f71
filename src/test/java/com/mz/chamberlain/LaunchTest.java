/*
 * Launches the app from the launcher intent and checks that LoadActivity goes on to MainActivity,
 * which opens on the money tab with MoneyFragment visible, its radio button checked and the app
 * title shown.
 */
package com.mz.chamberlain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mz.chamberlain.activity.LoadActivity;
import com.mz.chamberlain.activity.MainActivity;
import com.mz.chamberlain.money.MoneyFragment;
import com.mz.chamberlain.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensMainWithMoneyTab() {
		Ui.reset();
		Backend.store();
		ShareUtils.setIsFirstLoad(RuntimeEnvironment.getApplication());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes LoadActivity through create, start and resume, and the intent it starts
		// during them is read next.
		Robolectric.buildActivity(LoadActivity.class, launch).setup();

		Intent next = Ui.nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// MainActivity is started from that same intent, so it sees exactly what the launcher
		// screen sent.
		MainActivity main = Ui.startMain(next);
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
		assertTrue(shown instanceof MoneyFragment);
		assertTrue(shown.isVisible());
		assertTrue(((RadioButton) main.findViewById(R.id.activity_main_money_radiobutton)).isChecked());
		assertEquals("金管家", ((TextView) main.findViewById(R.id.main_title_textview)).getText().toString());
	}
}
