/*
 * Checks the gesture lock: setting a pattern, the lock screen started by the main screen and by
 * the screen-unlock broadcast, the count of wrong patterns, "forgot", and More's switch that turns
 * the lock on and off. Patterns are drawn with Steps.draw as strings of dot numbers. The
 * ShareUtils value is compared with EncryptionUtil.encryption of the same string, so the digits
 * themselves are never checked. After a rejected draw the main looper is idled 1300 ms, so work
 * posted by that draw runs before the next one.
 */
package com.mz.chamberlain.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;
import com.mz.chamberlain.activity.GestureEditActivity;
import com.mz.chamberlain.activity.GestureVerifyActivity;
import com.mz.chamberlain.utils.EncryptionUtil;
import com.mz.chamberlain.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static String tip(GestureEditActivity edit) {
		return ((TextView) edit.findViewById(R.id.gesture_edit_tip_textview)).getText().toString();
	}

	@Test
	public void setupStoresThePatternDrawnTwiceAlike() {
		Ui.reset();
		GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
		// Three dots are too few. The tip asks for at least four, and the count is checked before
		// any comparison.
		Steps.draw(edit, R.id.gesture_edit_container, "123");
		assertEquals("至少连接4个点，请重新绘制", tip(edit));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		Steps.draw(edit, R.id.gesture_edit_container, "1236");
		assertEquals("请再次绘制解锁图案", tip(edit));
		Steps.draw(edit, R.id.gesture_edit_container, "1478");
		// A valid first pattern and a different second one give the mismatch tip. The empty stored
		// value shows that nothing was saved.
		assertEquals("两次绘制的图案不一致，请重新绘制", tip(edit));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals("", ShareUtils.getHandPassShare(ctx));

		Steps.draw(edit, R.id.gesture_edit_container, "1478");
		// Two matching draws store the encrypted pattern and finish the screen.
		Steps.draw(edit, R.id.gesture_edit_container, "1478");
		Ui.toast("手势密码设置成功");
		assertTrue(edit.isFinishing());
		assertEquals(EncryptionUtil.encryption("1478"), ShareUtils.getHandPassShare(ctx));
	}

	@Test
	public void lockOpensOnStartAndSendsToLoginAfterFiveFailuresOrForgot() {
		Ui.reset();
		ShareUtils.setUserName(ctx, "13900000411");
		// A stored user name and pattern make starting the main screen open the lock first.
		ShareUtils.setHandPassShare(ctx, EncryptionUtil.encryption("2589"));
		Ui.startMain(new Intent());
		Intent lock = Ui.nextStarted();
		assertEquals(GestureVerifyActivity.class.getName(), lock.getComponent().getClassName());
		// The screen-unlock broadcast opens the lock again while both values are set.
		ctx.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(GestureVerifyActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());

		GestureVerifyActivity right = Robolectric.buildActivity(GestureVerifyActivity.class, lock).setup().get();
		// The phone is shown with its middle four digits masked: 13900000411 gives 139****0411.
		assertEquals("139****0411", ((TextView) right.findViewById(R.id.text_phone_number)).getText().toString());
		Steps.draw(right, R.id.gesture_container, "2589");
		assertTrue(right.isFinishing());

		GestureVerifyActivity wrong = Robolectric.buildActivity(GestureVerifyActivity.class, lock).setup().get();
		// Each wrong draw lowers the tries left, from 4 down to 1. The screen stays open through
		// all four.
		for (int i = 4; i >= 1; i--) {
			Steps.draw(wrong, R.id.gesture_container, "1235");
			assertEquals("密码错误，还可以再输入" + i + "次", ((TextView) wrong.findViewById(R.id.text_tip)).getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		}
		assertFalse(wrong.isFinishing());
		// The fifth wrong draw starts login, finishes the lock and clears both the stored user
		// name and the pattern.
		Steps.draw(wrong, R.id.gesture_container, "1235");
		assertEquals(LoginActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
		assertTrue(wrong.isFinishing());
		assertEquals("", ShareUtils.getUserName(ctx));
		assertEquals("", ShareUtils.getHandPassShare(ctx));

		// "forgot" does the same at once
		ShareUtils.setUserName(ctx, "13900000411");
		ShareUtils.setHandPassShare(ctx, EncryptionUtil.encryption("2589"));
		Steps.tap(Robolectric.buildActivity(GestureVerifyActivity.class, lock).setup().get(), R.id.text_forget_gesture);
		assertEquals(LoginActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
		assertEquals("", ShareUtils.getUserName(ctx));
		assertEquals("", ShareUtils.getHandPassShare(ctx));

		// logged out with a pattern still stored: the screen coming back opens no lock
		ShareUtils.setHandPassShare(ctx, EncryptionUtil.encryption("2589"));
		ctx.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// The user name is empty from the "forgot" step while a pattern is stored. This gives the
		// broadcast's handling a turn before checking that no screen was started.
		Ui.until(() -> true);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Confirms the login password in More's dialog. */
	private static void confirmPassword(String pwd) {
		// Finds the password dialog through the root view of its field, so the field and the OK
		// button come from the same window.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_pass).getRootView();
		((android.widget.EditText) dialog.findViewById(R.id.dialog_login_pass)).setText(pwd);
		dialog.findViewById(R.id.btn_dialog_login_ok).performClick();
	}

	@Test
	public void moreSwitchTurnsTheLockOffAndItsRowRedrawsIt() {
		Ui.reset();
		Backend.user("13900000413", "pass413", "0", "0");
		Ui.login("13900000413", "pass413");
		// The pattern is stored before More is built, so the switch starts on and the edit row is
		// shown.
		ShareUtils.setHandPassShare(ctx, EncryptionUtil.encryption("7415"));
		ActivityController<MoreActivity> screen = Robolectric.buildActivity(MoreActivity.class).setup();
		MoreActivity more = screen.get();
		Switch lockSwitch = (Switch) more.findViewById(R.id.switch_voice);
		View editRow = more.findViewById(R.id.more_change_edithandpass_pwd_textview);
		assertTrue(lockSwitch.isChecked());
		assertEquals(View.VISIBLE, editRow.getVisibility());

		// Redrawing needs the login password first, then starts gesture setup.
		editRow.performClick();
		confirmPassword("pass413");
		assertEquals(GestureEditActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());

		lockSwitch.setChecked(false);
		confirmPassword("pass413");
		Intent verify = Ui.nextStarted();
		// Turning the switch off also asks for the password, then opens the lock with state
		// "close". Drawing the stored pattern there clears it, and More's switch and edit row
		// follow.
		assertEquals("close", verify.getStringExtra("state"));
		GestureVerifyActivity close = Robolectric.buildActivity(GestureVerifyActivity.class, verify).setup().get();
		Steps.draw(close, R.id.gesture_container, "7415");
		assertTrue(close.isFinishing());
		assertEquals("", ShareUtils.getHandPassShare(ctx));
		assertFalse(lockSwitch.isChecked());
		assertEquals(View.GONE, editRow.getVisibility());

		// turned on, then back from the setup without drawing: the switch shows no lock
		lockSwitch.setChecked(true);
		confirmPassword("pass413");
		assertEquals(GestureEditActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
		// A stop and resume of More with still no pattern stored sets the switch back to off.
		screen.pause().stop().restart().resume();
		assertFalse(lockSwitch.isChecked());
	}
}
