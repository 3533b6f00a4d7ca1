/*
 * Base class for integration tests. Subclasses insert rows through the helpers, log in through
 * login to get a delegate token, call the API through mvc and check the results with jdbc. The
 * notice server starts once, when the class loads and before Spring starts, and keeps running for
 * the rest of the JVM. NOTICES is never cleared in this class, so a test that counts notices has
 * to clear it or measure against its earlier size.
 */
package com.cloud;

import com.cloud.service.RedisService;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

import com.jayway.jsonpath.JsonPath;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The running service on the real MariaDB and Redis; each test's rows are rolled back. Whatever
 * the service sends to the notice URL of the system config row (localhost:8091) is kept in
 * {@link #NOTICES} as "path?query body". MyBatis' cache lasts one statement, as a request's own
 * session would, though the test's transaction spans several requests.
 */
@SpringBootTest(properties = {"mybatis.configuration.local-cache-scope=statement",
        "logging.level.org.springframework.test.context.transaction=WARN"})
@AutoConfigureMockMvc
@Transactional
public abstract class ApiTest {

    protected static final List<String> NOTICES = new CopyOnWriteArrayList<>();

    static {
        try {
            // A backlog of 0 means the system default. If the port is already bound, class loading
            // fails with UncheckedIOException and every subclass fails with it.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8091), 0);
            server.createContext("/", exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // getRequestURI holds both path and query, so a GET is recorded as "/path?x=1 "
                // with an empty body after the space.
                NOTICES.add(exchange.getRequestURI() + " " + body);
                // A length of -1 means no response body. Closing the exchange at once lets
                // HttpUtils see its 200 without waiting.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected RedisService redisService;

    /** A delegate whose password is "secret". */
    protected long delegate(int status, int maxPlatformNumber, int maxCodeNumber) {
        // MariaDB's md5() stores the same lower-case hex that MD5Utils.getMd5 computes, so logging
        // in with "secret" matches. The return value is the new delegate's generated id.
        return insert("insert into im_delegate (password, status, max_platform_number, max_code_number) values (md5('secret'), ?, ?, ?)",
                status, maxPlatformNumber, maxCodeNumber);
    }

    protected String login(long delegateId) throws Exception {
        // Goes through the real login endpoint, so the token is whatever the service stored in
        // Redis. If the login fails there is no $.data.token and JsonPath.read throws.
        String json = mvc.perform(post("/api/delegate/login").contentType("application/json")
                .content("{\"id\":" + delegateId + ",\"password\":\"secret\"}")).andReturn().getResponse().getContentAsString();
        return JsonPath.read(json, "$.data.token");
    }

    protected long platform(long delegateId, String scheme, int status) {
        return insert("insert into im_platform (delegate_id, name, logo, background_url, code_prefix, scheme, url, status) values (?, ?, '/logo.png', '/bg.png', 'pp', ?, ?, ?)",
                delegateId, scheme + " name", scheme, "http://" + scheme + ".work.test", status);
    }

    /** A customer of that code whose end time is the given SQL expression; its user id is "u" + code. */
    protected String customer(long delegateId, String code, int status, String endTime) {
        // endTime is pasted into the SQL rather than bound, so callers pass an expression such as
        // "now() + interval 5 hour". The platform id 1 and the 10 days are fixed.
        jdbc.update("insert into im_customer (user_id, code, delegate_id, status, platform_id, end_time, day) values (?, ?, ?, ?, 1, " + endTime + ", 10)",
                "u" + code, code, delegateId, status);
        return "u" + code;
    }

    protected long hoursLeft(String userId) {
        // TIMESTAMPDIFF truncates, so an end time 5 hours 59 minutes away gives 5. With no
        // matching row, queryForObject throws.
        return jdbc.queryForObject("select timestampdiff(HOUR, now(), end_time) from im_customer where user_id = ?", Long.class, userId);
    }

    protected long insert(String sql, Object... args) {
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        jdbc.update(connection -> {
            // RETURN_GENERATED_KEYS lets the key holder collect the auto-increment id.
            PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            return statement;
        }, key);
        // Works only for a single-row insert into a table with an auto-increment key. Several keys
        // make getKey throw, and no key leaves it null.
        return key.getKey().longValue();
    }
}
