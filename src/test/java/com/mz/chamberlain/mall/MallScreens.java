package com.mz.chamberlain.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.god.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Test helper for the mall's screens: dialogs, popups, list rows and the next screen. */
final class MallScreens {
	private MallScreens() {
	}

	/** The view of that id in the newest dialog showing it, or null. */
	@SuppressWarnings("unchecked")
	static <T extends View> T inDialog(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
			if (v != null) {
				return (T) v;
			}
		}
		return null;
	}

	/** Waits until no request of the screen is in flight (its loading dialog is gone). */
	static void settle() {
		Ui.until(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof CustomLoadingDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Waits for the dialog with that view, then clicks it. */
	static void tap(int id) {
		Ui.until(() -> inDialog(id) != null);
		inDialog(id).performClick();
	}

	/** Types the pay password into the open dialog and confirms. */
	static void pay(String password) {
		Ui.until(() -> inDialog(R.id.dialog_edit) != null);
		((EditText) inDialog(R.id.dialog_edit)).setText(password);
		tap(R.id.btn_dialog_ok);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Row i as the list shows it. */
	static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static int rows(AdapterView<?> list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** Picks the entry of the open filter popup. */
	static void filter(int position) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.lvGroup)).performItemClick(null, position, 0);
	}

	/** The screen the app starts next, built from its Intent. */
	static <T extends Activity> T next(Class<T> screen) {
		Intent intent = Ui.nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
