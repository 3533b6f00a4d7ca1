package com.cloud.mapper;

import com.cloud.model.CustomerMessage;

import java.util.List;

/**
 * Delete is keyed by a numeric id, while insert, update and list take the whole CustomerMessage
 * object.
 */
public interface CustomerMessageMapper {
	/**
	 * 添加自定义消息
	 * @param customerMessage
	 * @return
	 */
	public int insertCustomerMessage(CustomerMessage customerMessage);

	/**
	 * 删除自定义消息
	 * @param id
	 * @return
	 */
	public int deleteCustomerMessage(Integer id);

	/**
	 * 修改自动消息
	 * @param customerMessage
	 * @return
	 */
	public int updateCustomerMessage(CustomerMessage customerMessage);

	/**
	 * 查询自定义消息
	 * @param customerMessage
	 * @return
	 */
	public List<CustomerMessage> selectCustomerMessageList(CustomerMessage customerMessage);
}
