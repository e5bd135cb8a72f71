/*
 * Walks the login screen through its input checks and one successful login against the stub
 * backend, with one expected toast per step. An empty phone, a number the screen rejects and a
 * wrong password each leave the screen open. The right password starts gesture setup, finishes
 * with result code 1 and stores the user both in ShareUtils and in DBHelper.
 */
package com.mz.chamberlain.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.mz.chamberlain.R;
import com.mz.chamberlain.Ui;
import com.mz.chamberlain.activity.GestureEditActivity;
import com.mz.chamberlain.utils.DBHelper;
import com.mz.chamberlain.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginChecksInputThenStoresUserAndOpensGestureSetup() {
		Ui.reset();
		Backend.user("13900000401", "pass401", "0", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Steps.tap(login, R.id.login_login_button);
		Ui.toast("请输入手机号");
		// Ten digits starting with 2 are rejected as a phone.
		Steps.type(login, R.id.login_user_name_edittext, "2390000040");
		Steps.tap(login, R.id.login_login_button);
		Ui.toast("请输入正确的手机号");
		Steps.type(login, R.id.login_user_name_edittext, "13900000401");
		Steps.type(login, R.id.login_pwd_edittext, "wrong");
		Steps.tap(login, R.id.login_login_button);
		Ui.toast("密码错误");
		assertTrue(!login.isFinishing());

		Steps.type(login, R.id.login_pwd_edittext, "pass401");
		Steps.tap(login, R.id.login_login_button);
		// Gesture setup is started before the success toast is checked.
		Intent next = Ui.nextStarted();
		assertEquals(GestureEditActivity.class.getName(), next.getComponent().getClassName());
		Ui.toast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals(1, shadowOf(login).getResultCode());
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("13900000401", ShareUtils.getUserName(ctx));
		assertEquals("13900000401", ShareUtils.getLoginUser(ctx));
		// The local database maps the user name to the id the backend gave this user.
		assertEquals(Backend.field("13900000401", "id"), new DBHelper(ctx).queryUID(new String[] { "13900000401" }));
	}
}
