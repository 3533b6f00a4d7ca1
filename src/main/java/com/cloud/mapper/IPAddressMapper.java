package com.cloud.mapper;

import com.cloud.model.IPAddress;

/**
 * Lookup is by the ip string; insert takes the whole record.
 */
public interface IPAddressMapper {

    /**
     * 添加ip地址
     *
     * @param address
     * @return
     */
    public int addAddress(IPAddress address);

    /**
     * 查询ip地址
     *
     * @param ip
     * @return
     */
    public IPAddress selectAddress(String ip);
}
