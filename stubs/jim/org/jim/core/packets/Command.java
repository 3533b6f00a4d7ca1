/*
 * Stand-in for J-IM's org.jim.core.packets.Command (IM server library): only the commands this
 * service sends to the IM server.
 */
package org.jim.core.packets;

public enum Command {
    COMMAND_FRIEND_ONLINE_RESP,
    COMMAND_FRIEND_OFFLINE_RESP,
    COMMAND_CHANGE_CONVERSATION_RESP,
    COMMAND_NEW_CONVERSATION_RESP
}
