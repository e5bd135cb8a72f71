/* Part of the backend stand-in (see StubServer): the posted form of one call, with its checks. */
package stubserver;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Request {
	/** The key the app encodes and signs with (HttpUrls.desKey). */
	static final String DES_KEY = "chamber8";

	final Store store;
	final Map<String, String> params;

	Request(Store store, Map<String, String> params) {
		this.store = store;
		this.params = params;
	}

	/** The value as posted, or null when it was not posted. */
	public String get(String name) {
		return params.get(name);
	}

	/** The value, or the default when it was not posted or is empty. */
	public String get(String name, String fallback) {
		String v = params.get(name);
		return v == null || v.isEmpty() || "null".equals(v) ? fallback : v;
	}

	/** A value the call cannot do without. */
	public String need(String name) {
		String v = get(name, null);
		if (v == null) {
			throw Reply.fail("缺少参数 " + name);
		}
		return v;
	}

	/** A value the app encodes with DESMD5Utils.doDESEncode. */
	public String des(String name) {
		return decodeDes(need(name));
	}

	/** A value the app URL-encodes before the form encoding. */
	public String decoded(String name) {
		String v = get(name, "");
		return URLDecoder.decode(v, StandardCharsets.UTF_8);
	}

	/** A number; the app sends String.valueOf(double), so "1.0E7" and "100.0" are fine. */
	public BigDecimal num(String name) {
		try {
			return new BigDecimal(need(name).trim());
		} catch (NumberFormatException e) {
			throw Reply.fail("数值格式错误 " + name);
		}
	}

	/** A number that may be left out, zero then. */
	public BigDecimal num(String name, BigDecimal fallback) {
		return get(name, null) == null ? fallback : num(name);
	}

	public int pageNum() {
		return Integer.parseInt(get("pageNum", "1"));
	}

	public int numPerPage() {
		return Integer.parseInt(get("numPerPage", "10"));
	}

	/** The user whose id is posted under the given name. */
	public User user(String name) {
		User user = store.users.get(need(name));
		if (user == null) {
			throw Reply.fail("用户不存在");
		}
		return user;
	}

	/** The user whose phone is posted DES-encoded under the given name. */
	public User userByName(String name) {
		User user = store.byName(des(name));
		if (user == null) {
			throw Reply.fail("用户不存在");
		}
		return user;
	}

	/** Refuses the call unless the DES-encoded payPwd matches the user's pay password. */
	public void checkPayPwd(User user) {
		if (!des("payPwd").equals(user.payPwd)) {
			throw Reply.fail("支付密码错误");
		}
	}

	/** Where a sign is posted, it must be the app's signature of the other pairs. */
	void checkSign() {
		String sign = params.get("sign");
		if (sign != null && !sign.equals(sign(params))) {
			throw Reply.fail("签名错误");
		}
	}

	static String sign(Map<String, String> params) {
		List<String> keys = new ArrayList<>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			if (!"sign".equals(k)) {
				sb.append(k).append('=').append(params.get(k)).append('&');
			}
		}
		sb.append("key=").append(DES_KEY);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String decodeDes(String encoded) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw Reply.fail("解密失败");
		}
	}
}
