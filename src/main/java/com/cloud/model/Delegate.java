package com.cloud.model;

import lombok.Data;

/**
 * 代理
 */
@Data
public class Delegate {
    /**
     * RedisService.addDelegate caches the whole object as JSON, password hash included.
     */
    private Long id;
    /** MD5 hex of the password. */
    private String password;
    private Integer status;
    private Integer maxPlatformNumber;
    private Integer maxCodeNumber;
    /** Days billed so far. */
    private Integer payment;
}
