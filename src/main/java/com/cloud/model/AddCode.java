/*
 * Request body of a code batch: its count, type, duration, platform and delegate.
 */
package com.cloud.model;

import lombok.Data;

/**
 * 创建卡密
 */
@Data
public class AddCode {
    private Integer number;
    private Integer type;
    private Integer time;
    private Integer platformId;
    private Long delegateId;
}
