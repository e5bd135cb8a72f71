/* Part of the backend stand-in (see StubServer): one account, its balances and its records. */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {
	final String id;
	/** The phone number the user logs in with. */
	final String userName;
	String loginPwd;
	/** A new user's pay password is its login password until changed. */
	String payPwd;
	String headPic = "";
	String openState = "1";
	String buyId = "";
	String authState = "0";
	/** Cash balance, yuan. */
	BigDecimal cash = BigDecimal.ZERO;
	/** Current (demand) gold, grams. */
	BigDecimal gold = BigDecimal.ZERO;
	/** Fixed-term gold, grams. */
	BigDecimal regularGold = BigDecimal.ZERO;
	/** Gold frozen by free-wear jewellery and by gold loans, grams. */
	BigDecimal frozenGold = BigDecimal.ZERO;
	/** What the user's gold cost: money paid buying it less money received selling it, yuan. */
	BigDecimal cost = BigDecimal.ZERO;
	/** Records of every kind (cards, addresses, orders...), each a JSON-ready row, newest first. */
	private final Map<String, List<Map<String, Object>>> lists = new HashMap<>();

	User(String id, String userName, String loginPwd) {
		this.id = id;
		this.userName = userName;
		this.loginPwd = loginPwd;
		this.payPwd = loginPwd;
	}

	/** The rows of one kind, e.g. "cards", "addresses", "cashRecords". */
	List<Map<String, Object>> list(String kind) {
		return lists.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	/** The row of the kind with that id, or a refusal. */
	Map<String, Object> find(String kind, String rowId) {
		for (Map<String, Object> row : list(kind)) {
			if (String.valueOf(row.get("id")).equals(rowId)) {
				return row;
			}
		}
		throw Reply.fail("记录不存在");
	}

	/** All gold the user holds: current, fixed-term and frozen, grams. */
	BigDecimal totalGold() {
		return gold.add(regularGold).add(frozenGold);
	}

	/** The LoginBean.User shape. */
	Map<String, Object> toJson() {
		return Store.row("id", id, "userName", userName, "openState", openState, "headPic", headPic,
				"buyId", buyId, "authState", authState);
	}
}
