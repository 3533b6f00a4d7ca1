/*
 * Keeps running totals per day. Each call loads today's row, creating it if needed, adds to it in
 * memory and writes the whole row back.
 */
package com.cloud.service.impl;

import com.cloud.mapper.StatisticsMapper;
import com.cloud.model.Statistics;
import com.cloud.service.IStatisticsService;

import java.time.LocalDate;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Counts on one Statistics row a day.
 */
@Service
public class StatisticsServiceImpl implements IStatisticsService {
    @Resource
    private StatisticsMapper statisticsMapper;

    @Override
    public void addUserCount(int count) {
        Statistics statistics = today();
        statistics.setAddCount(statistics.getAddCount() + count);
        statisticsMapper.updateImStatistics(statistics);
    }

    @Override
    public void renewUser(int count, int day) {
        Statistics statistics = today();
        statistics.setRenewCount(statistics.getRenewCount() + count);
        // renewCount counts renewals and renewDay adds up their days. For example, renewUser(1,
        // 30) followed by renewUser(2, 7) leaves 3 and 37.
        statistics.setRenewDay(statistics.getRenewDay() + day);
        statisticsMapper.updateImStatistics(statistics);
    }

    /**
     * Today's row, made with zero counts when there is none yet.
     */
    private Statistics today() {
        // LocalDate.now uses the JVM's default time zone and prints yyyy-MM-dd, so a new row
        // begins at midnight in that zone.
        String date = LocalDate.now().toString();
        Statistics statistics = statisticsMapper.selectImStatisticsByDate(date);
        if (statistics == null) {
            // The empty Statistics carries no date, so reading it back by date depends on the
            // insert giving the row today's date.
            statisticsMapper.insertImStatistics(new Statistics());
            statistics = statisticsMapper.selectImStatisticsByDate(date);
        }
        return statistics;
    }
}
