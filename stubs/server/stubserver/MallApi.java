/* Part of the backend stand-in (see StubServer): the calls for free-wear jewellery, gold-bar exchange, jewellery shop. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Free-wear records ("deposits"): 1 to ship, 2 shipped, 3 received, 5 return under review, 6
 * returned, 7 returned early, 8 sent back. Exchange orders ("exchanges"): 1 paid, 2 failed, 3
 * pending, 4 shipped, 5 received. Shipping is the back office's, which this stand-in has not.
 * WeChat payments are kept as pending rows ("wxOrders") that never settle.
 */
class MallApi {

	static void register(StubServer s) {
		// 免费戴商品、图片
		s.route("deposit/list", req -> Store.row("list", Store.page(items(req.store, "goldDeposits"), req.pageNum(), req.numPerPage())));
		s.route("deposit/pics", req -> Store.row("list", pics(item(req.store, "goldDeposits", req.need("data.id")))));
		// 免费戴购买（珠宝店商品同此）：冻结黄金
		s.route("deposit/buy", req -> {
			User u = req.user("trade.userId");
			req.checkPayPwd(u);
			String orderNo = buy(req.store, u, req.need("trade.proId"), count(req, "trade.tradeCount"), address(u, req.need("trade.addressId")));
			return Reply.ok("购买成功", Store.row("orderNo", orderNo));
		});
		s.route("deposit/records", req -> Store.row("list",
				Store.page(Store.where(req.user("trade.userId").list("deposits"), "state", req.get("trade.state", "0")), req.pageNum(), req.numPerPage())));
		s.route("deposit/confirmReceipt", req -> {
			Map<String, Object> r = req.user("trade.userId").find("deposits", req.need("trade.id"));
			move(r, "2", "3", "订单尚未发货");
			return Reply.ok("已确认收货", null);
		});
		// 归还：1 到期用黄金账户归还，2 到期实物寄回，3 提前归还（付手续费）
		s.route("deposit/return", req -> {
			User u = req.user("trade.userId");
			Map<String, Object> r = u.find("deposits", req.need("trade.id"));
			req.checkPayPwd(u);
			String type = req.need("trade.returnType");
			if (!List.of("1", "2", "3").contains(type)) {
				throw Reply.fail("归还方式错误");
			}
			if (!List.of("3", "8").contains(r.get("state"))) { // 8: a courier return sent back to the user
				throw Reply.fail("收货后才能归还");
			}
			boolean due = Store.now().compareTo((String) r.get("dueDate")) >= 0;
			if ("3".equals(type) && due) {
				throw Reply.fail("已到期，请选择到期归还");
			} else if (!"3".equals(type) && !due) {
				throw Reply.fail("未到期，只能提前归还");
			}
			Map<String, Object> courier = "1".equals(type) ? Store.row() : Store.row("returnAddressId", address(u, req.need("trade.addressId")),
					"returnName", req.decoded("trade.name"), "returnPhone", req.need("trade.phoneNo"),
					"courierCompany", req.decoded("trade.courierCompany"), "courierOrder", req.need("trade.courierOrder"));
			if ("3".equals(type)) {
				BigDecimal fee = new BigDecimal((String) r.get("compMoney"));
				BigDecimal cash = cashPart(req, u, fee, "trade.", false);
				if (cash.compareTo(fee) < 0) {
					return wxPay(req, u, "depositReturn", (String) r.get("id"), fee.subtract(cash));
				}
				u.cash = u.cash.subtract(cash);
			}
			BigDecimal grams = new BigDecimal((String) r.get("tradeGold"));
			u.frozenGold = u.frozenGold.subtract(grams);
			u.gold = u.gold.add(grams);
			r.putAll(courier);
			r.put("state", "1".equals(type) ? "6" : "2".equals(type) ? "5" : "7");
			r.put("returnTime", Store.now());
			return Reply.ok("归还成功", null);
		});

		// 黄金兑换：金条用账户黄金兑出，加工费用现金、黄金（按当前金价）或微信支付
		s.route("exchange/list", req -> Store.row("list", Store.page(items(req.store, "goldExchanges"), req.pageNum(), req.numPerPage())));
		s.route("exchange/buy", req -> {
			User u = req.user("order.userId");
			req.checkPayPwd(u);
			JsonObject p = item(req.store, "goldExchanges", req.need("order.proId"));
			int count = count(req, "order.tradeCount");
			if (count > p.get("remainCount").getAsInt()) {
				throw Reply.fail("库存不足");
			}
			Map<String, Object> order = order(req.store, p, count, address(u, req.need("order.addressId")), "1");
			BigDecimal grams = new BigDecimal((String) order.get("tradeGold"));
			BigDecimal fee = new BigDecimal((String) order.get("tradePrice"));
			String payType = req.need("order.payType");
			BigDecimal feeGold = "4".equals(payType) ? fee.divide(InfoApi.price(req.store), 4, RoundingMode.DOWN) : BigDecimal.ZERO;
			if (u.gold.compareTo(grams.add(feeGold)) < 0) {
				throw Reply.fail("黄金余额不足");
			}
			BigDecimal cash = cashPart(req, u, fee, "order.", true);
			BigDecimal bank = "4".equals(payType) ? BigDecimal.ZERO : fee.subtract(cash);
			order.putAll(Store.row("payType", payType, "xjMoney", Store.money(cash), "bankMoney", Store.money(bank),
					"goldAmount", Store.grams(feeGold)));
			u.list("exchanges").add(0, order);
			if (bank.signum() > 0) {
				order.put("state", "3");
				return wxPay(req, u, "exchange", (String) order.get("id"), bank);
			}
			u.cash = u.cash.subtract(cash);
			u.gold = u.gold.subtract(grams).subtract(feeGold);
			p.addProperty("remainCount", String.valueOf(p.get("remainCount").getAsInt() - count));
			return Reply.ok("兑换成功", null);
		});
		s.route("exchange/records", req -> Store.row("list",
				Store.page(Store.where(req.user("order.userId").list("exchanges"), "state", req.get("order.state", "0")), req.pageNum(), req.numPerPage())));
		s.route("exchange/confirmReceipt", req -> {
			move(req.user("order.userId").find("exchanges", req.need("order.id")), "4", "5", "订单尚未发货");
			return Reply.ok("已确认收货", null);
		});

		// 珠宝店商品、图片
		s.route("shop/list", req -> {
			List<JsonObject> shops = items(req.store, "goldShops");
			shops.forEach(o -> o.addProperty("link", s.base() + o.get("link").getAsString())); // opened as it is
			return Store.row("list", Store.page(shops, req.pageNum(), req.numPerPage()));
		});
		s.route("shop/pics", req -> {
			JsonObject p = item(req.store, "goldShops", req.need("data.id"));
			return Store.row("picList", pics(p), "headUrl", p.get("logo").getAsString());
		});
		// 订单的收货地址（按地址 id）
		s.route("address/detail", req -> {
			String id = req.need("goldInfo.addressId");
			for (User u : req.store.users.values()) {
				for (Map<String, Object> a : u.list("addresses")) {
					if (id.equals(String.valueOf(a.get("id")))) {
						return Store.row("address", Store.row("name", a.get("name"), "teleNo", a.get("teleNo"), "address", a.get("address")));
					}
				}
			}
			return new Reply("1", "地址不存在", Store.row("address", null));
		});
	}

