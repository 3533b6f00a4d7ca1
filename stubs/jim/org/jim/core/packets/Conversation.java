/*
 * Stand-in for J-IM's org.jim.core.packets.Conversation (IM server library): one entry of a
 * customer's conversation list.
 */
package org.jim.core.packets;

import java.util.Date;

import lombok.Data;

@Data
public class Conversation {
    private String id;
    private String userId;
    private String nickName;
    private String avatar;
    private Integer isBlack;
    private Integer unreadCount;
    private Integer isPinned;
    private Date createTime;
    private long lastTime;
    private boolean onLine;
    private Integer conversationType;
    private String lastMessage;
    private String lastMessageId;
}
