/*
 * Stand-in for J-IM's org.jim.core.packets.ChatBody (IM server library): named by MessageMapper
 * only, which no job of this service calls.
 */
package org.jim.core.packets;

public class ChatBody {
}
