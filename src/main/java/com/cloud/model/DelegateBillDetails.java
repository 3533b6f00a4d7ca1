/*
 * One bill entry of a delegate: a count, a total and a remark.
 */
package com.cloud.model;

import lombok.Data;

/**
 * 代理账单
 */
@Data
public class DelegateBillDetails {
    private Long delegateId;
    private Integer number;
    private Integer total;
    private String remark;
}
