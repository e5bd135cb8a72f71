package com.mz.chamberlain;

import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.ab.http.AbHttpUtil;
import com.mz.chamberlain.activity.GestureEditActivity;
import com.mz.chamberlain.activity.MainActivity;
import com.mz.chamberlain.more.LoginActivity;
import com.mz.chamberlain.service.ReceiveMsgService;
import com.mz.chamberlain.utils.ShareUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Test helper: waits for the app's background work the way a user would. */
public final class Ui {
	private Ui() {
	}

	/**
	 * A fresh start: ShareUtils caches its preferences in static fields, which outlive one test's
	 * application under Robolectric.
	 */
	public static void reset() {
		for (Field f : ShareUtils.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				f.setAccessible(true);
				try {
					f.set(null, null);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * Logs the user in through LoginActivity, as the app does before any job that needs a user
	 * (the user, its DB row and the userName preference are stored), and skips the gesture setup
	 * that login opens.
	 */
	public static void login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_name_edittext)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd_edittext)).setText(password);
		login.findViewById(R.id.login_login_button).performClick();
		Intent next = nextStarted();
		if (!GestureEditActivity.class.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("login did not finish: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** MainActivity as the system starts it: its ReceiveMsgService is there to bind. */
	public static MainActivity startMain(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		ReceiveMsgService service = Robolectric.setupService(ReceiveMsgService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ReceiveMsgService.class),
				service.onBind(intent));
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Waits until the condition holds (server replies, timers), at most 10 s. It is checked only
	 * when the app is quiet (no request on its way, nothing due on the main looper), so that a
	 * reply still coming cannot change what was seen.
	 */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		ThreadPoolExecutor requests = requests();
		int quiet = 0;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = requests.getTaskCount() != requests.getCompletedTaskCount();
			quiet = busy ? 0 : quiet + 1;
			if (quiet >= 3 && done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The thread pool on which the app's AbHttpUtil posts its requests. */
	private static ThreadPoolExecutor requests() {
		try {
			Field f = AbHttpUtil.class.getDeclaredField("executor");
			f.setAccessible(true);
			return (ThreadPoolExecutor) f.get(AbHttpUtil.getInstance(RuntimeEnvironment.getApplication()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next Activity the app started, waiting for it. */
	public static Intent nextStarted() {
		Intent[] found = new Intent[1];
		until(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Waits for a toast with that text. */
	public static void toast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the screen's filter popup and closes it without a choice (an outside touch, back): the screen's alpha then. */
	public static float dismissFilter(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		return a.getWindow().getAttributes().alpha;
	}

	/** Fails unless the timer was cancelled: a cancelled Timer takes no more tasks. */
	public static void assertCancelled(Timer timer) {
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 60000));
	}
}
