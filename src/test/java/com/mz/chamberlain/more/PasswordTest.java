/*
 * Drives the forgot-password and change-password flows of the account screens against the stub
 * backend, each test first clearing cached preferences and seeding its own user under a distinct
 * phone number. Each screen is built from the Intent the previous one started, and results are
 * handed back by hand with receiveResult. Backend.field reads what the server stored, so each test
 * checks the server's record as well as the toasts and finishing screens.
 */
package com.mz.chamberlain.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/** Types the new password twice, ticks the checkbox (outside the hidden agreement) and completes. */
	private static void setNew(android.app.Activity set, String pwd, String done) {
		// On the forgot screens the agreement text is hidden while its checkbox still shows, and
		// the checkbox must be ticked before the register button completes.
		assertEquals(View.GONE, set.findViewById(R.id.register_next_rule_layout).getVisibility());
		CheckBox agree = (CheckBox) set.findViewById(R.id.register_next_checkbox);
		assertTrue(agree.isShown());
		Steps.type(set, R.id.register_next_pwd_edittext, pwd);
		Steps.type(set, R.id.register_next_reconfirm_edittext, pwd);
		agree.setChecked(true);
		Steps.tap(set, R.id.register_button);
		Ui.toast(done);
		assertTrue(set.isFinishing());
	}

	@Test
	public void forgotLoginPasswordSetsANewOne() {
		Ui.reset();
		// The user starts with old405, so the final login with new405 only reaches gesture setup
		// if the new password reached the server.
		Backend.user("13900000405", "old405", "0", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Steps.tap(login, R.id.login_fogot_pwd_textview);
		ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class, Ui.nextStarted()).setup().get();
		Steps.verifyPhone(forgot, "13900000405");
		Intent setIntent = Ui.nextStarted();
		assertEquals(ForgotSetPwdActivity.class.getName(), setIntent.getComponent().getClassName());
		ForgotSetPwdActivity set = Robolectric.buildActivity(ForgotSetPwdActivity.class, setIntent).setup().get();
		setNew(set, "new405", "新密码设置成功");
		// The set screen's result is passed back to the forgot screen by hand, which must then
		// finish too.
		shadowOf(forgot).receiveResult(setIntent, shadowOf(set).getResultCode(), null);
		assertTrue(forgot.isFinishing());
		Ui.login("13900000405", "new405");
	}

	@Test
	public void forgotPayPasswordSetsANewOne() {
		Ui.reset();
		Backend.user("13900000406", "pass406", "0", "0");
		Ui.login("13900000406", "pass406");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Steps.tap(more, R.id.more_forget_pwd_textview);
		Intent forgotIntent = Ui.nextStarted();
		// The extra "pay" is what separates this flow from the login one; the next screen is then
		// checked to be the pay-password setter.
		assertEquals("pay", forgotIntent.getStringExtra("type"));
		ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class, forgotIntent).setup().get();
		Steps.verifyPhone(forgot, "13900000406");
		Intent setIntent = Ui.nextStarted();
		assertEquals(ForgotSetPayPwdActivity.class.getName(), setIntent.getComponent().getClassName());
		setNew(Robolectric.buildActivity(ForgotSetPayPwdActivity.class, setIntent).setup().get(), "246810", "新密码设置成功");
		// Only payPwd changes here; loginPwd must keep its seeded value.
		assertEquals("246810", Backend.field("13900000406", "payPwd"));
		assertEquals("pass406", Backend.field("13900000406", "loginPwd"));
	}

	/** Opens the change screen of that kind from More → change password. */
	private static ChangeLoginPwdActivity openChange(MoreActivity more, int row) {
		// Both kinds open ChangeLoginPwdActivity; only the row tapped on the hub screen differs.
		Steps.tap(more, R.id.more_change_pwd_textview);
		ChangePwdActivity hub = Robolectric.buildActivity(ChangePwdActivity.class, Ui.nextStarted()).setup().get();
		Steps.tap(hub, row);
		return Robolectric.buildActivity(ChangeLoginPwdActivity.class, Ui.nextStarted()).setup().get();
	}

	private static void change(ChangeLoginPwdActivity a, String old, String pwd, String toast) {
		Steps.type(a, R.id.change_login_pwd_old_edittext, old);
		Steps.type(a, R.id.change_login_pwd_new_edittext, pwd);
		Steps.type(a, R.id.change_login_pwd_confirm_edittext, pwd);
		Steps.tap(a, R.id.change_login_pwd_button);
		Ui.toast(toast);
	}

	@Test
	public void changeLoginAndPayPasswordCheckTheOldOne() {
		Ui.reset();
		Backend.user("13900000407", "pass407", "0", "0");
		Ui.login("13900000407", "pass407");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ChangeLoginPwdActivity login = openChange(more, R.id.change_pwd_login_textview);
		// A wrong old password must be refused by toast, and the same screen is then used again
		// for the right attempt.
		change(login, "wrong", "new407", "原密码错误");
		change(login, "pass407", "new407", "修改成功");
		assertTrue(login.isFinishing());
		assertEquals("new407", Backend.field("13900000407", "loginPwd"));

		ChangeLoginPwdActivity pay = openChange(more, R.id.change_pwd_pay_textview);
		// The pay variant checks the old pay password, not the new login one: new407 is refused,
		// and payPwd keeps its seeded pass407.
		change(pay, "new407", "135790", "原支付密码错误");
		assertEquals("pass407", Backend.field("13900000407", "payPwd"));
		change(pay, "pass407", "135790", "修改成功");
		assertTrue(pay.isFinishing());
		assertEquals("135790", Backend.field("13900000407", "payPwd"));
	}
}
