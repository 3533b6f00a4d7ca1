package com.cloud.mapper;

import com.cloud.model.Client;
import com.cloud.model.Customer;
import com.cloud.model.Platform;
import com.cloud.model.UserRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface UserMapper {

    /**
     * 根据客户自动编号查询客户
     *
     * @param userId
     * @return
     */
    public Client selectClientByUserId(String userId);

    /**
     * 根据设备号查询客户
     *
     * @param deviceId
     * @return
     */
    public Client selectClientByDeviceId(String deviceId);

    /**
     * 根据IP 查询用户信息
     *
     * @param kefuId
     * @param ip
     * @return
     */
    public Client selectClientByIP(@Param("kefuId") String kefuId, @Param("ip") String ip);

    /**
     * 查询客户列表
     *
     * @param kefuId
     * @return
     */
    public List<Client> selectClientList(String kefuId);

    /**
     * 查询 在线数 会话总数
     *
     * @param userId
     * @return
     */
    public Integer selectClientCount(String userId);

    /**
     * 查询到对话数 有效消息用户
     *
     * @param userId
     * @return
     */
    public Integer selectValidClient(String userId);

    /**
     * 添加访客
     *
     * @param client
     * @return
     */
    public int insertClient(Client client);


    /**
     * 修改用户
     *
     * @param client
     * @return
     */
    public int updateClient(Client client);

    /**
     * Customer lookups by user id or by code each return a single row, so a duplicate would make
     * MyBatis throw.
     */
    public Customer selectCustomerByUserId(String userId);
    public Customer selectCustomerByCode(String code);

    /**
     * 查询域名到期的商户（客服）
     *
     * @param platform
     * @return
     */
    public List<Customer> selectDelegateExpireUser(Platform platform);

    /**
     * 查询某个代理的 所有用户信息
     *
     * @param customer
     * @return
     */
    public List<Customer> selectDelegateUserList(Customer customer);

    /**
     * 查询用户列表
     *
     * @param customer
     * @return
     */
    public List<Customer> selectCustomerList(Customer customer);

    /**
     * 修改用户
     *
     * @param customer
     * @return
     */
    public int updateCustomer(Customer customer);

    /**
     * 添加用户
     *
     * @param customer
     * @return
     */
    public int insertCustomer(Customer customer);

    /**
     * 查询用户记录
     * @param userId
     * @return
     */
    public List<UserRecord> selectUserRecord(String userId);
}
