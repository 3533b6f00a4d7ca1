/*
 * Serves the HTTP API for delegate accounts under /api/delegate. Login checks an MD5 digest of the
 * password and the account status, then stores the delegate in Redis under a random 32-character
 * hex token. Every other endpoint reads that token from the request header and resolves the
 * delegate through RedisService before acting. Most endpoints limit their reads and writes to that
 * delegate's id: platforms, card codes, customers, entry hosts, statistics and bill entries.
 * Renewals push a customer's end time forward, then pass the days to statistics and billing and
 * add a bill-detail row.
 */
package com.cloud.controller;

import com.cloud.mapper.DelegateMapper;
import com.cloud.mapper.DomainMapper;
import com.cloud.mapper.PersonHostMapper;
import com.cloud.mapper.PlatformMapper;
import com.cloud.mapper.SystemConfigMapper;
import com.cloud.mapper.UserMapper;
import com.cloud.model.AddCode;
import com.cloud.model.AjaxResult;
import com.cloud.model.Code;
import com.cloud.model.Customer;
import com.cloud.model.Delegate;
import com.cloud.model.DelegateBillDetails;
import com.cloud.model.Domain;
import com.cloud.model.PersonHost;
import com.cloud.model.Platform;
import com.cloud.model.SystemConfig;
import com.cloud.model.UserStatus;
import com.cloud.service.ICodeService;
import com.cloud.service.IPersonHostService;
import com.cloud.service.IStatisticsService;
import com.cloud.service.RedisService;
import com.cloud.utils.HttpUtils;
import com.cloud.utils.MD5Utils;
import com.cloud.utils.RandomNum;
import com.cloud.utils.page.TableDataInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * 代理控制器
 */
@CrossOrigin
@RestController
@RequestMapping("/api/delegate")
public class DelegateController extends BaseController {

    @Resource
    private PlatformMapper platformMapper;
    @Resource
    private ICodeService codeService;
    @Resource
    private UserMapper userMapper;
    @Resource
    private RedisService redisService;
    @Resource
    private PersonHostMapper personHostMapper;
    @Resource
    private DomainMapper domainMapper;
    @Resource
    private DelegateMapper delegateMapper;
    @Resource
    private IStatisticsService statisticsService;
    @Resource
    private SystemConfigMapper systemConfigMapper;
    @Resource
    private IPersonHostService personHostService;

    /**
     * 登陆
     *
     * @param login 登录对象
     * @return {@link AjaxResult}
     */
    @PostMapping("/login")
    public AjaxResult login(@RequestBody Delegate login) throws Exception {
        // The account is looked up by the id in the body. The three checks run in order, so a
        // wrong id, a wrong password and a disabled account each get their own message.
        Delegate delegate = delegateMapper.selectImDelegateById(login.getId());
        if (delegate == null) {
            return AjaxResult.error("账号不对");
        }
        // Stored passwords are MD5 digests, so the plain password is hashed with the same MD5Utils
        // call that setPassword uses when writing a new one.
        String md5Pwd = MD5Utils.getMd5(login.getPassword());
        if (!delegate.getPassword().equals(md5Pwd)) {
            return AjaxResult.error("密码不对");
        }
        // Only status 1 counts as enabled. Any other value blocks login even when the password is
        // correct.
        if (delegate.getStatus() != 1) {
            return AjaxResult.error("账号已被禁用");
        }

        // A random UUID with its four hyphens removed gives a 32-character hex token. The client
        // sends it back in the token header, and the other endpoints resolve it through
        // redisService.getDelegate.
        String token = UUID.randomUUID().toString().replace("-", "");
        redisService.addDelegate(token, delegate);

        // The response carries the token and the delegate row as it was loaded from the database.
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("user", delegate);

        return AjaxResult.success(map);
    }

