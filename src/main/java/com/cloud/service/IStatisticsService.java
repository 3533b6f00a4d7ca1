/*
 * Adds new-user and renewal counts to the current day's totals.
 */
package com.cloud.service;

/**
 * Today's statistics row.
 */
public interface IStatisticsService {

    void addUserCount(int count);

    void renewUser(int count, int day);
}
