/*
 * Builds encrypted fields and the MD5 request signature. Both methods are static and keep no
 * state, and any crypto or encoding failure surfaces as an IllegalStateException rather than a
 * null.
 */
package com.mz.chamberlain.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import android.util.Base64;

import com.mz.chamberlain.http.HttpUrls;

/**
 * 请求加密与签名：敏感字段用 DES(ECB/PKCS5) 加密后 Base64；
 * 签名为按键名排序的 key=value 以 & 相连，再接 &key=desKey，取 MD5（小写十六进制）。
 */
public class DESMD5Utils {

	/**
	 * DES 加密
	 * @param plain 明文
	 * @param key 密钥（8 字节）
	 * @return Base64 密文
	 */
	public static String doDESEncode(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 对提交的参数签名（不含 sign 本身）
	 * @param map 参数
	 * @return 签名
	 */
	public static String dsigndispost(Map<String, String> map) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// String.compareTo orders keys by UTF-16 code unit, so uppercase sorts before lowercase.
		// For example, {b=2, a=1, sign=x} is signed over a=1&b=2&key= followed by HttpUrls.desKey.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			if (!"sign".equals(k)) {
				sb.append(k).append('=').append(map.get(k)).append('&');
			}
		}
		sb.append("key=").append(HttpUrls.desKey);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes at two hex digits, so the result is
				// always 32 lowercase characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
