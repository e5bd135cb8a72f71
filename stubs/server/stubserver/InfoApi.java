/* Part of the backend stand-in (see StubServer): the price, the account figures, and the start data's banners and version. */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InfoApi {

	static void register(StubServer s) {
		// 当前金价: today's buy (rate) and sell price, a list of one
		s.route("gold/nowPrice", req -> Store.row("list", List.of(priceRow(req.store.current())), "max", req.store.current().rate));
		// 个人账户信息
		// userId "0" is what MoneyFragment posts while nobody is logged in: refused, so its register/login text stays
		s.route("account/info", req -> {
			if ("0".equals(req.get("userId"))) {
				throw Reply.fail("未登录");
			}
			return accountInfo(req.store, req.user("userId"));
		});
		// 黄金账户信息
		s.route("account/gold", req -> goldAccount(req.store, req.user("userId")));
		// 轮播图: the start data's banners, picUrl a name under upload/pic/
		s.route("info/banners", req -> Store.row("noticeList",
				Store.page(req.store.array("banners").asList(), req.pageNum(), req.numPerPage())));
		// 版本更新: the start data's latest version; the app compares versionNo with its own
		s.route("info/version", req -> version(req.store, s.base()));
	}

	static Map<String, Object> version(Store store, String base) {
		JsonObject v = store.object("version");
		return Store.row("updateFlag", v.get("updateFlag").getAsString(), "versionList", List.of(Store.row(
				"name", v.get("name").getAsString(), "versionNo", v.get("versionNo").getAsString(),
				"url1", base + "upload/" + v.get("url").getAsString(), "introduction", v.get("introduction").getAsString())));
	}

	/** A GoldChartsBean row of one day. */
	static Map<String, Object> priceRow(Store.Price p) {
		return Store.row("rate", p.rate, "date", p.date, "spPrice", p.spPrice, "sellPrice", p.sellPrice);
	}

	/** The buy price of today, yuan per gram. */
	static BigDecimal price(Store store) {
		return BigDecimal.valueOf(store.current().rate);
	}

	/** How much the holding of grams gained over the last days of the price history. */
	static BigDecimal gainOver(Store store, BigDecimal grams, int days) {
		List<Store.Price> prices = store.prices;
		int last = prices.size() - 1;
		int from = Math.max(0, last - days);
		return grams.multiply(BigDecimal.valueOf(prices.get(last).rate - prices.get(from).rate));
	}

	static Map<String, Object> accountInfo(Store store, User u) {
		BigDecimal total = u.totalGold();
		BigDecimal value = total.multiply(price(store));
		return Store.row("currentGoldAccount", Store.grams(u.gold), "moneyAccount", Store.money(u.cash),
				"totalGoldAccount", Store.grams(total), "regularGoldAccount", Store.grams(u.regularGold),
				"hundredIncome", Store.money(gainOver(store, BigDecimal.valueOf(100), 1)),
				"totalIncome", Store.money(value.subtract(u.cost)),
				"weekIncome", Store.money(gainOver(store, total, 7)),
				"monthIncome", Store.money(gainOver(store, total, 30)),
				"yesterdayIncome", Store.money(gainOver(store, total, 1)),
				"currentRate", rate(store, "currentRate"), "regularRate", rate(store, "regularRate"));
	}

	static Map<String, Object> goldAccount(Store store, User u) {
		BigDecimal total = u.totalGold();
		BigDecimal value = total.multiply(price(store));
		BigDecimal avg = total.signum() == 0 ? BigDecimal.ZERO : u.cost.divide(total, 2, RoundingMode.HALF_UP);
		return Store.row("nowMoney", Store.money(value), "totalGoldAccount", Store.grams(total),
				"avgPrice", Store.money(avg), "gainMoney", Store.money(value.subtract(u.cost)),
				"currentGoldAccount", Store.grams(u.gold), "regularGoldAccount", Store.grams(u.regularGold),
				"mianxidaiRate", rate(store, "mianxidaiRate"), "mfdGoldAccount", Store.grams(u.frozenGold));
	}

	/** A rate as the start data gives it: currentRate and regularRate in percent, mianxidaiRate a fraction. */
	static String rate(Store store, String name) {
		return store.object("rates").get(name).getAsString();
	}
}
