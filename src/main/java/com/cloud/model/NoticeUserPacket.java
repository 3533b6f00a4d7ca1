/*
 * Pairs a user id with an ImPacket; both fields start null and are set independently through plain
 * setters.
 */
package com.cloud.model;

public class NoticeUserPacket {
    private String userId;
    private ImPacket packet;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ImPacket getPacket() {
        return packet;
    }

    public void setPacket(ImPacket packet) {
        this.packet = packet;
    }
}
