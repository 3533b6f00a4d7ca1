package com.cloud.mapper;

import com.cloud.model.Log;

import java.util.List;

/**
 * selectLogs takes no arguments, so any filtering lives in its SQL.
 */
public interface LogMapper{
    /**
     * 添加日志
     *
     * @param log
     * @return
     */
    public int addLog(Log log);

    /**
     * 查询日志
     *
     * @return
     */
    public List<Log> selectLogs();
}
