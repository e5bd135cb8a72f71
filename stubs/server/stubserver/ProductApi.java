/* Part of the backend stand-in (see StubServer): the calls for fixed-term gold, loans, offline deposit, insurance. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProductApi {

	static void register(StubServer s) {
		// 定期金列表: data.max is the top rate, the scale of the list's progress rings
		s.route("regular/list", req -> {
			List<Map<String, Object>> list = catalogue(req.store, "regulars");
			BigDecimal max = BigDecimal.ZERO;
			for (Map<String, Object> p : list) {
				max = max.max(new BigDecimal((String) p.get("receivesMoneyRate")));
			}
			return Store.row("max", max.toPlainString(), "proList", Store.page(list, req.pageNum(), req.numPerPage()));
		});
		// 活期转定期
		s.route("regular/buy", req -> {
			User u = req.user("data.userId");
			req.checkPayPwd(u);
			Map<String, Object> row = buyRegular(req.store, u, req.need("data.liMoneyId"), req.num("data.tradeAmount"));
			return Reply.ok("购买成功", Store.row("profitDate", row.get("profitDate"), "expireProfit", row.get("expireProfit"),
					"daoqiDate", row.get("daoqiDate")));
		});
		// 定期交易记录, data.state 0 all, 1 holding, 2 ended
		s.route("regular/records", req -> Store.row("dataList",
				Store.page(Store.where(req.user("data.userId").list("regulars"), "state", req.get("data.state", "0")), req.pageNum(), req.numPerPage())));
		// 提前赎回: the gold goes back to current gold less the deduction
		s.route("regular/redeem", req -> {
			User u = req.user("data.userId");
			Map<String, Object> row = u.find("regulars", req.need("data.id"));
			if (!"1".equals(row.get("state"))) {
				throw Reply.fail("该笔定期已结束");
			}
			req.checkPayPwd(u);
			BigDecimal amount = new BigDecimal((String) row.get("tradeAmount"));
			BigDecimal back = amount.subtract(new BigDecimal((String) row.get("reductNum")));
			u.regularGold = u.regularGold.subtract(amount);
			u.gold = u.gold.add(back);
			row.put("state", "2");
			row.put("endAmount", Store.grams(back));
			row.put("tiQianShuiHuiStr", "提前赎回");
			return Reply.ok("赎回成功", null);
		});
		// 存金贷产品
		s.route("loan/list", req -> Store.row("list", Store.page(catalogue(req.store, "depositLoans"), req.pageNum(), req.numPerPage())));
		// 存金贷 (trade.proId) or 免息贷 (no product: the mianxidaiRate)
		s.route("loan/buy", req -> {
			User u = req.user("trade.userId");
			req.checkPayPwd(u);
			String proId = req.get("trade.proId", null);
			buyLoan(req.store, u, proId == null ? null : product(req.store, "depositLoans", proId), req.num("trade.tradeCount"));
			return Reply.ok("购买成功", null);
		});
		s.route("loan/records", req -> Store.row("list", Store.page(req.user("trade.userId").list("loans"), req.pageNum(), req.numPerPage())));
		// 还款: the loaned gold is paid back from current gold, the frozen gold is released
		s.route("loan/repayment", req -> {
			User u = req.user("trade.userId");
			Map<String, Object> row = u.find("loans", req.need("trade.id"));
			if (!"1".equals(row.get("state"))) {
				throw Reply.fail("该笔存金贷已还款");
			}
			req.checkPayPwd(u);
			BigDecimal count = new BigDecimal((String) row.get("tradeCount"));
			BigDecimal income = new BigDecimal((String) row.get("incomeCount"));
			if (u.gold.compareTo(income) < 0) {
				throw Reply.fail("活期黄金余额不足");
			}
			u.gold = u.gold.subtract(income).add(count);
			u.frozenGold = u.frozenGold.subtract(count);
			row.put("state", "4");
			return Reply.ok("还款成功", null);
		});
		// 线下存金: an order in state 1 (processing) until the user posts the gold
		s.route("offline/commit", req -> {
			User u = req.user("goldInfo.userId");
			Map<String, Object> row = offlineOrder(req.store, u, req.need("goldInfo.addressId"), req.num("goldInfo.goldWear"));
			row.putAll(Store.row("name", req.decoded("goldInfo.name"), "telephone", req.need("goldInfo.telephone"),
					"goldNum", req.get("goldInfo.goldNum", "1"), "remark", req.decoded("goldInfo.remark"),
					"courierCompany", req.decoded("goldInfo.courierCompany"), "courierOrder", req.get("goldInfo.courierOrder", "")));
			return Reply.ok("提交成功", Store.row("orderNo", row.get("orderNo")));
		});
		// 存金记录, goldInfo.type 0 all, else the order's state
		s.route("offline/records", req -> Store.row("list",
				Store.page(Store.where(req.user("goldInfo.userId").list("offlineGolds"), "type", req.get("goldInfo.type", "0")), req.pageNum(), req.numPerPage())));
		// 提交快递信息: the user has posted the gold
		s.route("offline/send", req -> {
			Map<String, Object> row = offline(req.store, "goldId", req.need("goldInfo.goldId"));
			if (!"1".equals(row.get("type"))) {
				throw Reply.fail("该订单已提交快递信息");
			}
			row.put("courierCompany", req.decoded("goldInfo.courierCompany"));
			row.put("courierOrder", req.need("goldInfo.courierOrder"));
			row.put("type", "5");
			return Reply.ok("提交成功", null);
		});
		// 确认退回: the user has the refused gold back
		s.route("offline/confirmReturn", req -> {
			Map<String, Object> row = offline(req.store, "orderNo", req.need("goldInfo.orderNo"));
			if (!"3".equals(row.get("type"))) {
				throw Reply.fail("该订单不能确认退回");
			}
			row.put("type", "4");
			return Reply.ok("确认成功", null);
		});
		// 金保险产品
		s.route("insurance/list", req -> Store.row("list", Store.page(catalogue(req.store, "insurances"), req.pageNum(), req.numPerPage())));
		// 买入金保险: gold bought at today's price with cash, or an order that waits for the bank
		s.route("insurance/buy", req -> {
			User u = req.user("trade.userId");
			req.checkPayPwd(u);
			Map<String, Object> p = product(req.store, "insurances", req.need("trade.proId"));
			BigDecimal grams = req.num("trade.tradeCount");
			if (grams.compareTo(new BigDecimal((String) p.get("startCount"))) < 0) {
				throw Reply.fail("购买数量不能少于" + p.get("startCount") + "克");
			}
			BigDecimal total = grams.multiply(InfoApi.price(req.store)).setScale(2, RoundingMode.HALF_UP);
			boolean cash = "1".equals(req.get("trade.payType"));
			BigDecimal xj = cash ? total : req.num("trade.xjMoney", BigDecimal.ZERO);
			if (u.cash.compareTo(xj) < 0) {
				throw Reply.fail("现金余额不足");
			}
			String id = req.store.nextId();
			LocalDate today = LocalDate.now();
			int limit = Integer.parseInt((String) p.get("limitTime"));
			u.list("insurances").add(0, Store.row("tradeId", id, "proName", p.get("name"), "tradeCount", Store.grams(grams),
					"safeMoney", Store.money(total), "price", Store.money(InfoApi.price(req.store)), "goldPrice", Store.money(InfoApi.price(req.store)),
					"xjMoney", Store.money(xj), "bankMoney", Store.money(total.subtract(xj)), "tradeTime", Store.now(),
					"incomeTime", (((String) p.get("limitUnit")).contains("年") ? today.plusYears(limit) : today.plusMonths(limit)) + " 00:00:00",
					"state", cash ? "1" : "3"));
			if (!cash) {
				return Store.row("orderNo", id, "payData", "<html><body><h3>银行卡支付</h3><p>订单号：" + id + "</p><p>应付："
						+ Store.money(total.subtract(xj)) + "元</p></body></html>");
			}
			u.cash = u.cash.subtract(total);
			u.gold = u.gold.add(grams);
			u.cost = u.cost.add(total);
			return Reply.ok("购买成功", Store.row("orderNo", id, "payData", ""));
		});
		s.route("insurance/records", req -> Store.row("list", Store.page(req.user("trade.userId").list("insurances"), req.pageNum(), req.numPerPage())));
	}

	/** Moves current gold to a fixed-term product; the record holds its profit and dates. */
	static Map<String, Object> buyRegular(Store store, User u, String productId, BigDecimal amount) {
		Map<String, Object> p = product(store, "regulars", productId);
		if (amount.compareTo(new BigDecimal((String) p.get("buyNum"))) < 0) {
			throw Reply.fail("购买数量必须大于或者等于起购量");
		}
		if (u.gold.compareTo(amount) < 0) {
			throw Reply.fail("活期黄金余额不足");
		}
		int days = Integer.parseInt((String) p.get("profitDay"));
		LocalDate profitDate = LocalDate.now().plusDays(1);
		BigDecimal profit = amount.multiply(InfoApi.price(store)).multiply(new BigDecimal((String) p.get("receivesMoneyRate")))
				.multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP);
		String unit = (String) p.get("limitUnit");
		String id = store.nextId();
		Map<String, Object> row = Store.row("id", id, "userId", u.id, "liMoneyId", productId, "productName", p.get("productName"),
				"tradeAmount", Store.grams(amount), "reductNum", Store.grams(amount.multiply(new BigDecimal((String) p.get("deductFee")))
						.divide(BigDecimal.valueOf(100))), "endAmount", "", "expireProfit", Store.money(profit),
				"limitTimeStr", p.get("limitTime") + ("月".equals(unit) ? "个月" : unit), "tradeTime", Store.now(), "tradeTimeStr", Store.now(),
				"profitDate", profitDate.toString(), "daoqiDate", profitDate.plusDays(days).toString(), "state", "1", "tiQianShuiHuiStr", "");
		u.gold = u.gold.subtract(amount);
		u.regularGold = u.regularGold.add(amount);
		u.list("regulars").add(0, row);
		return row;
	}

	/** Freezes current gold and lends gold back at the product's rate (or the 免息贷 rate without one). */
	static Map<String, Object> buyLoan(Store store, User u, Map<String, Object> product, BigDecimal count) {
		if (count.signum() <= 0) {
			throw Reply.fail("购买数量须大于0");
		}
		if (u.gold.compareTo(count) < 0) {
			throw Reply.fail("活期黄金余额不足");
		}
		BigDecimal rate = product == null ? new BigDecimal(InfoApi.rate(store, "mianxidaiRate"))
				: new BigDecimal((String) product.get("returnCount")).divide(new BigDecimal((String) product.get("investCount")), 8, RoundingMode.HALF_UP);
		BigDecimal income = count.multiply(rate).setScale(4, RoundingMode.HALF_UP);
		u.gold = u.gold.subtract(count).add(income);
		u.frozenGold = u.frozenGold.add(count);
		Map<String, Object> row = Store.row("id", store.nextId(), "proName", product == null ? "免息贷" : product.get("name"),
				"tradeTime", Store.now(), "tradeCount", Store.grams(count), "incomeCount", Store.grams(income), "state", "1");
		u.list("loans").add(0, row);
		return row;
	}

	/** A new offline deposit order of the gold to be posted to the address, in state 1 (processing). */
	static Map<String, Object> offlineOrder(Store store, User u, String addressId, BigDecimal wear) {
		u.find("addresses", addressId);
		if (wear.signum() <= 0) {
			throw Reply.fail("金条重量必须大于0");
		}
		String id = store.nextId();
		Map<String, Object> row = Store.row("goldId", id, "orderNo", "XX" + LocalDate.now().toString().replace("-", "") + id,
				"userId", u.id, "name", "", "telephone", "", "goldWear", Store.grams(wear), "goldNum", "1", "remark", "", "type", "1",
				"courierCompany", "", "courierOrder", "", "checkDetail", "", "checkTime", "", "backCourierCompany", "",
				"backCourierOrder", "", "addressId", addressId, "createTime", Store.now());
		u.list("offlineGolds").add(0, row);
		return row;
	}

	/**
	 * The platform's check of an offline deposit the user has posted: passed, the gold goes to the
	 * user's current gold; refused, it is sent back by courier (the user then confirms the return).
	 */
	static void review(Store store, String goldId, boolean passed) {
		Map<String, Object> row = offline(store, "goldId", goldId);
		row.put("checkTime", Store.now());
		if (passed) {
			User u = store.users.get(row.get("userId"));
			BigDecimal wear = new BigDecimal((String) row.get("goldWear"));
			u.gold = u.gold.add(wear);
			u.cost = u.cost.add(wear.multiply(InfoApi.price(store)));
			row.put("checkDetail", "检测合格，计入活期黄金" + row.get("goldWear") + "克");
			row.put("type", "2");
		} else {
			row.put("backCourierCompany", "顺丰速运");
			row.put("backCourierOrder", "SF" + row.get("goldId"));
			row.put("type", "3");
		}
	}

	/** The start data's rows of a catalogue, JSON-ready. */
	static List<Map<String, Object>> catalogue(Store store, String key) {
		return new Gson().fromJson(store.array(key), new TypeToken<List<Map<String, Object>>>() {
		}.getType());
	}

	static Map<String, Object> product(Store store, String key, String id) {
		for (Map<String, Object> p : catalogue(store, key)) {
			if (id.equals(p.get("id"))) {
				return p;
			}
		}
		throw Reply.fail("产品不存在");
	}

	/** An offline deposit order of any user, by goldId or orderNo. */
	private static Map<String, Object> offline(Store store, String key, String value) {
		for (User u : store.users.values()) {
			for (Map<String, Object> row : u.list("offlineGolds")) {
				if (value.equals(row.get(key))) {
					return row;
				}
			}
		}
		throw Reply.fail("订单不存在");
	}
}
