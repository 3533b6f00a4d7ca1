package com.cloud.model;

import org.jim.core.packets.Command;

/**
 * A command and its body, handed to the IM server inside a NoticeUserPacket.
 */
public class ImPacket {
    private final Command command;
    /**
     * Stored as given and not copied, for example RespBody.toByte() for the offline notice.
     */
    private final byte[] body;

    public ImPacket(Command command, byte[] body) {
        this.command = command;
        this.body = body;
    }

    public Command getCommand() {
        return command;
    }

    public byte[] getBody() {
        return body;
    }
}
