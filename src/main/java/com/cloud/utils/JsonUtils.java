/*
 * Converts objects to and from JSON with one shared ObjectMapper. It rethrows Jackson's checked
 * exceptions as IllegalArgumentException, so callers need no try block.
 */
package com.cloud.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON through Jackson.
 */
public class JsonUtils {

    /**
     * Uses Jackson's default settings, so a JSON property that the target class lacks makes
     * parseObject fail.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String toJSONString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T parseObject(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
