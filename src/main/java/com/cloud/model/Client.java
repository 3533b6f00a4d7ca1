package com.cloud.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.jim.core.packets.User;

/**
 * 访客 (a visitor of a customer)
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Client extends User {
    /**
     * Id of the kefu whose visitor this is.
     */
    private String kefuId;
    private String remark;
}
