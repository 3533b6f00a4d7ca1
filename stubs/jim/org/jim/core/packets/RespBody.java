/*
 * Stand-in for J-IM's org.jim.core.packets.RespBody (IM server library): a command and its data,
 * sent as JSON.
 */
package org.jim.core.packets;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;

public class RespBody {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Command command;
    private final Object data;

    public RespBody(Command command, Object data) {
        this.command = command;
        this.data = data;
    }

    public Command getCommand() {
        return command;
    }

    public Object getData() {
        return data;
    }

    /**
     * The JSON of command and data as UTF-8 bytes.
     */
    public byte[] toByte() {
        try {
            return MAPPER.writeValueAsString(this).getBytes(StandardCharsets.UTF_8);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
