package stubserver;

import java.math.BigDecimal;
import java.util.Map;

/** Test helper for the product tests: what the server holds for a user, and set-ups done on the server. */
public final class Holdings {
	private Holdings() {
	}

	/** "current/fixed-term/frozen grams/cash", e.g. "8.0000/2.0000/0.0000/0.00". */
	public static String of(User u) {
		synchronized (Backend.store()) {
			return Store.grams(u.gold) + "/" + Store.grams(u.regularGold) + "/" + Store.grams(u.frozenGold) + "/" + Store.money(u.cash);
		}
	}

	/** Fixed-term gold bought by the user, as BUYLIMITMONTY does. */
	public static void regular(User u, String productId, String grams) {
		Store store = Backend.store();
		synchronized (store) {
			ProductApi.buyRegular(store, u, productId, new BigDecimal(grams));
		}
	}

	/** A 存金贷 of the first product, as BUYDEPOSITLOAN does. */
	public static void loan(User u, String grams) {
		Store store = Backend.store();
		synchronized (store) {
			ProductApi.buyLoan(store, u, ProductApi.product(store, "depositLoans", "1"), new BigDecimal(grams));
		}
	}

	/** An offline deposit order, as GOLDOFLINECOMMIT makes it, then passed ("2") or refused ("3") by the platform's check. */
	public static Map<String, Object> offline(User u, String addressId, String grams, String type) {
		Store store = Backend.store();
		synchronized (store) {
			Map<String, Object> row = ProductApi.offlineOrder(store, u, addressId, new BigDecimal(grams));
			if (!"1".equals(type)) {
				ProductApi.review(store, (String) row.get("goldId"), "2".equals(type));
			}
			return row;
		}
	}
}
