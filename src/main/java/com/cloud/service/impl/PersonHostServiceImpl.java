/*
 * Gives a customer one index host. It returns early if the user already has one or if no suitable
 * domain is available. Otherwise it inserts a PersonHost on the chosen domain with a random short
 * code and a random subdomain URL, and marks the domain used the first time it is assigned.
 */
package com.cloud.service.impl;

import com.cloud.mapper.DomainMapper;
import com.cloud.mapper.PersonHostMapper;
import com.cloud.mapper.UserMapper;
import com.cloud.model.CodeType;
import com.cloud.model.Domain;
import com.cloud.model.PersonHost;
import com.cloud.service.IPersonHostService;
import com.cloud.utils.RandomNum;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PersonHostServiceImpl implements IPersonHostService {
    @Resource
    private PersonHostMapper personHostMapper;
    @Resource
    private DomainMapper domainMapper;
    @Resource
    private UserMapper userMapper;

    /**
     * Makes the host as DelegateController.changeUserIndex makes a new one; none while the pool is used up.
     */
    @Override
    public void createIndexPersonHost(String userId, Integer codeType) {
        if (personHostMapper.selectUserIndexPersonHost(userId) != null) {
            return;
        }
        Domain domain = codeType == CodeType.CODE_TYPE_TEST.getValue()
                ? domainMapper.selectTestOneIndexDomain() : domainMapper.selectOneIndexDomain();
        if (domain == null) {
            return;
        }

        PersonHost personHost = new PersonHost();
        personHost.setShortCode(RandomNum.randomxiaoxie(4));
        personHost.setHost(domain.getDomain());
        personHost.setUserId(userId);
        personHost.setStatus(1);
        personHost.setUpdateTime(new Date());
        personHost.setCreateTime(new Date());
        // The customer row must exist, because its code is copied onto the host.
        personHost.setCode(userMapper.selectCustomerByUserId(userId).getCode());
        // The host takes the domain's type, 1 or 2, which is what lets the index-host lookup find
        // it next time and so keeps the early return working.
        personHost.setType(domain.getType());
        personHost.setUrl("http://" + RandomNum.randomxiaoxie(10) + "." + domain.getDomain());

        int i = personHostMapper.insertPersonHost(personHost);
        // Only a domain without a use time gets its use time and status set, so later hosts on the
        // same domain keep the time of its first use.
        if (i > 0 && domain.getUseTime() == null) {
            domain.setUseTime(new Date());
            domain.setStatus(1);
            domainMapper.updateDomain(domain);
        }
    }
}
