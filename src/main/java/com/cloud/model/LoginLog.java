/*
 * One login: the user id, the code used, and the IP and its address.
 */
package com.cloud.model;

import lombok.Data;

/**
 * 登录记录
 */
@Data
public class LoginLog {
    private String userId;
    private String code;
    private String ip;
    private String address;
}
