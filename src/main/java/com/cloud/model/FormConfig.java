/*
 * A customer's form settings, kept as one content string per user.
 */
package com.cloud.model;

import lombok.Data;

/**
 * 表单配置
 */
@Data
public class FormConfig {
    private String userId;
    private String content;
}
