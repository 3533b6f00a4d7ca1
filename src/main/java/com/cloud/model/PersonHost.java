package com.cloud.model;

import java.util.Date;

import lombok.Data;

/**
 * 用户短链; a user's index host is its row whose type is 1 or 2.
 */
@Data
public class PersonHost {
    private String userId;
    private String code;
    private String host;
    private String url;
    private String shortCode;
    /**
     * Copied from the chosen Domain.type. A value of 1 or 2 marks an index host.
     */
    private Integer type;
    private Integer status;
    private Date createTime;
    private Date updateTime;
}
