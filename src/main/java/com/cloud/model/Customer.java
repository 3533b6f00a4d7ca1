package com.cloud.model;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.jim.core.packets.User;

/**
 * 客服 (a customer who logs in with a code)
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Customer extends User {
    /**
     * Code string this customer was made from. selectCustomerByCode finds customers by it.
     */
    private String code;
    private Long delegateId;
    /** {@link UserStatus} */
    private Integer status;
    private Integer platformId;
    private Date endTime;
    private Integer day;
    private Integer test;
    private Date createTime;
    private String token;
    private Integer online;
}
