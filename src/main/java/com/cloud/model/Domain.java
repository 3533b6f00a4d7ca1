package com.cloud.model;

import java.util.Date;

import lombok.Data;

/**
 * 域名: type 1 index (entry) domain, 2 test index domain, 3 work domain.
 */
@Data
public class Domain {
    private String domain;
    private Integer type;
    private Integer status;
    /**
     * createIndexPersonHost sets this on first use, along with status 1.
     */
    private Date useTime;
    private String bingServe;
}
