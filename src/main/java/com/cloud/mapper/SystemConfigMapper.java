/*
 * Declares reads of the global SystemConfig, of the platform bound to a URL, and of domain and IP
 * block records, plus inserting an IP block record.
 */
package com.cloud.mapper;

import com.cloud.model.IPBlack;
import com.cloud.model.ISPBlack;
import com.cloud.model.Platform;
import com.cloud.model.SystemConfig;

import java.util.List;

public interface SystemConfigMapper {
	/**
	 * Takes no argument and yields one config object.
	 */
	public SystemConfig selectSystemConfig();

	/**
	 * 查询域名工作地点信息
	 * @param url
	 * @return
	 */
	public Platform selectWorkByUrl(String url);

	/**
	 * 查询域名拦截信息
	 * @return
	 */
	public List<ISPBlack> selectALLBlack();

	/**
	 * 查询ip拦截信息
	 * @return
	 */
	public IPBlack selectIPBlack(String ip);

	/**
	 * 添加ip拦截记录
	 * @return
	 */
	public int insertIPBlack(IPBlack black);
}
