/*
 * Declares lookup, listing, insert, update and delete operations for franchise platforms, found by
 * id, by scheme or per delegate.
 */
package com.cloud.mapper;

import com.cloud.model.Platform;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface PlatformMapper{

    /**
     * 查询加盟平台
     * @param id
     * @return
     */
    public Platform selectImPlatformById(Integer id);
    public Platform selectImPlatformByScheme(String scheme);
    public List<Platform> statisticsPlatform(Long delegateId);

    /**
     * 查询加盟平台列表
     * @param platform
     * @return
     */
    public List<Platform> selectImPlatformList(Platform platform);

    /**
     * 新增加盟平台
     * @param platform
     * @return
     */
    public int insertImPlatform(Platform platform);
    public int updateImPlatform(Platform platform);
    public int deleteImPlatformById(@Param("id") Integer id, @Param("delegateId") Long delegateId);
    public int deleteImPlatformByIds(String[] ids);
}
