package com.cloud.service;

import com.cloud.model.Client;
import com.cloud.model.Code;
import com.cloud.model.Customer;
import com.cloud.model.UserRecord;

import java.util.List;

/**
 * Customers (type 1) and their visitors (type 2).
 */
public interface IUserService {

    Client selectClientByUserId(String userId);

    Client selectClientByDeviceId(String deviceId);

    /**
     * Visitors are matched per kefu, so the same ip under another kefu is a separate visitor.
     */
    Client selectClientByIP(String kefuId, String ip);

    List<Client> selectClientList(String kefuId);

    List<UserRecord> selectUserRecord(String kefuId);

    int selectValidClient(String kefuId);

    Customer selectCustomerByUserId(String userId);

    /**
     * The customer made from that code, or null when there is none.
     */
    Customer selectCustomerByCode(String code);

    List<Customer> selectCustomerList(Customer user);

    /**
     * Visitors are stored as Client rows, apart from customers.
     */
    int insertClient(Client user);

    Integer selectClientCount(String kefuId);

    /**
     * Makes the customer of a new code, bills its delegate and marks the code used.
     */
    Customer createCustomer(Code code);

    int updateCustomer(Customer user);

    int updateClient(Client user);
}
