/*
 * Handles HTTP logins for two kinds of account. login validates a trimmed card code through
 * ICodeService, checks its type, status and delegate, then creates or looks up the linked
 * Customer, rejects expired or disabled accounts, issues a one-day JWT and records login time, a
 * host entry and a login log with IP and resolved address. clientLogin resolves a Client from a
 * token, loads the UserConfig of the client's kefuId from Redis with a database fallback, creates
 * a conversation on first contact and posts notice packets to the configured notice service before
 * marking the client online.
 */
package com.cloud.controller;

import com.cloud.common.JWTConfig;
import com.cloud.mapper.ConversationMapper;
import com.cloud.mapper.DelegateMapper;
import com.cloud.mapper.LoginLogMapper;
import com.cloud.mapper.SystemConfigMapper;
import com.cloud.mapper.UserConfigMapper;
import com.cloud.mapper.UserMapper;
import com.cloud.model.AjaxResult;
import com.cloud.model.Client;
import com.cloud.model.Code;
import com.cloud.model.CodeType;
import com.cloud.model.Customer;
import com.cloud.model.Delegate;
import com.cloud.model.ImPacket;
import com.cloud.model.LoginLog;
import com.cloud.model.NoticeUserPacket;
import com.cloud.model.Status;
import com.cloud.model.SystemConfig;
import com.cloud.model.UserConfig;
import com.cloud.model.UserStatus;
import com.cloud.service.ICodeService;
import com.cloud.service.IPersonHostService;
import com.cloud.service.IUserService;
import com.cloud.service.ImUserManager;
import com.cloud.service.RedisService;
import com.cloud.utils.HttpUtils;
import com.cloud.utils.IpToAddressUtil;
import com.cloud.utils.IpUtils;
import com.cloud.utils.JsonUtils;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.jim.core.packets.Command;
import org.jim.core.packets.Conversation;
import org.jim.core.packets.RespBody;
import org.jim.core.packets.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/login")
@CrossOrigin
public class LoginController {

    @Resource
    private ICodeService codeService;

    @Resource
    private IUserService userService;

    @Resource
    private IPersonHostService personHostService;


    @Resource
    private SystemConfigMapper systemConfigMapper;
    @Resource
    private ConversationMapper conversationMapper;

    @Resource
    private UserMapper userMapper;
    @Autowired
    private UserConfigMapper userConfigMapper;
    @Resource
    private DelegateMapper delegateMapper;

    @Resource
    private RedisService redisService;


    @Resource
    private ImUserManager userManager;

    @Resource
    private LoginLogMapper loginLogMapper;

    /**
     * 登入接口
     * @param code 卡密
     */
    @GetMapping("/service")
    public AjaxResult login(String code,HttpServletRequest request){
        if(code == null){
            return AjaxResult.error("卡密不能为空");
        }
        // The trimmed value is the one used for the code lookup, the customer lookup and the login
        // log, so a code sent with surrounding spaces still matches.
        code = code.trim();
        Code codeEntity = codeService.getCode(code);
        if(codeEntity==null){
            return AjaxResult.error("卡密有误");
        }

        // Only login-type and test-type codes pass; any other type gets the same message as an
        // unknown code.
        if(codeEntity.getType()!=CodeType.CODE_TYPE_LOGIN.getValue()&&codeEntity.getType()!=CodeType.CODE_TYPE_TEST.getValue()){
            return AjaxResult.error("卡密有误");
        }
        if(codeEntity.getStatus() == Status.DISABLE.getValue()){
            return AjaxResult.error("卡密已停用");
        }
        // A code whose delegate record is not found skips this check; only a found delegate with a
        // status other than 1 blocks the login.
        Delegate delegate = delegateMapper.selectImDelegateById(codeEntity.getDelegateId());
        if(delegate!=null&&delegate.getStatus()!=1){
            return AjaxResult.error("当前无法登入,请联系代理");
        }
        Customer customer = null;
        // A NORMAL code gets a new customer created from it; any other status that passed the
        // DISABLE check looks up the customer already tied to this code string.
        if(codeEntity.getStatus() == Status.NORMAL.getValue()){
            customer = userService.createCustomer(codeEntity);
        }else{
           customer =  userService.selectCustomerByCode(code);
        }
        if(customer!=null){
            // getEndTime is dereferenced without a null check, and the comparison is in epoch
            // milliseconds, so an end time even one millisecond in the past rejects the login.
            Date now = new Date();
            // 如果账号到期
            if(customer.getEndTime().getTime()<now.getTime()){
                return AjaxResult.error("账号已到期");
            }
            if(customer.getStatus() == UserStatus.DISABLE.getValue()){
                return AjaxResult.error("账号已停用");
            }
            // Login time and type 1 are set on the returned object before the token is built from
            // it and attached.
            customer.setLoginTime(new Date());
            customer.setType(1);
            String token = JWTConfig.createToken(customer, JWTConfig.oneDay);
            customer.setToken(token);
            // A fresh Customer holding only the id and login time is passed to updateCustomer, so
            // that call carries none of the other loaded fields such as the token.
            Customer updateUser = new Customer();
            updateUser.setUserId(customer.getUserId());
            updateUser.setLoginTime(new Date());
            userService.updateCustomer(updateUser);
            // 初始化自己的托管对象
            personHostService.createIndexPersonHost(customer.getUserId(),codeEntity.getType());
            // The IP is resolved to an address before the log row is written; the row stores the
            // code itself alongside the user id.
            String ip = IpUtils.getIpAddr(request);
            String realAddressByIP = IpToAddressUtil.getRealAddressByIP(ip);
            LoginLog loginLog = new LoginLog();
            loginLog.setIp(ip);
            loginLog.setAddress(realAddressByIP);
            loginLog.setUserId(customer.getUserId());
            loginLog.setCode(code);
            loginLogMapper.addLoginLog(loginLog);
            return AjaxResult.success(customer);
        }
       // Reached when createCustomer or selectCustomerByCode returns null.
       return AjaxResult.error("登入异常,请联系管理员");
    }


