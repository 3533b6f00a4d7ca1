/*
 * Maps an IP address to a readable location string with the ip2region xdb file. Internal addresses
 * return early. Otherwise each call opens a file-only searcher, queries it and closes it. The
 * '|'-separated result is filtered to its non-"0" fields and joined with '-'. An empty result, a
 * lookup error, or all fields being "0" yields "未知".
 */
package com.cloud.utils;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lionsoul.ip2region.xdb.Searcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ================================================
 *
 * @Description IP地址操作工具类
 * ================================================
 */
public class IpToAddressUtil {

    /**
     * The database is read from /home/java/ip2region.xdb.
     */
    private static final String IP2REGION_DIR = "/home/java/";

    private static Logger logger = LoggerFactory.getLogger(IpToAddressUtil.class);

    public static String getRealAddressByIP(String ip) {

        return getRealAddressFromXdb(ip);

    }

    public static String getRealAddressFromXdb(String ip) {
        if (IpUtils.internalIp(ip)) {
            return "内网IP";
        }
        String dbPath = IP2REGION_DIR + "ip2region.xdb";
        // Only read after a successful split, since the catch returns first.
        String[] parts = {};
        Searcher searcher = null;
        //1、创建searcher对象
        try {
            // File-only mode reads the file on each query with nothing cached; the finally closes
            // it on every path, including the early returns.
            searcher = Searcher.newWithFileOnly(dbPath);
            //2、查询
            String result = searcher.search( ip);

            if(StringUtils.isEmpty(result)) {
                return "未知";
            }
            //拆分IP库中获取到的归属地：0|0|0|内网IP|内网IP
            parts = result.split("\\|");
        } catch (Exception e) {
            logger.error("{} 查询地址异常, {}", ip, e.getMessage());
            return "未知";
        } finally {
            //3、关闭searcher
            if (searcher != null) {
                try {
                    searcher.close();
                } catch (IOException ignored) {
                }
            }
        }

        StringBuilder sb = new StringBuilder();

        // Fields are appended in the order 0, 2, 3, 1, 4; for "A|0|B|C|D" this builds "A-B-C-D-",
        // skipping field 1.
        if (!"0".equals(parts[0])) {
            sb.append(parts[0] + "-");
        }
        if (!"0".equals(parts[2])) {
            sb.append(parts[2] + "-");
        }
        if (!"0".equals(parts[3])) {
            sb.append(parts[3] + "-");
        }
        if (!"0".equals(parts[1])) {
            sb.append(parts[1] + "-");
        }
        if (!"0".equals(parts[4])) {
            sb.append(parts[4] + "-");
        }
        String address = sb.toString();
        if (address.isEmpty()) {
            return "未知";
        }
        // Drops the trailing '-', turning "A-B-C-D-" into "A-B-C-D".
        address = address.substring(0, address.length() - 1);
        return address;
    }

}
