/*
 * Keeps four kinds of key in Redis: one value per delegate login token, one set of online user
 * ids, one set of blacklisted ids, and one value per customer config. Objects are stored and read
 * as JSON through JsonUtils, so Delegate and UserConfig must stay serializable by Jackson in both
 * directions. Only the delegate logins expire.
 */
package com.cloud.service;

import com.cloud.model.Delegate;
import com.cloud.model.UserConfig;
import com.cloud.utils.JsonUtils;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

/**
 * Delegate logins, online users, the black list and cached user configs, shared with the IM
 * server through Redis.
 */
@Service
public class RedisService {

    private static final String DELEGATE_KEY = "im:delegate:";
    private static final String ONLINE_KEY = "im:online";
    private static final String BLACK_KEY = "im:black";
    private static final String USER_CONFIG_KEY = "im:user_config:";

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * Keeps a delegate's login for a day.
     */
    public void addDelegate(String token, Delegate delegate) {
        // The one-day expiry is set on every write, so writing the same token again starts a new
        // day.
        stringRedisTemplate.opsForValue().set(DELEGATE_KEY + token, JsonUtils.toJSONString(delegate), 1, TimeUnit.DAYS);
    }

    /**
     * The delegate of a login token; an unknown token answers 401.
     */
    public Delegate getDelegate(String token) {
        String json = stringRedisTemplate.opsForValue().get(DELEGATE_KEY + token);
        // A missing key covers both a token that was never stored and one whose day has passed.
        if (json == null) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "用户信息已过期");
        }
        return JsonUtils.parseObject(json, Delegate.class);
    }

    public void setOnline(String userId) {
        stringRedisTemplate.opsForSet().add(ONLINE_KEY, userId);
    }

    public boolean isOnline(String userId) {
        // isMember can return null, for example inside a pipeline or a transaction. Comparing with
        // TRUE turns that null into false.
        return Boolean.TRUE.equals(stringRedisTemplate.opsForSet().isMember(ONLINE_KEY, userId));
    }

    public void removeOnline(String userId) {
        stringRedisTemplate.opsForSet().remove(ONLINE_KEY, userId);
    }

    public boolean isBlack(String userId) {
        return Boolean.TRUE.equals(stringRedisTemplate.opsForSet().isMember(BLACK_KEY, userId));
    }

    public UserConfig getUserConfig(String kefuId) {
        String json = stringRedisTemplate.opsForValue().get(USER_CONFIG_KEY + kefuId);
        // Returns null when nothing is cached for that customer, so callers must handle null.
        return json == null ? null : JsonUtils.parseObject(json, UserConfig.class);
    }

    public void cacheUserConfig(String kefuId, UserConfig userConfig) {
        // Unlike a delegate login, this entry has no expiry. It lasts until the same kefuId is
        // cached again or the key is removed.
        stringRedisTemplate.opsForValue().set(USER_CONFIG_KEY + kefuId, JsonUtils.toJSONString(userConfig));
    }
}