    /**
     * 登入接口
     * @param userId 账号
     */
    @GetMapping("/v2/login")
    public AjaxResult loginV2(String userId,HttpServletRequest request){
        return AjaxResult.error("登入异常,请联系管理员");
    }

    /**
     * 客户HTTP登录
     */
    @GetMapping("/client")
    public AjaxResult clientLogin(@RequestHeader String token, HttpServletRequest request) {
        // A client that no longer exists and a client on the Redis blacklist get the same
        // expired-information message.
        User user = JWTConfig.getUser(token);
        Client client = userMapper.selectClientByUserId(user.getUserId());
        if(client == null){
            return AjaxResult.error("用户信息已过期");
        }
        if(redisService.isBlack(client.getUserId())){
            return AjaxResult.error("用户信息已过期");
        }
        // Redis is read first; on a miss the config is loaded from the database and written back
        // to Redis, so later logins for the same kefuId read the cache.
        UserConfig userConfig = redisService.getUserConfig(client.getKefuId());
        if(userConfig == null){
            userConfig = userConfigMapper.selectUserConfigById(client.getKefuId());
            redisService.cacheUserConfig(client.getKefuId(),userConfig);
        }
        SystemConfig config = systemConfigMapper.selectSystemConfig();
        // The lookup takes the client id first and kefuId second, while the record built below
        // sets userId to kefuId and id to the client id.
        Conversation conversation = conversationMapper.selectConversationById(client.getUserId(), client.getKefuId());
        ImPacket packet = null;
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setUserId(client.getKefuId());
            conversation.setId(client.getUserId());
            conversation.setNickName(client.getName());
            conversation.setAvatar(client.getAvatar());
            conversation.setIsBlack(0);
            // A userTip of 1 starts the new conversation with one unread message and also triggers
            // the extra new-conversation notice below; any other value leaves the count at 0.
            if(userConfig.getUserTip()==1){
                conversation.setUnreadCount(1);
            }else{
                conversation.setUnreadCount(0);
            }

            conversation.setIsPinned(0);
            conversation.setCreateTime(new Date());
            conversation.setLastTime(new Date().getTime());
            conversation.setOnLine(true);
            conversation.setConversationType(2);
            conversation.setLastMessage("有新的用户进来");
            conversation.setLastMessageId("0");
            conversationMapper.insertConversation(conversation);
            packet = new ImPacket(Command.COMMAND_CHANGE_CONVERSATION_RESP, new RespBody(Command.COMMAND_CHANGE_CONVERSATION_RESP, conversation).toByte());
            // For a new conversation with userTip 1 two posts go out, this new-conversation notice
            // and then the change notice after the if/else; a returning client gets only the
            // online notice.
            if(userConfig.getUserTip()==1){
                ImPacket chatPacket = new ImPacket(Command.COMMAND_NEW_CONVERSATION_RESP, new RespBody(Command.COMMAND_NEW_CONVERSATION_RESP,conversation.getId()).toByte());
                NoticeUserPacket userPacket = new NoticeUserPacket();
                userPacket.setUserId(client.getKefuId());
                userPacket.setPacket(chatPacket);
                // Notices go as JSON to the configured notice URL plus /api/notice/user, addressed
                // to the client's kefuId.
                HttpUtils.sendPost(config.getNoticeUrl() + "/api/notice/user", JsonUtils.toJSONString(userPacket));
            }
        } else {
            packet = new ImPacket(Command.COMMAND_FRIEND_ONLINE_RESP, new RespBody(Command.COMMAND_FRIEND_ONLINE_RESP,client.getUserId()).toByte());
        }
        // packet is assigned in both branches above, so this post runs on every call that reaches
        // here.
        if(packet!=null){
            NoticeUserPacket userPacket = new NoticeUserPacket();
            userPacket.setUserId(client.getKefuId());
            userPacket.setPacket(packet);
            HttpUtils.sendPost(config.getNoticeUrl()+"/api/notice/user", JsonUtils.toJSONString(userPacket));
        }

        // Only the id, login time and the remark are set, so updateClient receives just these
        // fields.
        Client updateClient = new Client();
        updateClient.setUserId(client.getUserId());
        updateClient.setLoginTime(new Date());
        updateClient.setRemark("http login");
        // Online state is recorded in Redis and in ImUserManager as an HTTP login linked to kefuId
        // before the database row is updated.
        redisService.setOnline(client.getUserId());
        userManager.addHttpLoginUser(client.getUserId(), client.getKefuId());
        userMapper.updateClient(updateClient);
        return AjaxResult.success("登录成功");
    }
}
