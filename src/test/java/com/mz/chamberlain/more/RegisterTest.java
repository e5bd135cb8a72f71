/*
 * Walks registration from the login screen's link through the SMS-code and password steps against
 * the stub backend, and checks how results travel back down the screen stack. The first test
 * follows a successful sign-up: the new user must land in the server store, the local DB and the
 * userName preference, and each screen must finish in turn, leaving login with result code 1. The
 * second test covers refused codes and a user who backs out, after which login stays open and no
 * user name is stored.
 */
package com.mz.chamberlain.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** Opens registration from login, as its link does. */
	private static RegisterActivity openRegister(LoginActivity login) {
		Steps.tap(login, R.id.login_register_textview);
		return Robolectric.buildActivity(RegisterActivity.class, Ui.nextStarted()).setup().get();
	}

	@Test
	public void registerLogsTheNewUserInAndClosesLogin() {
		Ui.reset();
		Backend.store();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity register = openRegister(login);
		Steps.verifyPhone(register, "13900000402");
		Intent nextIntent = Ui.nextStarted();
		assertEquals("13900000402", nextIntent.getStringExtra("phone"));
		RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class, nextIntent).setup().get();
		Steps.type(next, R.id.register_next_pwd_edittext, "pass402");
		Steps.type(next, R.id.register_next_reconfirm_edittext, "pass402");
		Steps.tap(next, R.id.register_button);
		// Tapping register before ticking the agreement must only raise this toast; the second
		// tap, after ticking, is the one that registers.
		Ui.toast("请阅读并同意协议");
		((CheckBox) next.findViewById(R.id.register_next_checkbox)).setChecked(true);
		Steps.tap(next, R.id.register_button);
		Ui.toast("注册成功");
		Context ctx = RuntimeEnvironment.getApplication();
		// The DB row may appear only after the toast, so the test waits for it before comparing
		// its uid with the server's id.
		Ui.until(() -> !new DBHelper(ctx).queryUID(new String[] { "13900000402" }).isEmpty());
		assertEquals(Backend.field("13900000402", "id"), new DBHelper(ctx).queryUID(new String[] { "13900000402" }));
		assertEquals("13900000402", ShareUtils.getUserName(ctx));
		assertEquals("pass402", Backend.field("13900000402", "loginPwd"));
		// Registration sets the pay password to the login password as well.
		assertEquals("pass402", Backend.field("13900000402", "payPwd"));

		assertTrue(next.isFinishing());
		// Results are passed down by hand, from the password step to register and from register to
		// login; login must then finish with result code 1.
		shadowOf(register).receiveResult(nextIntent, shadowOf(next).getResultCode(), null);
		assertTrue(register.isFinishing());
		shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), null);
		assertTrue(login.isFinishing());
		assertEquals(1, shadowOf(login).getResultCode());
	}

	@Test
	public void codesAreCheckedAndBackingOutKeepsLoginOpen() {
		Ui.reset();
		Backend.user("13900000403", "pass403", "0", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity register = openRegister(login);
		Steps.type(register, R.id.register_name_edittext, "13900000403");
		Steps.tap(register, R.id.register_get_captcha_textview);
		Ui.toast("该手机号已注册");

		Steps.type(register, R.id.register_name_edittext, "13900000404");
		Steps.tap(register, R.id.register_get_captcha_textview);
		Ui.toast("发送成功");
		String code = Backend.sms("13900000404");
		// Picks a code sure to differ from the one sent: 654321 if the real code is 123456,
		// otherwise 123456.
		Steps.type(register, R.id.register_captcha_edittext, code.equals("123456") ? "654321" : "123456");
		Steps.tap(register, R.id.register_next_button);
		Ui.toast("验证码错误");
		Steps.type(register, R.id.register_captcha_edittext, code);
		Steps.tap(register, R.id.register_next_button);
		Intent nextIntent = Ui.nextStarted();

		// the user backs out of the password step, then out of registration
		shadowOf(register).receiveResult(nextIntent, Activity.RESULT_CANCELED, null);
		assertTrue(register.isFinishing());
		shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), null);
		assertFalse(login.isFinishing());
		// After cancelling, login stays open, its result is not 1 and no user name is stored.
		assertNotEquals(1, shadowOf(login).getResultCode());
		assertEquals("", ShareUtils.getUserName(RuntimeEnvironment.getApplication()));
	}
}
