/*
 * Random lower-case strings, used for codes, short codes and subdomains.
 */
package com.cloud.utils;

import org.apache.commons.lang3.RandomStringUtils;

public class RandomNum {

    /**
     * That many random lower-case letters.
     */
    public static String randomxiaoxie(int length) {
        // Each of the 26 letters is equally likely at every position, and a length of 0 gives an
        // empty string.
        return RandomStringUtils.random(length, "abcdefghijklmnopqrstuvwxyz");
    }
}
