package stubserver;

import com.mz.chamberlain.http.HttpUrls;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

	/** The SMS code last sent to the phone and not used yet (the stand-in prints it). */
	public static String sms(String phone) {
		Store store = store();
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	/** A field of the user as the server holds it: "id", "loginPwd", "payPwd", "headPic"... */
	public static String field(String phone, String name) {
		Store store = store();
		synchronized (store) {
			try {
				return String.valueOf(User.class.getDeclaredField(name).get(store.byName(phone)));
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(name, e);
			}
		}
	}

	/** A copy of the user's rows of one kind ("cards", "addresses"...), newest first. */
	public static List<Map<String, Object>> rows(String phone, String kind) {
		Store store = store();
		synchronized (store) {
			return new ArrayList<>(store.byName(phone).list(kind));
		}
	}

	/** The avatar the user uploaded last (its headPic), or null. */
	public static byte[] head(String phone) {
		Store store = store();
		synchronized (store) {
			return store.files.get("head/" + store.byName(phone).headPic);
		}
	}

	/** Feedback the server received, newest first. */
	public static List<Map<String, Object>> opinions() {
		Store store = store();
		synchronized (store) {
			return new ArrayList<>(store.opinions);
		}
	}

	/** Runs a server call in-process with name/value pairs, posted unsigned: its reply data. */
	public static Object call(String path, String... kv) {
		Map<String, String> params = new java.util.LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		store();
		return server.call(path, params);
	}

	public static String id(User u) {
		return u.id;
	}

	public static BigDecimal cash(User u) {
		return u.cash;
	}

	public static BigDecimal gold(User u) {
		return u.gold;
	}

	/** The user's rows of one kind (cards, addresses, cashRecords...), newest first; tests may add rows. */
	public static List<Map<String, Object>> rows(User u, String kind) {
		return u.list(kind);
	}

	/** Today's sell price (NOWGOLDPRICE's sellPrice). */
	public static double sellPrice() {
		return store().current().sellPrice;
	}

	/** Sets today's buy and sell price. */
	public static void price(double rate, double sellPrice) {
		Store store = store();
		synchronized (store) {
			store.current().rate = rate;
			store.current().sellPrice = sellPrice;
		}
	}

	/** Today's buy price (NOWGOLDPRICE's rate). */
	public static double price() {
		return store().current().rate;
	}

	/** Makes BINDBANKNAME list these banks; returns the ones it listed. */
	public static com.google.gson.JsonArray bankNames(com.google.gson.JsonArray names) {
		Store store = store();
		synchronized (store) {
			com.google.gson.JsonArray was = store.array("bankNames");
			store.data.add("bankNames", names);
			return was;
		}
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

	/** Sets a field of one catalogue item in the start data ("regulars", 0, "buyNum"...); returns the value it had. */
	public static String catalogue(String key, int index, String name, String value) {
		Store store = store();
		synchronized (store) {
			com.google.gson.JsonObject item = store.array(key).get(index).getAsJsonObject();
			String was = item.get(name).getAsString();
			item.addProperty(name, value);
			return was;
		}
	}
}
