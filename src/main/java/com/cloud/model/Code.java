package com.cloud.model;

import java.util.Date;

import lombok.Data;

/**
 * 卡密
 */
@Data
public class Code {
    private Integer id;
    /**
     * Codes are looked up by this string through selectCode, not by id.
     */
    private String code;
    /** {@link CodeType} */
    private Integer type;
    /** {@link Status} */
    private Integer status;
    /** Days for a login code, hours for a test code. */
    private Integer time;
    private Long delegateId;
    private Integer platformId;
    private String useCode;
    private Date useTime;
}
