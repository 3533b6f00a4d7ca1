/*
 * A delegate's platform, with its branding, scheme and URL, status and creation time.
 */
package com.cloud.model;

import java.util.Date;

import lombok.Data;

/**
 * 加盟平台
 */
@Data
public class Platform {
    private Integer id;
    private Long delegateId;
    private String name;
    private String logo;
    private String backgroundUrl;
    /**
     * createCode puts this in front of each generated code's random letters.
     */
    private String codePrefix;
    private String scheme;
    private String url;
    private Integer status;
    private Date createTime;
    /** Filled by statisticsPlatform only. */
    private Integer userCount;
}
