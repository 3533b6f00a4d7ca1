package com.cloud.mapper;

import com.cloud.model.LoginLog;

import java.util.List;

/**
 * Login records are read back as a list for one employee user id.
 */
public interface LoginLogMapper {
    /**
     * 添加登录操作记录
     * @param loginLog
     * @return
     */
    public int addLoginLog(LoginLog loginLog);

    /**
     * 根据员工Id  查询记录
     * @param userId
     * @return
     */
    public List<LoginLog> selectLoginLogByUserId(String userId);
}
