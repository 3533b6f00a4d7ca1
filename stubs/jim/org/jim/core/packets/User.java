/*
 * Stand-in for J-IM's org.jim.core.packets.User (IM server library): the members that customers
 * and visitors share.
 */
package org.jim.core.packets;

import java.util.Date;

import lombok.Data;

@Data
public class User {
    private String userId;
    /** 1 customer, 2 visitor. */
    private Integer type;
    private String name;
    private String avatar;
    private Date loginTime;
}
