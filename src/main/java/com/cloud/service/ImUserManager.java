/*
 * Tracks users logged in over HTTP in a static in-memory map keyed by user id, each holding the
 * assigned kefuId and the time of the last refresh. At application start a background thread calls
 * checkOnlineUser once per second. Any entry not refreshed for over a minute is removed from Redis
 * via the RedisService, an offline notice naming the user is posted to the configured notice URL
 * for that kefuId, and the local entry is then dropped.
 */
package com.cloud.service;

import com.cloud.mapper.SystemConfigMapper;
import com.cloud.model.ImPacket;
import com.cloud.model.NoticeUserPacket;
import com.cloud.model.SystemConfig;
import com.cloud.utils.HttpUtils;
import com.cloud.utils.JsonUtils;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.jim.core.packets.Command;
import org.jim.core.packets.RespBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class ImUserManager implements CommandLineRunner {

    @Resource
    private RedisService redisService;

    @Resource
    private SystemConfigMapper systemConfigMapper;

    /**
     * Static, so every instance shares one map; the inner maps are mutable so a refresh updates
     * the time in place.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> onlineUsers = new ConcurrentHashMap<>();

    private static Logger logger = LoggerFactory.getLogger(ImUserManager.class);

    /**
     * Replaces any existing entry for the same userId, resetting both kefuId and the online time.
     */
    public void addHttpLoginUser(String userId, String kefuId) {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("kefuId", kefuId);
        map.put("onlineDate", new Date());
        onlineUsers.put(userId, map);
    }

    /**
     * Ignores unknown ids, so a user already timed out is not re-added here; addHttpLoginUser must
     * be called again.
     */
    public void refreshLoginUser(String userId) {
        Map<String, Object> map = onlineUsers.get(userId);
        if(map != null) {
            map.put("onlineDate", new Date());
        }
    }

    public void removeHttpLoginUser(String userId) {
        onlineUsers.remove(userId);
    }

    @Override
    public void run(String... args) throws Exception {
        // Polls once per second; a failed pass is logged and the next one runs. An interrupt ends
        // this thread, and no further timeout checks run.
        new Thread(() -> {
            while(true) {
                try {
                    checkOnlineUser();
                } catch (Exception e) {
                    logger.error("检测在线用户异常", e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
    }

    /**
     * Config is read once per pass and reused for every expired entry.
     */
    public void checkOnlineUser() {
        SystemConfig config = systemConfigMapper.selectSystemConfig();
        // 检测httpLoginUser
        for(Map.Entry<String, ConcurrentHashMap<String, Object>> entry : onlineUsers.entrySet()) {
            Map<String, Object> onlineObj = entry.getValue();
            // Now is taken per entry; one last refreshed 60,500 ms ago exceeds the 60,000 ms limit
            // and goes offline, while exactly 60,000 ms stays.
            Date now = new Date();
            Date online = (Date) onlineObj.get("onlineDate");
            String kefuId = (String) onlineObj.get("kefuId");
            String userId = entry.getKey();
            // 如果超过1分钟没刷新时间
            if(now.getTime() - online.getTime() > 1*60*1000) {
                // 将用户离线
                redisService.removeOnline(entry.getKey());
                // 通知客服
                ImPacket packet = new ImPacket(Command.COMMAND_FRIEND_OFFLINE_RESP, new RespBody(Command.COMMAND_FRIEND_OFFLINE_RESP, userId).toByte());
                NoticeUserPacket userPacket = new NoticeUserPacket();
                userPacket.setUserId(kefuId);
                userPacket.setPacket(packet);
                // If this post throws, the entry is not removed and the exception ends the pass,
                // so the next pass retries it.
                HttpUtils.sendPost(config.getNoticeUrl() + "/api/notice/user", JsonUtils.toJSONString(userPacket));
                // 移除本地用户列表; an entry replaced by a new login meanwhile stays
                onlineUsers.remove(userId, onlineObj);
            }
        }
    }

}
