package com.cloud.mapper;

import com.cloud.model.UserConfig;

/**
 * Rows are keyed by the String userId for select and delete alike.
 */
public interface UserConfigMapper {

    /**
     * 新增用户设置
     *
     * @param userConfig
     * @return
     */
    public int insertUserConfig(UserConfig userConfig);

    /**
     * 修改用户设置
     *
     * @param userConfig
     * @return
     */
    public int updateUserConfig(UserConfig userConfig);

    /**
     * 删除用户设置
     *
     * @param userId
     * @return
     */
    public int deleteUserConfigById(String userId);

    /**
     * 获取用户设置
     *
     * @param userId
     * @return
     */
    public UserConfig selectUserConfigById(String userId);
}
