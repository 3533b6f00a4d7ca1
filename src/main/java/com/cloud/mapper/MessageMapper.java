/*
 * Declares storage for chat messages held as ChatBody objects: insert, history and new-message
 * reads per chatId, lookup and deletion by id, deletion by time, and read-status updates between
 * two users.
 */
package com.cloud.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.jim.core.packets.ChatBody;

public interface MessageMapper {
	
	public int  insertMessage(ChatBody chatBody);
	/**
	 * The time bound is a primitive long, so every caller must pass a value and none can be null.
	 */
	public List<ChatBody> getHistoryMessageList(@Param("chatId")String chatId, @Param("time") long time);
	public List<ChatBody> getNewMessageList(@Param("chatId")String chatId, @Param("lastId")String lastId, @Param("time") long time);
	public ChatBody selectMessageById(@Param("id") long id);
	public int clearConversationMessage(String id);
	public int deletedMessageById(String id);
	public int deletedMessageByTime(long time);

	/**
	 * 修改消息已读 状态
	 * @param from
	 * @param to
	 * @return
	 */
	public int updateMessageRead(@Param("from") String from,@Param("to") String to);
}
