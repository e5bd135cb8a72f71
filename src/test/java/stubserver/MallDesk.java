package stubserver;

import java.util.Map;

/** Test helper: the mall's back office (addresses, records, shipping, stock) on the stand-in. */
public final class MallDesk {
	private MallDesk() {
	}

	/** Adds an address to the user's book; its id. */
	public static String address(User u, String name, String teleNo, String address) {
		Store store = Backend.store();
		synchronized (store) {
			String id = store.nextId();
			u.list("addresses").add(0, AccountApi.address(id, name, teleNo, address));
			return id;
		}
	}

	/** A free-wear record bought as the app buys it (gold frozen), then moved to the state; due in days (negative: overdue). */
	public static Map<String, Object> deposit(User u, String proId, String addressId, String state, int dueDays) {
		Store store = Backend.store();
		synchronized (store) {
			Map<String, Object> r = u.find("deposits", MallApi.buy(store, u, proId, 1, addressId));
			r.put("state", state);
			r.put("dueDate", MallApi.inDays(dueDays));
			return r;
		}
	}

	/** An exchange order of one bar, paid, then moved to the state by the back office. */
	public static Map<String, Object> exchange(User u, String proId, String addressId, String state) {
		Store store = Backend.store();
		synchronized (store) {
			Map<String, Object> order = MallApi.order(store, MallApi.item(store, "goldExchanges", proId), 1, addressId, state);
			u.list("exchanges").add(0, order);
			return order;
		}
	}

	/** The newest record of a kind ("deposits", "exchanges", "wxOrders"), or null; the back office may change it. */
	public static Map<String, Object> latest(User u, String kind) {
		synchronized (Backend.store()) {
			return u.list(kind).isEmpty() ? null : u.list(kind).get(0);
		}
	}

	public static int count(User u, String kind) {
		synchronized (Backend.store()) {
			return u.list(kind).size();
		}
	}

	/** The stock of a catalogue item ("goldDeposits", "goldExchanges"). */
	public static int stock(String key, String id) {
		Store store = Backend.store();
		synchronized (store) {
			return MallApi.item(store, key, id).get("remainCount").getAsInt();
		}
	}
}
