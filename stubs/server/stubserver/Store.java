/* Part of the backend stand-in (see StubServer): all state, kept in memory, and the start data. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Store {
	/** One day of the price history: buy price (rate) and sell price, yuan per gram. */
	static class Price {
		String date;
		double rate;
		double sellPrice;
		double spPrice;
	}

	/** The start data: catalogue, texts and price history, as read. */
	final JsonObject data;
	final List<Price> prices = new ArrayList<>();
	final Map<String, User> users = new LinkedHashMap<>();
	/** SMS codes by phone, printed in place of an SMS gateway. */
	final Map<String, String> smsCodes = new HashMap<>();
	/** Phones whose SMS code was verified, each good for one register or password reset. */
	final java.util.Set<String> smsVerified = new java.util.HashSet<>();
	/** Feedback sent with OPINION, newest first. */
	final List<Map<String, Object>> opinions = new ArrayList<>();
	/** Uploaded files by path under upload/, e.g. "head/12.jpg". */
	final Map<String, byte[]> files = new HashMap<>();
	private long seq = 1000;

	Store(JsonObject data) {
		this.data = data;
		for (JsonElement e : array("prices")) {
			JsonObject o = e.getAsJsonObject();
			Price p = new Price();
			p.date = o.get("date").getAsString();
			p.rate = o.get("rate").getAsDouble();
			p.sellPrice = o.get("sellPrice").getAsDouble();
			p.spPrice = o.has("spPrice") ? o.get("spPrice").getAsDouble() : p.rate;
			prices.add(p);
		}
		for (JsonElement e : array("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = addUser(o.get("userName").getAsString(), o.get("loginPwd").getAsString());
			if (o.has("payPwd")) {
				u.payPwd = o.get("payPwd").getAsString();
			}
			u.cash = decimal(o, "cash");
			u.gold = decimal(o, "gold");
			u.regularGold = decimal(o, "regularGold");
			u.frozenGold = decimal(o, "frozenGold");
		}
	}

	/** Reads the files in order; a later file's top-level keys replace an earlier one's. */
	static Store load(Path... files) throws IOException {
		JsonObject merged = new JsonObject();
		for (Path file : files) {
			for (Map.Entry<String, JsonElement> e : StubServer.readJson(file).entrySet()) {
				merged.add(e.getKey(), e.getValue());
			}
		}
		return new Store(merged);
	}

	/** A top-level array of the start data, empty when absent. */
	JsonArray array(String key) {
		return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
	}

	/** A top-level object of the start data. */
	JsonObject object(String key) {
		return data.getAsJsonObject(key);
	}

	User addUser(String userName, String loginPwd) {
		User u = new User(nextId(), userName, loginPwd);
		users.put(u.id, u);
		return u;
	}

	User byName(String userName) {
		for (User u : users.values()) {
			if (u.userName.equals(userName)) {
				return u;
			}
		}
		return null;
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	/** The latest day of the price history: today's buy and sell price. */
	Price current() {
		return prices.get(prices.size() - 1);
	}

	/** Sends a new 6-digit code to the phone: it is kept and printed to the server's output. */
	String sendSms(String phone) {
		String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
		smsCodes.put(phone, code);
		System.out.println("[stub server] SMS to " + phone + ": " + code);
		return code;
	}

	/** An uploaded file, a page, a placeholder picture or the update package; null if none. */
	byte[] file(String path) {
		byte[] uploaded = files.get(path);
		if (uploaded != null) {
			return uploaded;
		}
		if (path.startsWith("html/")) {
			String name = path.substring("html/".length());
			JsonObject pages = data.has("pages") ? object("pages") : new JsonObject();
			if (!pages.has(name)) {
				return null;
			}
			JsonObject page = pages.getAsJsonObject(name);
			String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + page.get("title").getAsString()
					+ "</title></head><body><h3>" + page.get("title").getAsString() + "</h3><p>"
					+ page.get("body").getAsString() + "</p></body></html>";
			return html.getBytes(StandardCharsets.UTF_8);
		}
		if (path.startsWith("apk/")) {
			return ("update package " + path).getBytes(StandardCharsets.UTF_8);
		}
		if ((path.startsWith("pic/") || path.startsWith("head/")) && !path.endsWith("/")) {
			return placeholderPng(path);
		}
		return null;
	}

	/** A small solid picture whose colour follows its name, so pictures tell apart. */
	static byte[] placeholderPng(String name) {
		int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
		int w = 64, h = 40;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.writeBytes(new byte[] { (byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length });
		out.writeBytes(t);
		out.writeBytes(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		long c = crc.getValue();
		out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	// ---- helpers shared by the calls ----

	/** A JSON-ready row from name/value pairs. */
	static Map<String, Object> row(Object... kv) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			row.put((String) kv[i], kv[i + 1]);
		}
		return row;
	}

	/** One page (pageNum from 1) of a list. */
	static <T> List<T> page(List<T> list, int pageNum, int numPerPage) {
		int from = Math.max(0, (pageNum - 1) * numPerPage);
		if (from >= list.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + numPerPage)));
	}

	/** The rows whose field has the value; "0" stands for all rows, as the app's filters send it. */
	static List<Map<String, Object>> where(List<Map<String, Object>> rows, String field, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			if ("0".equals(value) || value.equals(row.get(field))) {
				out.add(row);
			}
		}
		return out;
	}

	/** Now as the app reads times: yyyy-MM-dd HH:mm:ss. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Yuan with 2 decimals, as a numeric string. */
	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Grams with 4 decimals, as a numeric string. */
	static String grams(BigDecimal v) {
		return v.setScale(4, RoundingMode.HALF_UP).toPlainString();
	}

	private static BigDecimal decimal(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsBigDecimal() : BigDecimal.ZERO;
	}
}
