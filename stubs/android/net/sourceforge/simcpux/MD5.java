/*
 * Stand-in for the WeChat pay sample's MD5 helper: getMessageDigest(bytes) returns the MD5 of
 * the bytes as 32 lowercase hex digits (java.security.MessageDigest).
 */
package net.sourceforge.simcpux;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 摘要 */
public final class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private MD5() {
	}

	/** 小写十六进制 MD5；null 返回 null */
	public static String getMessageDigest(byte[] buffer) {
		if (buffer == null) {
			return null;
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(buffer);
			char[] out = new char[d.length * 2];
			for (int i = 0; i < d.length; i++) {
				out[2 * i] = HEX[(d[i] >> 4) & 0xf];
				out[2 * i + 1] = HEX[d[i] & 0xf];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
