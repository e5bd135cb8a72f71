package com.mz.chamberlain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper for the product tests: a user's taps and reads on the app's screens. */
final class ProductScreens {
	private ProductScreens() {
	}

	/** The Activity the intent names, built with it as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The next started Activity's Intent, which must open that screen. */
	static Intent next(Class<?> screen) {
		Intent intent = Ui.nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Types the pay password into the payment dialog once it shows and confirms it. */
	static void pay(String pwd) {
		pay(R.id.dialog_edit, R.id.btn_dialog_ok, pwd);
	}

	static void pay(int editId, int okId, String pwd) {
		Dialog[] dialog = new Dialog[1];
		Ui.until(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
				&& dialog[0].findViewById(editId) != null);
		((EditText) dialog[0].findViewById(editId)).setText(pwd);
		dialog[0].findViewById(okId).performClick();
	}

	/** The list once it holds that many rows. */
	static ListView rows(Activity a, int id, int count) {
		ListView list = a.findViewById(id);
		Ui.until(() -> list.getAdapter().getCount() == count);
		return list;
	}

	/** A text of one row as the list's adapter binds it. */
	static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Opens the screen's filter popup and picks an entry. */
	static void filter(Activity a, int id, int entry) {
		click(a, id);
		ListView groups = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lvGroup);
		groups.performItemClick(null, entry, entry);
	}
}
