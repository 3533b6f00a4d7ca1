/*
 * One visitor's form submission to a customer, with the sender's IP.
 */
package com.cloud.model;

import lombok.Data;

/**
 * 访客表单
 */
@Data
public class Form {
    private String kefuId;
    private String ip;
    private String content;
}