	/** Freezes the gold of count pieces of a free-wear (or jewellery shop) item and adds its record, to ship; the record's id. */
	static String buy(Store store, User u, String id, int count, String addressId) {
		JsonObject p = find(store, "goldDeposits", id);
		boolean shop = p == null;
		p = shop ? item(store, "goldShops", id) : p;
		if (!shop && count > p.get("remainCount").getAsInt()) {
			throw Reply.fail("库存不足");
		}
		BigDecimal grams = p.get(shop ? "totalCount" : "frozenWeight").getAsBigDecimal().multiply(BigDecimal.valueOf(count));
		if (u.gold.compareTo(grams) < 0) {
			throw Reply.fail("黄金余额不足");
		}
		u.gold = u.gold.subtract(grams);
		u.frozenGold = u.frozenGold.add(grams);
		if (!shop) {
			p.addProperty("remainCount", String.valueOf(p.get("remainCount").getAsInt() - count));
		}
		String due = inDays(p.get("days").getAsLong());
		String orderNo = store.nextId();
		u.list("deposits").add(0, Store.row("id", orderNo, "proId", id, "proName", p.get("name").getAsString(),
				"tradeCount", String.valueOf(count), "tradeGold", Store.grams(grams), "tradeTime", Store.now(),
				"dueDate", due, "state", "1", "addressId", addressId,
				"compMoney", Store.money(p.get("compMoney").getAsBigDecimal().multiply(BigDecimal.valueOf(count)))));
		return orderNo;
	}

