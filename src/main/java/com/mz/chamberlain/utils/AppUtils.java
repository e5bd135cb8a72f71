/*
 * Small device helpers: the first non-loopback IPv4 address, the screen size in pixels, and
 * whether the given IWXAPI reports an installed app that supports its API.
 */
package com.mz.chamberlain.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import android.content.Context;
import android.util.DisplayMetrics;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class AppUtils {

	/**
	 * 本机 IPv4 地址，取不到时为 127.0.0.1
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			// Interfaces and their addresses are walked in enumeration order and the first
			// non-loopback IPv4 address wins; IPv6 addresses are skipped, and any exception, a
			// null enumeration included, ends in the fallback.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/**
	 * 屏幕宽高（像素）
	 */
	public static int[] getScreenDispaly(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 是否安装了支持支付的微信
	 */
	public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}
}
