package com.cloud.utils;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class MD5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String getMd5(String text) {
        // UTF-8 is fixed, so the hash does not depend on the platform charset. Null text throws.
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
