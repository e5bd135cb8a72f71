package stubserver;

import com.mz.chamberlain.http.HttpUrls;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;

/** Test helper: the backend stand-in, started once in-process for all tests. */
public final class Backend {
	private static StubServer server;

	private Backend() {
	}

	/** The running stand-in, on the port that the app's HttpUrls.ipHost names. */
	public static synchronized Store store() {
		if (server == null) {
			try {
				server = StubServer.start(URI.create(HttpUrls.ipHost).getPort());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server.store;
	}

	/** A registered user with the given balances; its pay password is its login password. */
	public static User user(String phone, String password, String cash, String gold) {
		Store store = store();
		synchronized (store) {
			User user = store.byName(phone);
			if (user == null) {
				user = store.addUser(phone, password);
			}
			user.loginPwd = password;
			user.payPwd = password;
			user.cash = new BigDecimal(cash);
			user.gold = new BigDecimal(gold);
			return user;
		}
	}

	/** Today's buy price (NOWGOLDPRICE's rate). */
	public static double price() {
		return store().current().rate;
	}

	/** Makes the start data name another latest version (VERSIONUPDATE); returns the one it named. */
	public static String latestVersion(String versionNo) {
		Store store = store();
		synchronized (store) {
			String was = store.object("version").get("versionNo").getAsString();
			store.object("version").addProperty("versionNo", versionNo);
			return was;
		}
	}
}
