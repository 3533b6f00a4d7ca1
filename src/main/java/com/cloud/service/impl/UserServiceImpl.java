/*
 * Manages two kinds of user records: Client records, stamped with type 2 when loaded, and Customer
 * records, stamped with type 1. Most methods pass straight through to UserMapper. The one with
 * several steps is createCustomer. It builds a Customer from a Code, setting an expiry derived
 * from that code, and inserts it. Only when the insert succeeds does it bill the code's delegate
 * for non-test codes, add to the user count statistic, create a default UserConfig and mark the
 * code used.
 */
package com.cloud.service.impl;

import com.cloud.mapper.CodeMapper;
import com.cloud.mapper.DelegateMapper;
import com.cloud.mapper.LogMapper;
import com.cloud.mapper.SystemConfigMapper;
import com.cloud.mapper.UserConfigMapper;
import com.cloud.mapper.UserMapper;
import com.cloud.model.Client;
import com.cloud.model.Code;
import com.cloud.model.CodeType;
import com.cloud.model.Customer;
import com.cloud.model.Delegate;
import com.cloud.model.DelegateBillDetails;
import com.cloud.model.Status;
import com.cloud.model.SystemConfig;
import com.cloud.model.UserConfig;
import com.cloud.model.UserRecord;
import com.cloud.model.UserStatus;
import com.cloud.service.IStatisticsService;
import com.cloud.service.IUserService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.jim.core.packets.User;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements IUserService {
    private final static Logger log = LoggerFactory.getLogger(UserServiceImpl.class);
    @Resource
    private UserMapper userMapper;
    @Resource
    private CodeMapper codeMapper;
    @Resource
    private UserConfigMapper userConfigMapper;
    @Resource
    private IStatisticsService statisticsService;
    @Resource
    private SystemConfigMapper configMapper;
    @Resource
    private DelegateMapper delegateMapper;
    @Resource
    private LogMapper logMapper;

    @Override
    public Client selectClientByUserId(String userId) {
        Client user = userMapper.selectClientByUserId(userId);
        if (user == null) {
            return null;
        }
        // Type 2 is set after loading, so the mapper does not need to supply it; a null lookup
        // returns before this line.
        user.setType(2);
        return user;
    }

    @Override
    public Client selectClientByDeviceId(String deviceId) {
        return userMapper.selectClientByDeviceId(deviceId);
    }

    @Override
    public Client selectClientByIP(String kefuId, String ip) {
        return userMapper.selectClientByIP(kefuId, ip);
    }

    @Override
    public List<Client> selectClientList(String kefuId) {
        List<Client> users = userMapper.selectClientList(kefuId);
        // Each element is handled through its User supertype, and all of them get type 2; an empty
        // list comes back unchanged.
        for (User user : users) {
            user.setType(2);
        }
        return users;
    }

    @Override
    public List<UserRecord> selectUserRecord(String kefuId) {
        return userMapper.selectUserRecord(kefuId);
    }

    @Override
    public int selectValidClient(String kefuId) {
        return userMapper.selectValidClient(kefuId);
    }

    @Override
    public Customer selectCustomerByUserId(String userId) {
        Customer user = userMapper.selectCustomerByUserId(userId);
        // Customers get type 1, where clients get type 2; a missing customer is returned as null
        // without change.
        if (user != null) {
            user.setType(1);
        }
        return user;
    }

    @Override
    public Customer selectCustomerByCode(String code) {
        // Unlike selectCustomerByUserId, no type is stamped here, so the type is whatever the
        // mapper filled in.
        return userMapper.selectCustomerByCode(code);
    }

    @Override
    public List<Customer> selectCustomerList(Customer user) {
        List<Customer> users = userMapper.selectCustomerList(user);
        for (User item : users) {
            item.setType(1);
        }
        return users;
    }

    @Override
    public int insertClient(Client user) {
        // The id is a random UUID with its hyphens removed, giving 32 hex characters, and it
        // replaces any id the caller had already set.
        user.setUserId(UUID.randomUUID().toString().replace("-", ""));
        return userMapper.insertClient(user);
    }

    @Override
    public Integer selectClientCount(String kefuId) {
        return userMapper.selectClientCount(kefuId);
    }

    @Override
    public Customer createCustomer(Code code) {
        Customer user = new Customer();
        user.setUserId(UUID.randomUUID().toString().replace("-", ""));
        user.setCode(code.getCode());
        user.setType(1);
        user.setDelegateId(code.getDelegateId());
        user.setStatus(UserStatus.NORMAL.getValue());
        Calendar rightNow = Calendar.getInstance();
        // The code's time counts days for login codes and hours for test codes. For example, a
        // login code with time 30 expires in now plus 30 days, and a test code with time 2 expires
        // in now plus 2 hours. Any other type leaves the end time at now and the test flag unset.
        if (code.getType() == CodeType.CODE_TYPE_LOGIN.getValue()) { //登陆卡密
            rightNow.add(Calendar.DAY_OF_MONTH, code.getTime());


            user.setTest(0);
        } else if (code.getType() == CodeType.CODE_TYPE_TEST.getValue()) { //测试卡密
            rightNow.add(Calendar.HOUR_OF_DAY, code.getTime());
            user.setTest(1);
        }
        user.setPlatformId(code.getPlatformId());
        user.setEndTime(rightNow.getTime());
        user.setName("客服");
        SystemConfig config = configMapper.selectSystemConfig();
        // The avatar URL is the configured default avatar prefix followed by a fixed path.
        user.setAvatar(config.getDefaultAvatar() + "/avatar/def_avatar.png");
        // Day holds the raw code time, which for test codes is a number of hours.
        user.setDay(code.getTime());
        user.setCreateTime(new Date());
        int result = userMapper.insertCustomer(user);
        // The follow-up writes run only when the insert reports affected rows. Otherwise the
        // unsaved user is returned and the code is left unused.
        if (result > 0) {
            Delegate delegate = delegateMapper.selectImDelegateById(code.getDelegateId());
            if (delegate != null) {
                // Test codes are not billed. The delegate is read again after updateDelegateBill,
                // so the bill detail total records the payment after the update.
                if (user.getTest() != 1) {
                    delegateMapper.updateDelegateBill(code.getDelegateId(), code.getTime());
                    delegate = delegateMapper.selectImDelegateById(code.getDelegateId());
                    DelegateBillDetails delegateBillDetails = new DelegateBillDetails();
                    delegateBillDetails.setNumber(code.getTime());
                    delegateBillDetails.setTotal(delegate.getPayment());
                    delegateBillDetails.setDelegateId(code.getDelegateId());
                    delegateBillDetails.setRemark("登入卡密 :" + user.getCode() + " 新开 :" + code.getTime() + "天");
                    delegateMapper.addDelegateBillDetails(delegateBillDetails);
                }
            }
            statisticsService.addUserCount(1);

            UserConfig userConfig = new UserConfig(user.getUserId());
            userConfigMapper.insertUserConfig(userConfig);

            // The code is marked used only after the customer and its config exist; useCode is set
            // to the code's own value.
            code.setStatus(Status.USED.getValue());
            code.setUseCode(code.getCode());
            code.setUseTime(new Date());
            codeMapper.updateCode(code);
        }
        return user;
    }

    @Override
    public int updateCustomer(Customer user) {
        return userMapper.updateCustomer(user);
    }

    @Override
    public int updateClient(Client user) {
        return userMapper.updateClient(user);
    }
}
