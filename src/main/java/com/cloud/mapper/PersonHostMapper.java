package com.cloud.mapper;

import com.cloud.model.PersonHost;

import java.util.List;

/**
 * Short links can be read by id, by url, by short code, per user or per user code. The single-row
 * lookups make MyBatis throw if more than one row matches. deleteUserPersonHost removes every link
 * of the given user id.
 */
public interface PersonHostMapper {

    /**
     * 添加用户个人短链
     *
     * @param personHost
     * @return
     */
    public int insertPersonHost(PersonHost personHost);

    /**
     * 查询用户首页 短链
     *
     * @param userId
     * @return
     */
    public PersonHost selectUserIndexPersonHost(String userId);

    /**
     * 根据短链id查询
     *
     * @param id
     * @return
     */
    public PersonHost selectPersonHostById(Integer id);

    /**
     * 查询用户首页 短链地址
     *
     * @param url
     * @return
     */
    public PersonHost selectUserIndexPersonHostUrl(String url);

    /**
     * 根据一级域名查询 二级域名 下用户短链
     *
     * @param personHost
     * @return
     */
    public List<PersonHost> selectUserPersonHostListByUrl(PersonHost personHost);

    /**
     * 查询用户短链列表
     *
     * @param userId
     * @return
     */
    public List<PersonHost> selectUserPersonHostList(String userId);

    /**
     * 查询员工所有人 短链（含落地页、会话）
     *
     * @param userCode
     * @return
     */
    public List<PersonHost> selectUserPersonHostListByUserCode(String userCode);

    /**
     * 修改短链
     *
     * @param host
     * @return
     */
    public int updateUserPersonHost(PersonHost host);

    /**
     * 根据短链地址修改短链用户id
     *
     * @param host
     * @return
     */
    public int updateUserPersonHostUserId(PersonHost host);

    /**
     * 转移首页短链
     *
     * @param userId
     * @return
     */
    public int updateIndexPersonCount(String userId);

    /**
     * 根据用户id 删除所有短链
     *
     * @param userId
     * @return
     */
    public int deleteUserPersonHost(String userId);

    /**
     * 删除人工短链
     *
     * @param delKefuInfo
     * @return
     */
    public int deletePersonHost(PersonHost delKefuInfo);

    /**
     * 根据短链 code 查询用户短链code
     *
     * @param shortCode
     * @return
     */
    public PersonHost selectUserPersonHostByShortCode(String shortCode);
}
