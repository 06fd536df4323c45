/*
 * Walks the device's network interfaces and returns the first IPv4 address found on an interface
 * that is up and not loopback. getPublicIp only wraps this lookup, so the address it returns is a
 * local one.
 */
package com.quavaTra.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 本机的IPv4地址，取自设备自己的网络接口，不访问任何外部服务
 */
public class IpAddressUtil {

	/**
	 * 第一个已启用、非回环的网络接口上的IPv4地址，没有时返回null
	 */
	public String getLocalIpv4Address() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null when the device has no interfaces, so the null
			// check is needed before the loop.
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are skipped, and the first match in enumeration order is
					// returned.
					if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// A SocketException ends the search, and the method then returns null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用于IP定位的地址，即本机网络接口的IPv4地址。会枚举网络接口，不要在主线程调用
	 */
	public static String getPublicIp() {
		return new IpAddressUtil().getLocalIpv4Address();
	}
}
