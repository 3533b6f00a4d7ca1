package com.cloud.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class IpUtils {

    /**
     * The client's IP: the first address of X-Forwarded-For or X-Real-IP behind a proxy, else the
     * remote address.
     */
    public static String getIpAddr(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        // A literal "unknown" header is treated like an absent one.
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("X-Real-IP");
        }
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        ip = ip.split(",")[0].trim();
        return "0:0:0:0:0:0:0:1".equals(ip) ? "127.0.0.1" : ip;
    }

    /**
     * True for loopback, link-local and private (10/8, 172.16/12, 192.168/16) addresses.
     */
    public static boolean internalIp(String ip) {
        try {
            // A name rather than a literal address triggers a DNS lookup.
            InetAddress address = InetAddress.getByName(ip);
            return address.isLoopbackAddress() || address.isLinkLocalAddress() || address.isSiteLocalAddress();
        } catch (UnknownHostException e) {
            // An unresolvable value counts as not internal.
            return false;
        }
    }
}