	/** The time so many days from now (before it, when negative), as the app reads times. */
	static String inDays(long days) {
		return LocalDateTime.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** The items of a catalogue list as the app reads them, without their pictures. */
	static List<JsonObject> items(Store store, String key) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : store.array(key)) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.remove("pics");
			list.add(o);
		}
		return list;
	}

	static JsonObject find(Store store, String key, String id) {
		for (JsonElement e : store.array(key)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The catalogue item itself (its stock changes in place), or a refusal. */
	static JsonObject item(Store store, String key, String id) {
		JsonObject o = find(store, key, id);
		if (o == null) {
			throw Reply.fail("商品不存在");
		}
		return o;
	}

	static List<Map<String, Object>> pics(JsonObject item) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (JsonElement e : item.getAsJsonArray("pics")) {
			list.add(Store.row("id", String.valueOf(list.size() + 1), "url", e.getAsString()));
		}
		return list;
	}

	static int count(Request req, String name) {
		try {
			int n = Integer.parseInt(req.need(name));
			if (n > 0) {
				return n;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw Reply.fail("购买数量必须大于0");
	}

	/** The id of one of the user's addresses, or a refusal. */
	static String address(User u, String id) {
		for (Map<String, Object> a : u.list("addresses")) {
			if (id.equals(String.valueOf(a.get("id")))) {
				return id;
			}
		}
		throw Reply.fail("请选择邮寄地址");
	}

	static void move(Map<String, Object> row, String from, String to, String refusal) {
		if (!from.equals(row.get("state"))) {
			throw Reply.fail(refusal);
		}
		row.put("state", to);
	}

	/**
	 * The cash part of a fee as posted, refused unless the parts match the ticked way: payType 1
	 * cash, 2 WeChat, 3 cash and WeChat, 4 gold (where allowed); otherPayType 2 is WeChat.
	 */
	static BigDecimal cashPart(Request req, User u, BigDecimal fee, String prefix, boolean goldAllowed) {
		String type = req.need(prefix + "payType");
		boolean wx = "2".equals(req.get(prefix + "otherPayType"));
		BigDecimal cash = req.num(prefix + "xjMoney"), bank = req.num(prefix + "bankMoney");
		boolean ok = "1".equals(type) ? !wx && near(cash, fee) && bank.signum() == 0
				: "2".equals(type) ? wx && cash.signum() == 0 && near(bank, fee)
				: "3".equals(type) ? wx && cash.signum() > 0 && near(cash.add(bank), fee)
				: "4".equals(type) && goldAllowed && !wx && cash.signum() == 0 && bank.signum() == 0;
		if (!ok) {
			throw Reply.fail("请选择支付方式");
		}
		if (u.cash.compareTo(cash) < 0) {
			throw Reply.fail("现金余额不足");
		}
		return "1".equals(type) ? fee : "3".equals(type) ? cash : BigDecimal.ZERO;
	}

	/** The app posts Float texts such as "35.999998": a cent apart is the same amount. */
	static boolean near(BigDecimal a, BigDecimal b) {
		return a.subtract(b).abs().compareTo(new BigDecimal("0.01")) < 0;
	}

	/** A new exchange order (not yet added): count bars of the item, their grams and processing fee. */
	static Map<String, Object> order(Store store, JsonObject p, int count, String addressId, String state) {
		BigDecimal grams = p.get("weight").getAsBigDecimal().multiply(BigDecimal.valueOf(count));
		return Store.row("id", store.nextId(), "proId", p.get("id").getAsString(), "productName", p.get("name").getAsString(),
				"tradeCount", String.valueOf(count), "tradeGold", Store.grams(grams),
				"tradePrice", Store.money(p.get("price").getAsBigDecimal().multiply(grams).setScale(2, RoundingMode.DOWN)),
				"tradeTime", Store.now(), "state", state, "addressId", addressId);
	}

	/** A pending WeChat payment of the order (billing answers unpaid, so it never settles) and the request the app hands WeChat. */
	static Map<String, Object> wxPay(Request req, User u, String kind, String orderId, BigDecimal money) {
		String id = req.store.nextId();
		u.list("wxOrders").add(0, Store.row("id", "wx" + id, "kind", kind, "orderId", orderId, "money", Store.money(money),
				"state", "0", "time", Store.now()));
		return Store.row("payData", MoneyApi.wxPay(id));
	}
}
