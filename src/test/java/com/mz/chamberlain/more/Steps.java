package com.mz.chamberlain.more;

import android.app.Activity;
import android.widget.EditText;

import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;

import stubserver.Backend;

/** Test helper for the account screens: what a user types and taps. */
final class Steps {
	private Steps() {
	}

	/** Types the text into the EditText with that id. */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the view with that id. */
	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Asks for an SMS code on a register-style screen, types the one the server sent, taps next. */
	static void verifyPhone(Activity a, String phone) {
		type(a, R.id.register_name_edittext, phone);
		tap(a, R.id.register_get_captcha_textview);
		Ui.toast("发送成功");
		type(a, R.id.register_captcha_edittext, Backend.sms(phone));
		tap(a, R.id.register_next_button);
	}
}
