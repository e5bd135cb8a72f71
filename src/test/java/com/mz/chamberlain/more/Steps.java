package com.mz.chamberlain.more;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

	/** Draws the pattern (points "1".."9") with one finger on the lock view inside the container. */
	static void draw(Activity a, int container, String code) {
		ViewGroup content = (ViewGroup) ((ViewGroup) a.findViewById(container)).getChildAt(0);
		View line = content.getChildAt(9);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= code.length(); i++) {
			View p = content.getChildAt(code.charAt(Math.min(i, code.length() - 1)) - '1');
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == code.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, action, p.getLeft() + p.getWidth() / 2f, p.getTop() + p.getHeight() / 2f, 0);
			line.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
