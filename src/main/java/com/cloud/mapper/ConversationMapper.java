/*
 * Declares storage operations for chat conversations. Reads are scoped by a kefuId, so a lookup by
 * id must also pass the matching kefuId, while insert, update and delete take the conversation or
 * its id alone.
 */
package com.cloud.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.jim.core.packets.Conversation;

public interface ConversationMapper {

	public int insertConversation(Conversation conversation);
	public int updateConversation(Conversation conversation);
	public int deleteConversation(String id);
	public Conversation selectConversationById(@Param("id")String id, @Param("kefuId") String kefuId);
	public List<Conversation> selectConversationList(String kefuId);

	/**
	 * 清除指定时间之前的会话
	 * @param userId
	 * @param day
	 * @return
	 */
	public int deleteConversationByDay(@Param("userId")String userId, @Param("day") Integer day);
}
