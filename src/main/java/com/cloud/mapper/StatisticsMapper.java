package com.cloud.mapper;

import com.cloud.model.IMUserStatistics;
import com.cloud.model.Statistics;

import java.util.List;

/**
 * Dates are passed as strings, so their format must match whatever the SQL compares against.
 */
public interface StatisticsMapper {

	/**
	 * 转换统计数据
	 * @param yesterdayBegin
	 * @return
	 */
	public Statistics selectImStatisticsByDate(String yesterdayBegin);

	/**
	 * 添加统计信息
	 * @param statistics
	 * @return
	 */
	public int insertImStatistics(Statistics statistics);

	/**
	 * 修改 统计数据
	 * @param statistics
	 * @return
	 */
	public int updateImStatistics(Statistics statistics);

	/**
	 * 查询出当天的 统计数据
	 * @param today
	 * @return
	 */
	public IMUserStatistics selectToDayStatistics(String today);

	/**
	 * 查询用户流水信息
	 * @param date
	 * @return
	 */
	public List<IMUserStatistics> selectUserStatistics(String date);
}
