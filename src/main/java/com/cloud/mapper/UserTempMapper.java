package com.cloud.mapper;

import com.cloud.model.UserTemp;

/**
 * Temp info is keyed by userId for both read and delete.
 */
public interface UserTempMapper {
    /**
     * 添加临时信息
     *
     * @param temp
     * @return
     */
    public int addTemp(UserTemp temp);

    /**
     * 查询临时信息
     *
     * @param userId
     * @return
     */
    public UserTemp selectTemp(String userId);

    /**
     * 根据用户id 删除个人临时信息
     * @param userId
     * @return
     */
    public int deleteUserTemp(String userId);
}
