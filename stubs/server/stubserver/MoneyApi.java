/* Part of the backend stand-in (see StubServer): the calls for buying, selling, recharge, withdrawal, records, invoices. */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

class MoneyApi {
	private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

	static void register(StubServer s) {
		// 金价图表: the price history, orderby "1" oldest first, "2" newest first
		s.route("gold/priceCharts", req -> series(req, (p, prev) -> BigDecimal.valueOf(p.rate), "1".equals(req.get("orderby"))));
		// 百克收益: what 100 g gained on each day
		s.route("gold/hundredGramEarnings", req -> series(req, (p, prev) -> HUNDRED.multiply(change(p, prev)), false));
		// 黄金收益率: each day's price change, percent
		s.route("gold/yields", req -> series(req,
				(p, prev) -> change(p, prev).multiply(HUNDRED).divide(BigDecimal.valueOf(prev.rate), 2, RoundingMode.HALF_UP), false));
		// 累计收益: what the user's gold gained on each of the last days
		s.route("gold/totalEarnings", req -> {
			BigDecimal total = req.user("userId").totalGold();
			return series(req, (p, prev) -> total.multiply(change(p, prev)), false);
		});
		// 买金收益日期: gold bought today earns from tomorrow
		s.route("gold/earningsDate", req -> Store.row("incomeDate", LocalDate.now().plusDays(1).toString()));
		s.route("gold/buy", MoneyApi::buy);
		s.route("gold/sell", MoneyApi::sell);
		s.route("cash/recharge", MoneyApi::recharge);
		s.route("cash/withdrawals", MoneyApi::withdraw);
		// 现金交易记录
		s.route("cash/records", req -> Store.row("list",
				Store.page(req.user("data.userId").list("cashRecords"), req.pageNum(), req.numPerPage())));
		// 黄金交易记录: "0" all, "1" buys, "2" sells
		s.route("gold/records", req -> {
			String type = req.get("data.tradeType", "0");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> row : req.user("data.userId").list("goldRecords")) {
				if ("0".equals(type) || type.equals(row.get("tradeType"))) {
					rows.add(row);
				}
			}
			return Store.row("fapiaoFee", fee(req.store, "fapiaoFee").toPlainString(),
					"fapiaoSendFee", fee(req.store, "fapiaoSendFee").toPlainString(),
					"list", Store.page(rows, req.pageNum(), req.numPerPage()));
		});
		s.route("gold/invoicing", MoneyApi::invoice);
	}

	/** Today's change against the day before, yuan per gram. */
	static BigDecimal change(Store.Price p, Store.Price prev) {
		return BigDecimal.valueOf(p.rate).subtract(BigDecimal.valueOf(prev.rate));
	}

	/**
	 * One page (newest first, or oldest first when ascending) of a daily series of the price
	 * history, as GoldChartsBean reads it; max is the largest size of a value on the page.
	 */
	static Map<String, Object> series(Request req, BiFunction<Store.Price, Store.Price, BigDecimal> value, boolean ascending) {
		List<Store.Price> prices = req.store.prices;
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = prices.size() - 1; i > 0; i--) {
			Store.Price p = prices.get(i);
			rows.add(Store.row("rate", value.apply(p, prices.get(i - 1)).setScale(2, RoundingMode.HALF_UP).doubleValue(),
					"date", p.date, "sellPrice", p.sellPrice));
		}
		List<Map<String, Object>> page = Store.page(rows, req.pageNum(), req.numPerPage());
		double max = 0;
		for (Map<String, Object> row : page) {
			max = Math.max(max, Math.abs((Double) row.get("rate")));
		}
		if (ascending) {
			Collections.reverse(page);
		}
		return Store.row("list", page, "max", max);
	}

	/** 买金 (BuyGoldActivity buyType "0", InvestmentActivity buyType "1"). */
	static Object buy(Request req) {
		User u = req.user("data.userId");
		req.checkPayPwd(u);
		BigDecimal price = InfoApi.price(req.store);
		BigDecimal money = req.num("data.tradeMoney", BigDecimal.ZERO);
		BigDecimal grams;
		if (money.signum() > 0) {
			grams = money.divide(price, 4, RoundingMode.HALF_UP);
		} else {
			grams = req.num("data.tradeAmount", BigDecimal.ZERO);
			money = grams.multiply(price);
		}
		money = money.setScale(2, RoundingMode.HALF_UP);
		if (grams.compareTo(new BigDecimal("0.001")) < 0) {
			throw Reply.fail("最少购买数量不能小于0.001克");
		}
		String payType = req.need("data.payType");
		BigDecimal cashPart = "1".equals(payType) ? money
				: "3".equals(payType) ? req.num("data.xjMoney").setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
		if (cashPart.compareTo(u.cash) > 0) {
			throw Reply.fail("现金账户余额不足");
		}
		boolean wx = "2".equals(req.get("data.otherPayType"));
		boolean paid = cashPart.compareTo(money) >= 0;
		Map<String, Object> record = goldRecord(req.store, u, "1", paid ? "1" : "3", grams, money, price);
		record.put("buyType", req.get("data.buyType", "0"));
		record.put("payType", payType);
		record.put("xjMoney", Store.money(cashPart));
		record.put("bankMoney", Store.money(money.subtract(cashPart)));
		cashRecord(req.store, u, "3", paid ? "1" : "3", money);
		if (paid) {
			u.cash = u.cash.subtract(money);
			u.gold = u.gold.add(grams);
			u.cost = u.cost.add(money);
		}
		// A pending order waits for its third party (WeChat or the bank page), which never pays here.
		Object payData = paid ? null : wx ? wxPay(record.get("id")) : "<p>银行支付 订单 " + record.get("id") + " 待支付</p>";
		return Store.row("orderNo", record.get("id"), "payData", payData);
	}

	/** 卖金, at today's sell price. */
	static Object sell(Request req) {
		User u = req.user("data.userId");
		req.checkPayPwd(u);
		BigDecimal grams = req.num("data.tradeAmount");
		if (grams.signum() <= 0 || grams.stripTrailingZeros().scale() > 4) {
			throw Reply.fail("卖出克数须大于0，最多4位小数");
		}
		if (grams.compareTo(u.gold) > 0) {
			throw Reply.fail("活期黄金不足");
		}
		BigDecimal price = BigDecimal.valueOf(req.store.current().sellPrice);
		BigDecimal money = grams.multiply(price).setScale(2, RoundingMode.HALF_UP);
		u.gold = u.gold.subtract(grams);
		u.cash = u.cash.add(money);
		u.cost = u.cost.subtract(money);
		goldRecord(req.store, u, "2", "1", grams, money, price);
		cashRecord(req.store, u, "4", "1", money);
		return Store.row("money", Store.money(money), "price", Store.money(price), "count", Store.grams(grams));
	}

	/** 充值, by WeChat only: the order stays pending, as billing never pays. */
	static Object recharge(Request req) {
		User u = req.user("data.userId");
		BigDecimal money = req.num("data.tradeMoney");
		if (!"2".equals(req.get("data.payType"))) {
			throw Reply.fail("仅支持微信支付");
		}
		if (money.signum() <= 0 || money.stripTrailingZeros().scale() > 2 || money.compareTo(new BigDecimal(1000000)) > 0) {
			throw Reply.fail("充值金额有误");
		}
		Map<String, Object> record = cashRecord(req.store, u, "1", "3", money);
		return Store.row("orderNo", record.get("id"), "payData", wxPay(record.get("id")));
	}

	/** 提现 to one of the user's cards. */
	static Object withdraw(Request req) {
		User u = req.user("data.userId");
		req.checkPayPwd(u);
		u.find("cards", req.need("userBank.id"));
		BigDecimal money = req.num("data.tradeMoney");
		if (money.signum() <= 0 || money.stripTrailingZeros().scale() > 2) {
			throw Reply.fail("提现金额有误");
		}
		if (money.compareTo(new BigDecimal(50000)) > 0) {
			throw Reply.fail("单笔提现最多不能超过5万");
		}
		if (money.compareTo(u.cash) > 0) {
			throw Reply.fail("现金账户余额不足");
		}
		u.cash = u.cash.subtract(money);
		cashRecord(req.store, u, "2", "1", money).put("bankId", req.get("userBank.id"));
		return Reply.ok("提现成功", null);
	}

	/** 开发票 for successful buys not yet invoiced; the fee is paid by cash, gold or WeChat. */
	static Object invoice(Request req) {
		User u = req.user("receipt.userId");
		req.checkPayPwd(u);
		u.find("addresses", req.need("receipt.addressId"));
		if ("2".equals(req.get("receipt.type")) && req.decoded("receipt.company").isEmpty()) {
			throw Reply.fail("请输入公司名称");
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		BigDecimal grams = BigDecimal.ZERO;
		for (String id : req.need("receipt.goldId").split(",")) {
			Map<String, Object> row = u.find("goldRecords", id);
			if (!"1".equals(row.get("tradeType")) || !"1".equals(row.get("state")) || !"0".equals(row.get("receiptType"))) {
				throw Reply.fail("该交易不能开具发票");
			}
			rows.add(row);
			grams = grams.add(new BigDecimal((String) row.get("tradeAmount")));
		}
		BigDecimal total = fee(req.store, "fapiaoFee").multiply(grams).add(fee(req.store, "fapiaoSendFee")).setScale(2, RoundingMode.HALF_UP);
		String state = "1";
		Object payData = null;
		if ("4".equals(req.get("receipt.payType"))) {
			BigDecimal gold = req.num("receipt.goldAccount");
			BigDecimal due = total.divide(InfoApi.price(req.store), 4, RoundingMode.DOWN);
			if (gold.subtract(due).abs().compareTo(new BigDecimal("0.0001")) > 0) {
				throw Reply.fail("黄金支付克数有误，应付" + Store.grams(due) + "克");
			}
			if (gold.compareTo(u.gold) > 0) {
				throw Reply.fail("活期黄金不足");
			}
			u.gold = u.gold.subtract(gold);
		} else {
			BigDecimal cash = req.num("receipt.xjMoney", BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
			BigDecimal bank = req.num("receipt.bankMoney", BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
			if (cash.add(bank).subtract(total).abs().compareTo(new BigDecimal("0.01")) > 0) {
				throw Reply.fail("支付金额有误，应付" + Store.money(total) + "元");
			}
			if (cash.compareTo(u.cash) > 0) {
				throw Reply.fail("现金账户余额不足");
			}
			if (bank.signum() > 0) {
				if (!"2".equals(req.get("receipt.otherPayType"))) {
					throw Reply.fail("请选择支付方式");
				}
				state = "3";
			} else {
				u.cash = u.cash.subtract(cash);
			}
		}
		String id = req.store.nextId();
		u.list("invoices").add(0, Store.row("id", id, "goldId", req.get("receipt.goldId"), "type", req.get("receipt.type"),
				"company", req.decoded("receipt.company"), "addressId", req.get("receipt.addressId"),
				"money", Store.money(total), "state", state, "time", Store.now()));
		if ("1".equals(state)) {
			for (Map<String, Object> row : rows) {
				row.put("receiptType", "1");
			}
		} else {
			payData = wxPay(id);
		}
		return Store.row("orderNo", id, "payData", payData);
	}

	/** A gold trade row (GoldTransactionRecordBean): tradeType 1 buy, 2 sell, 3 offline deposit; state 1 done, 2 failed, 3 pending. */
	static Map<String, Object> goldRecord(Store store, User u, String tradeType, String state, BigDecimal grams, BigDecimal money, BigDecimal price) {
		Map<String, Object> row = Store.row("id", store.nextId(), "userId", u.id, "tradeType", tradeType, "state", state,
				"receiptType", "0", "buyType", "0", "tradeAmount", Store.grams(grams), "tradeMoney", Store.money(money),
				"tradePrice", Store.money(price), "tradeTime", Store.now());
		u.list("goldRecords").add(0, row);
		return row;
	}

	/** A cash row (CashRecordBean): tradeType 1 recharge, 2 withdrawal, 3 gold bought, 4 gold sold. */
	static Map<String, Object> cashRecord(Store store, User u, String tradeType, String state, BigDecimal money) {
		Map<String, Object> row = Store.row("id", store.nextId(), "tradeType", tradeType, "state", state,
				"tradeMoney", Store.money(money), "tradeTime", Store.now());
		u.list("cashRecords").add(0, row);
		return row;
	}

	/** The WeChat prepay data of a pending order (BuyGoldWxPayBean.PayData). */
	static Map<String, Object> wxPay(Object orderNo) {
		return Store.row("appId", "wx-standin", "partnerId", "standin", "prepayId", "wx" + orderNo,
				"packageValue", "Sign=WXPay", "nonceStr", Long.toHexString(System.nanoTime()),
				"timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
	}

	/** A fee of the start data: fapiaoFee yuan per gram, fapiaoSendFee postage. */
	static BigDecimal fee(Store store, String name) {
		return store.object("fees").get(name).getAsBigDecimal();
	}
}