    /**
     * 设置新密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @return {@link AjaxResult}
     */
    @PostMapping("/setPassword")
    public AjaxResult setPassword(@RequestHeader String token, String oldPassword, String newPassword) throws Exception {
        // The cached delegate only supplies the id. The current password digest is reloaded from
        // the database, so the comparison uses the stored value rather than the copy cached at
        // login.
        Delegate delegate = redisService.getDelegate(token);
        Delegate delegate1 = delegateMapper.selectImDelegateById(delegate.getId());
        if (!delegate1.getPassword().equals(MD5Utils.getMd5(oldPassword))) {
            return AjaxResult.error("原始密码不对");
        }
        // The new password is stored as its MD5 digest, which matches what login compares against.
        delegate1.setPassword(MD5Utils.getMd5(newPassword));
        delegateMapper.updatePassword(delegate1);
        return AjaxResult.success();
    }

    /**
     * 获取用户信息
     *
     * @return {@link AjaxResult}
     */
    @GetMapping("/getUserInfo")
    public AjaxResult getUserInfo(@RequestHeader String token) {
        Delegate delegate = redisService.getDelegate(token);

        // The row is reloaded instead of using the cached copy. A delegate disabled after login is
        // therefore turned away with HTTP 401 while its token is still held in Redis.
        Delegate delegate1 = delegateMapper.selectImDelegateById(delegate.getId());
        if (delegate1.getStatus() != 1) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "用户信息已过期");
        }

        return AjaxResult.success(delegate1);
    }

    /**
     * 获取指定用户信息
     *
     * @return {@link AjaxResult}
     */
    @GetMapping("/getOtherUserInfo")
    public AjaxResult getOtherUserInfo(@RequestHeader String token, String userId) {
        Delegate delegate = redisService.getDelegate(token);

        Customer customer = userMapper.selectCustomerByUserId(userId);
        // A customer found under another delegate is reported as not found, so one delegate cannot
        // read another's customers by id.
        if (customer != null && !delegate.getId().equals(customer.getDelegateId())) {
            return AjaxResult.error("没有该用户");
        }

        return AjaxResult.success(customer);
    }

    /**
     * 我的平台列表
     *
     * @return {@link AjaxResult}
     */
    @GetMapping("/getPlatformList")
    public AjaxResult platformList(@RequestHeader String token) {
        Delegate delegate = redisService.getDelegate(token);
        // An otherwise empty Platform serves as the query filter, with only the caller's delegate
        // id set.
        Platform platform = new Platform();
        platform.setDelegateId(delegate.getId());
        List<Platform> platformList = platformMapper.selectImPlatformList(platform);
        return AjaxResult.success(platformList);
    }

    /**
     * 获取域名可以使用的
     *
     * @return {@link AjaxResult}
     */
    @GetMapping("/getDomains")
    public AjaxResult getDomains(@RequestHeader String token) {
        // This call only resolves the token; its result is not kept. The domain list below is the
        // same for every delegate.
        redisService.getDelegate(token);

        List<Domain> domainList = domainMapper.selectDomainWorkList();
        Map<String, List<Domain>> map = new HashMap<>();

        // Working domains are grouped by the dictionary label of their bingServe value under the
        // dictionary type im_serve_group. For example, two domains whose bingServe values map to
        // the same label end up in one list under that label. Each domain costs one label lookup.
        for (Domain imDomain : domainList) {
            String imServeGroup = domainMapper.selectDictLabel("im_serve_group", imDomain.getBingServe());
            List<Domain> list = map.get(imServeGroup);
            // The first domain seen for a label starts a new list. Putting the list back on every
            // pass stores the same list object again.
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(imDomain);
            map.put(imServeGroup, list);
        }
        return AjaxResult.success(map);
    }

    /**
     * 添加平台
     *
     * @return {@link AjaxResult}
     */
    @PostMapping("/addPlatform")
    public AjaxResult addPlatform(@RequestHeader String token, @RequestBody Platform platform) {
        Delegate d = redisService.getDelegate(token);
        // Quotas come from the database row, not the cached delegate, so a quota changed after
        // login applies at once.
        Delegate delegate = delegateMapper.selectImDelegateById(d.getId());

        // The returned count is compared with the delegate's platform quota. With a quota of 5, a
        // count of 5 rejects the request (5 <= 5), while a count of 4 lets it through.
        Integer number = delegateMapper.selectMaxPlatformNumber(delegate.getId());
        if (delegate.getMaxPlatformNumber() <= number) {
            return AjaxResult.error("最多只能生成" + delegate.getMaxPlatformNumber() + "个平台");
        }

        // Required fields are checked in this order and the first empty one is reported.
        // StringUtils.isEmpty treats null and "" alike, but a value made only of spaces passes.
        if (StringUtils.isEmpty(platform.getBackgroundUrl())) {
            return AjaxResult.error("平台背景图不能为空");
        }
        if (StringUtils.isEmpty(platform.getName())) {
            return AjaxResult.error("平台名称不能为空");
        }
        if (StringUtils.isEmpty(platform.getCodePrefix())) {
            return AjaxResult.error("卡密前缀不能为空");
        }
        if (StringUtils.isEmpty(platform.getScheme())) {
            return AjaxResult.error("链接前缀不能为空");
        }

        // The lookup is by scheme alone, so a scheme held by any platform, including another
        // delegate's, blocks the new one.
        final Platform platform2 = platformMapper.selectImPlatformByScheme(platform.getScheme());
        if (platform2 != null) {
            return AjaxResult.error("当前链接前缀已被使用");
        }

        // The workbench url is checked separately through the system-config mapper. Any platform
        // found for that url blocks creation.
        Platform platform1 = systemConfigMapper.selectWorkByUrl(platform.getUrl());
        if (platform1 != null) {
            return AjaxResult.error("当前工作台链接已被使用，请更换链接前缀");
        }

        // Owner and creation time are set on the server and override whatever the body carried.
        platform.setDelegateId(delegate.getId());
        platform.setCreateTime(new Date());
        int i = platformMapper.insertImPlatform(platform);
        return toAjax(i);
    }

    /**
     * 修改平台
     *
     * @return {@link AjaxResult}
     */
    @PostMapping("/updatePlatform")
    public AjaxResult updatePlatform(@RequestHeader String token, @RequestBody Platform platform) {
        Delegate delegate = redisService.getDelegate(token);

        // On update a match is a conflict only when it belongs to a different platform id. Saving
        // a platform with its own unchanged url or scheme therefore passes both checks.
        Platform platform1 = systemConfigMapper.selectWorkByUrl(platform.getUrl());
        if (platform1 != null && !platform1.getId().equals(platform.getId())) {
            return AjaxResult.error("当前工作台链接已被使用，请更换链接前缀");
        }
        final Platform platform2 = platformMapper.selectImPlatformByScheme(platform.getScheme());
        if (platform2 != null && !platform2.getId().equals(platform.getId())) {
            return AjaxResult.error("当前链接前缀已被使用");
        }

        // The delegate id is overwritten with the caller's before the platform goes to the mapper.
        platform.setDelegateId(delegate.getId());
        int i = platformMapper.updateImPlatform(platform);
        return toAjax(i);
    }

    /**
     * 复制平台
     *
     * @return {@link AjaxResult}
     */
    @PostMapping("/copyPlatform")
    public AjaxResult copyPlatform(@RequestHeader String token, @RequestBody Platform platform) {
        Delegate d = redisService.getDelegate(token);
        Delegate delegate = delegateMapper.selectImDelegateById(d.getId());

        // This is the same quota rule as in addPlatform, written the other way round. With a quota
        // of 3 and a count of 3, 3 >= 3 refuses the copy.
        Integer number = delegateMapper.selectMaxPlatformNumber(delegate.getId());
        if (number >= delegate.getMaxPlatformNumber()) {
            return AjaxResult.error("最多只能生成" + delegate.getMaxPlatformNumber() + "个平台");
        }
        // The body must carry a scheme no platform holds yet. A copy that keeps its source's
        // scheme is rejected here.
        if (platformMapper.selectImPlatformByScheme(platform.getScheme()) != null) {
            return AjaxResult.error("当前链接前缀已被使用");
        }

        // Clearing the id lets the insert create a new row. Every other field of the body is
        // inserted as sent, apart from the creation time and owner set here.
        platform.setId(null);
        platform.setCreateTime(new Date());
        platform.setDelegateId(delegate.getId());
        int i = platformMapper.insertImPlatform(platform);
        return toAjax(i);
    }

    /**
     * 删除平台
     *
     * @return {@link AjaxResult}
     */
    @GetMapping("/deletedPlatform")
    public AjaxResult deletedPlatform(@RequestHeader String token, Integer id) {
        Delegate delegate = redisService.getDelegate(token);

        // The caller's delegate id is passed along with the platform id, and toAjax builds the
        // response from the affected-row count.
        int i = platformMapper.deleteImPlatformById(id, delegate.getId());
        return toAjax(i);
    }

    /**
     * 获取卡密列表
     *
     * @return {@link AjaxResult}
     */
    @PostMapping("/getCodeList")
    public AjaxResult getCodeList(@RequestHeader String token, Code code) {
        Delegate delegate = redisService.getDelegate(token);

        // startPage is called right before the code query so that getDataTable can wrap that
        // query's result as one page.
        startPage();

        // The filter is bound from request parameters, not a JSON body. The delegate id is forced
        // to the caller's, and a typed code is trimmed of surrounding whitespace.
        code.setDelegateId(delegate.getId());

        if (!StringUtils.isEmpty(code.getCode())) {
            code.setCode(code.getCode().trim());
        }

        List<Code> codeList = codeService.selectDelegateCodeList(code);
        TableDataInfo tableDataInfo = getDataTable(codeList);
        return AjaxResult.success(tableDataInfo);
    }

    /**
     * 创建卡密
     *
     * @param addCode 添加代码
     * @return {@link AjaxResult}
     */
    @PostMapping("/addCode")
    public AjaxResult addCode(@RequestHeader String token, @RequestBody AddCode addCode) {
        Delegate d = redisService.getDelegate(token);
        Delegate delegate = delegateMapper.selectImDelegateById(d.getId());
        // The error texts treat this count as the codes already generated today. Two checks
        // follow: the request alone may not exceed the daily quota, and today's count plus the
        // request may not either. Example: with a quota of 100 and 80 made, a request for 30 fails
        // the second check and reports 20 remaining.
        Integer number = delegateMapper.selectMaxCodeNumber(delegate.getId());
        if (delegate.getMaxCodeNumber() < addCode.getNumber()) {
            return AjaxResult.error("每日最多生成" + delegate.getMaxCodeNumber() + "张卡密");
        }
        if (delegate.getMaxCodeNumber() < number + addCode.getNumber()) {
            return AjaxResult.error("今天还能生成" + (delegate.getMaxCodeNumber() - number) + "张卡密");
        }
        // The caller's id is set on the request before createCode so the generated codes belong to
        // that delegate.
        addCode.setDelegateId(delegate.getId());
        int i = codeService.createCode(addCode);
        return toAjax(i);
    }

    /**
     * 删除卡密
     */
    @PostMapping("/deletedCodes")
    public AjaxResult deletedCodes(@RequestHeader String token, String ids, String codes) {
        Delegate delegate = redisService.getDelegate(token);
        // ids goes to the service as one string together with the caller's id. Success is returned
        // without looking at how many rows were removed.
        codeService.deleteCodeByIds(ids, delegate.getId());
        return AjaxResult.success();
    }

    /**
     * 更新卡密状态
     */
    @PostMapping("/updateCodeStatus")
    public AjaxResult updateCode(@RequestHeader String token, @RequestBody Code code) {
        Delegate delegate = redisService.getDelegate(token);

        // A fresh Code is built with only id, status and code copied from the body, plus the
        // delegate id from the token. Other fields the client sends are not passed to the update.
        Code code1 = new Code();
        code1.setId(code.getId());
        code1.setDelegateId(delegate.getId());
        code1.setStatus(code.getStatus());
        code1.setCode(code.getCode());

        int i = codeService.updateCode(code1);
        return toAjax(i);
    }


    /**
     * 我的用户列表
     *
     * @return {@link AjaxResult}
     */
    @PostMapping("/getUserList")
    public AjaxResult getUserList(@RequestHeader String token, Customer customer) {
        Delegate delegate = redisService.getDelegate(token);
        // The filter comes from request parameters, with the delegate id forced to the caller's
        // before the paged query.
        customer.setDelegateId(delegate.getId());
        startPage();
        List<Customer> customers = userMapper.selectDelegateUserList(customer);

        // Online state is not read from the user query. It is looked up in Redis for each customer
        // on the current page and stored as 1 or 0, which costs one Redis call per row.
        for (Customer customer1 : customers) {
            customer1.setOnline(redisService.isOnline(customer1.getUserId()) ? 1 : 0);
        }

        TableDataInfo tableDataInfo = getDataTable(customers);
        return AjaxResult.success(tableDataInfo);
    }

    /**
     * 我的过期用户列表
     *
     * @return {@link AjaxResult}
     */
    @PostMapping("/getExpireUser")
    public AjaxResult getExpireUser(@RequestHeader String token, Platform platform) {
        Delegate delegate = redisService.getDelegate(token);
        // A Platform object is the filter here. It carries the caller's delegate id and any
        // platform fields bound from the request. This list is not paged.
        platform.setDelegateId(delegate.getId());

        List<Customer> customers = userMapper.selectDelegateExpireUser(platform);

        return AjaxResult.success(customers);
    }

    /**
     * 查找用户信息
     *
     * @return {@link AjaxResult}
     */
    @GetMapping("/searchUser")
    public AjaxResult searchUser(@RequestHeader String token, String code) {
        Delegate delegate = redisService.getDelegate(token);

        // The code is trimmed before the lookup. A code that belongs to another delegate gets a
        // different message from a code that does not exist.
        Customer customer = userMapper.selectCustomerByCode(code.trim());
        if (customer == null) {
            return AjaxResult.error("卡密有误");
        }
        if (!customer.getDelegateId().equals(delegate.getId())) {
            return AjaxResult.error("卡密有误1");
        }

        return AjaxResult.success(customer);
    }

    /**
     * 批量续费
     *
     * @param renew 续费
     * @return {@link AjaxResult}
     */
    @PostMapping("/renewList")
    public AjaxResult renewList(@RequestHeader String token, Customer renew) {
        Delegate delegate = redisService.getDelegate(token);

        // The code field holds several card codes, one per line. A negative day count is rejected,
        // while zero passes and records a zero-day renewal.
        if (StringUtils.isEmpty(renew.getCode())) {
            return AjaxResult.error("卡密不能为空");
        }
        if (renew.getDay() < 0) {
            return AjaxResult.error("续费天数不能少于0");
        }

        // The text is split on newline only. A trailing carriage return and surrounding spaces are
        // removed by the trim inside the loop.
        List<String> codes = Arrays.asList(renew.getCode().split("\\n"));

        StringBuilder message = new StringBuilder();

        // Each code is handled on its own. A failure appends an entry to the message and moves on,
        // so one bad code does not stop the rest. Every outcome is written as code:result followed
        // by a comma.
        for (String code : codes) {
            code = code.trim();
            Customer user = userMapper.selectCustomerByCode(code);
            if (user == null) {
                message.append(code).append(":").append("有误").append(",");
                continue;
            }
            if (!user.getDelegateId().equals(delegate.getId())) {
                message.append(code).append(":").append("有误1").append(",");
                continue;
            }
            if (user.getStatus() == UserStatus.DISABLE.getValue()) {
                message.append(code).append(":").append("该用户已停用").append(",");
                continue;
            }
            Date endTime = user.getEndTime();
            Date nowTime = new Date();

            Date startDate;

            // The renewal counts from the later of now and the current end time, so an expired
            // account gets its days from today and an active one keeps its remaining time.
            // Example: an end time 3 days ahead plus 30 renewal days gives an end 33 days from
            // now.
            if (endTime.getTime() < nowTime.getTime()) {
                startDate = nowTime;
            } else {
                startDate = endTime;
            }

            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(startDate);
            rightNow.add(Calendar.DAY_OF_MONTH, renew.getDay());

            // Only end time, status and the accumulated day count are written. Status is set to
            // NORMAL on every successful renewal.
            Customer updateUser = new Customer();
            updateUser.setEndTime(rightNow.getTime());
            updateUser.setUserId(user.getUserId());
            updateUser.setStatus(UserStatus.NORMAL.getValue());
            updateUser.setDay(user.getDay() + renew.getDay());
            int i = userMapper.updateCustomer(updateUser);
            // Bookkeeping runs only when the update touched a row. The customer's delegate id
            // equals the caller's, which was checked above. The delegate is reloaded after
            // updateDelegateBill, and its payment value becomes the bill-detail row's total.
            if (i > 0) {
                statisticsService.renewUser(1, renew.getDay());
                delegateMapper.updateDelegateBill(user.getDelegateId(), renew.getDay());
                Delegate delegate1 = delegateMapper.selectImDelegateById(user.getDelegateId());
                DelegateBillDetails delegateBillDetails = new DelegateBillDetails();
                delegateBillDetails.setNumber(renew.getDay());
                delegateBillDetails.setTotal(delegate1.getPayment());
                delegateBillDetails.setDelegateId(delegate.getId());
                delegateBillDetails.setRemark("代理续费:" + code + " " + renew.getDay() + "天");
                delegateMapper.addDelegateBillDetails(delegateBillDetails);
                message.append(code).append(":").append("已成功续费").append(renew.getDay()).append("天").append(",");
            }
        }

        // The call reports success even when every code failed. Each code's outcome appears only
        // in the message text.
        return AjaxResult.success(message);
    }

    /**
     * 用户续费
     *
     * @param renew 续费
     * @return {@link AjaxResult}
     */
    @PostMapping("/renewUser")
    public AjaxResult renewUser(@RequestHeader String token, Customer renew) {
        Delegate delegate = redisService.getDelegate(token);

        if (StringUtils.isEmpty(renew.getCode())) {
            return AjaxResult.error("卡密不能为空");
        }

        // Unlike the batch endpoint, the code is not trimmed here. Each check returns on the first
        // failure.
        Customer user = userMapper.selectCustomerByCode(renew.getCode());
        if (user == null) {
            return AjaxResult.error("卡密有误");
        }
        if (!user.getDelegateId().equals(delegate.getId())) {
            return AjaxResult.error("卡密有误1");
        }
        if (user.getStatus() == UserStatus.DISABLE.getValue()) {
            return AjaxResult.error("该用户已停用");
        }
        if (renew.getDay() < 0) {
            return AjaxResult.error("续费天数不能少于0");
        }
        Date endTime = user.getEndTime();
        Date nowTime = new Date();

        Date startDate;

        // This uses the same rule as the batch renewal: start from whichever is later, now or the
        // current end time.
        if (endTime.getTime() < nowTime.getTime()) {
            startDate = nowTime;
        } else {
            startDate = endTime;
        }

        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(startDate);
        rightNow.add(Calendar.DAY_OF_MONTH, renew.getDay());

        if (rightNow.getTime().getTime() < nowTime.getTime()) {
            return AjaxResult.error("时间不能小于当前时间");
        }

        Customer updateUser = new Customer();
        updateUser.setEndTime(rightNow.getTime());
        updateUser.setUserId(user.getUserId());
        updateUser.setStatus(UserStatus.NORMAL.getValue());
        updateUser.setDay(user.getDay() + renew.getDay());
        // As in the batch endpoint, statistics and billing run only if the update changed a row,
        // and toAjax reports that same row count.
        int i = userMapper.updateCustomer(updateUser);
        if (i > 0) {
            statisticsService.renewUser(1, renew.getDay());
            delegateMapper.updateDelegateBill(delegate.getId(), renew.getDay());
            Delegate delegate1 = delegateMapper.selectImDelegateById(delegate.getId());
            DelegateBillDetails delegateBillDetails = new DelegateBillDetails();
            delegateBillDetails.setNumber(renew.getDay());
            delegateBillDetails.setTotal(delegate1.getPayment());
            delegateBillDetails.setDelegateId(delegate.getId());
            delegateBillDetails.setRemark("代理续费:" + renew.getCode() + " " + renew.getDay() + "天");
            delegateMapper.addDelegateBillDetails(delegateBillDetails);
        }

        return toAjax(i);
    }

    /**
     * 更换用户入口域名
     *
     * @param userId 用户ID
     * @return {@link AjaxResult}
     */
    @GetMapping("/changeUserIndex")
    public AjaxResult changeUserIndex(@RequestHeader String token, String userId) {
        Delegate delegate = redisService.getDelegate(token);

        // Before a new entry host is assigned, the customer must exist, belong to the caller, be
        // enabled and not be past its end time.
        Customer customer = userMapper.selectCustomerByUserId(userId);
        if (customer == null || !delegate.getId().equals(customer.getDelegateId())) {
            return AjaxResult.error("没有该用户");
        }

        if (customer.getStatus() == UserStatus.DISABLE.getValue()) {
            return AjaxResult.error("该用户已被停用");
        }

        if (customer.getEndTime().getTime() < new Date().getTime()) {
            return AjaxResult.error("该用户已过期");
        }

        // There are two paths. An existing entry host is moved to another domain from the pool;
        // otherwise a new entry host record is created for the user.
        PersonHost personHost = personHostMapper.selectUserIndexPersonHost(userId);

        if (personHost != null) {
            // One entry domain other than the host in use is picked, so the customer always leaves
            // the current one. No such domain means the pool is used up.
            Domain domain = domainMapper.selectOneNotEQIndexDomain(personHost.getHost());

            if (domain == null) {
                return AjaxResult.error("入口域名池已用完");
            }

            // A move clears the short code, while a newly created record gets a fresh one from
            // RandomNum.randomxiaoxie(4).
            personHost.setShortCode(null);
            personHost.setHost(domain.getDomain());
            personHost.setUrl("http://" + RandomNum.randomxiaoxie(10) + "." + domain.getDomain());
            // A domain is stamped with a use time and status 1 only the first time it is handed
            // out. Later assignments leave it unchanged.
            if (domain.getUseTime() == null) {
                domain.setUseTime(new Date());
                domain.setStatus(1);
                domainMapper.updateDomain(domain);
            }
            personHost.setUpdateTime(new Date());
            personHostMapper.updateUserPersonHost(personHost);
        } else {
            Domain domain = domainMapper.selectOneIndexDomain();
            if (domain == null) {
                return AjaxResult.error("入口域名池已用完");
            }

            personHost = new PersonHost();
            personHost.setShortCode(RandomNum.randomxiaoxie(4));
            personHost.setHost(domain.getDomain());
            personHost.setUserId(userId);
            personHost.setStatus(1);
            personHost.setUpdateTime(new Date());
            personHost.setCreateTime(new Date());
            personHost.setCode(customer.getCode());
            personHost.setType(domain.getType());
            personHost.setUrl("http://" + RandomNum.randomxiaoxie(10) + "." + domain.getDomain());

            int i = personHostMapper.insertPersonHost(personHost);
            // On the insert path the domain is stamped only if the insert succeeded. The move path
            // stamps it before updating the host.
            if (i > 0 && domain.getUseTime() == null) {
                domain.setUseTime(new Date());
                domain.setStatus(1);
                domainMapper.updateDomain(domain);
            }
        }

        return AjaxResult.success();
    }

    /**
     * 停用用户
     *
     * @param customer 客户
     * @return {@link AjaxResult}
     */
    @PostMapping("/disableUser")
    public AjaxResult disableUser(@RequestHeader String token, Customer customer) {
        Delegate delegate = redisService.getDelegate(token);
        // Ownership is checked against the stored customer, but the new status comes from the
        // request. The same endpoint therefore both disables and re-enables a customer.
        Customer customer2 = userMapper.selectCustomerByUserId(customer.getUserId());
        if (customer2 == null || !delegate.getId().equals(customer2.getDelegateId())) {
            return AjaxResult.error("没有该用户");
        }

        // Only userId and status are copied into the update object, so other fields in the request
        // are not written here.
        Customer customer1 = new Customer();
        customer1.setUserId(customer.getUserId());
        customer1.setStatus(customer.getStatus());

        // Disabling also removes the customer's online entry in Redis and sends a GET to the
        // killUser path on the notice url from system config. Both happen before the database
        // update, and the GET's response is not checked.
        if (customer.getStatus() == UserStatus.DISABLE.getValue()) {
            redisService.removeOnline(customer1.getUserId());
            SystemConfig config = systemConfigMapper.selectSystemConfig();

            String url = config.getNoticeUrl() + "/api/user/killUser?userId=" + customer1.getUserId();
            HttpUtils.sendGet(url);
        }

        userMapper.updateCustomer(customer1);

        return AjaxResult.success();
    }

    /**
     * 代理统计
     *
     * @return {@link AjaxResult}
     */
    @GetMapping("/delegateStatistics")
    public AjaxResult statisticsPlatform(@RequestHeader String token) {
        Delegate delegate = redisService.getDelegate(token);
        Map<String, Object> map = new HashMap<>();
        // Both parts are limited to the caller. info holds the delegate's own statistics and list
        // holds the per-platform figures.
        map.put("info", delegateMapper.selectDelegateStatistics(delegate.getId()));
        map.put("list", platformMapper.statisticsPlatform(delegate.getId()));
        return AjaxResult.success(map);
    }

    /**
     * 二维码列表
     *
     * @return {@link AjaxResult}
     */
    @GetMapping("/qrcodes")
    public AjaxResult qrcodes(@RequestHeader String token, String userId) {
        Delegate delegate = redisService.getDelegate(token);
        Customer customer = userMapper.selectCustomerByUserId(userId);
        // Ownership is checked first. The list then holds the entry host records returned for that
        // user.
        if (customer == null || !delegate.getId().equals(customer.getDelegateId())) {
            return AjaxResult.error("没有该用户");
        }
        List<PersonHost> personHosts = personHostMapper.selectUserPersonHostList(userId);
        return AjaxResult.success(personHosts);
    }

    /**
     * 账单详细
     *
     * @return {@link AjaxResult}
     */
    @GetMapping("/bill")
    public AjaxResult bill(@RequestHeader String token) {
        Delegate delegate = redisService.getDelegate(token);

        // This is paged like the other lists: startPage runs before the bill-detail query, and
        // getDataTable wraps its result.
        startPage();
        List<DelegateBillDetails> delegateBillDetails = delegateMapper.selectDelegateBillDetails(delegate.getId());
        TableDataInfo tableDataInfo = getDataTable(delegateBillDetails);
        return AjaxResult.success(tableDataInfo);
    }
}
