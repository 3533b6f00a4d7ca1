/*
 * Tests two login paths. /api/login/service takes a code from im_code and creates or re-enters a
 * customer. /api/login/client takes a visitor token, registers the visitor online and notifies the
 * customer. Before each test, pools() supplies a fresh delegate plus one type-1 and one type-2
 * domain, from which new customers draw their host. Visitor tests use a kefu id made unique with
 * System.nanoTime, so notices kept in the shared NOTICES list and Redis entries from other tests
 * do not mix.
 */
package com.cloud;

import com.cloud.common.JWTConfig;
import com.cloud.model.Client;
import com.cloud.service.ImUserManager;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class LoginTest extends ApiTest {

    @Autowired
    private ImUserManager userManager;
    @Autowired
    private StringRedisTemplate redisTemplate;

    private long delegate;

    /**
     * New customers take their host from these pool domains: type 1 for normal codes and type 2
     * for test codes, as the first two tests check.
     */
    @BeforeEach
    void pools() {
        delegate = delegate(1, 2, 5);
        jdbc.update("insert into im_domain (domain, type) values ('index.test', 1), ('trial.test', 2)");
    }

    /**
     * Inserts an unused login code for the current delegate, always on platform 7. time counts
     * days for type-1 codes and hours for type-2 codes, as the tests below check.
     */
    private void code(String code, int type, int status, int time) {
        jdbc.update("insert into im_code (code, type, status, time, delegate_id, platform_id) values (?, ?, ?, ?, ?, 7)", code, type, status, time, delegate);
    }

    /**
     * Sends the client address as X-Forwarded-For and returns the whole JSON envelope as a map,
     * without checking the status, so error messages can be read from it too.
     */
    private Map<String, Object> login(String code, String ip) throws Exception {
        String json = mvc.perform(get("/api/login/service").param("code", code).header("X-Forwarded-For", ip))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JsonPath.read(json, "$");
    }

    @Test
    void aNewLoginCodeMakesTheCustomerForItsDaysAndBillsTheDelegate() throws Exception {
        code("lga", 1, 0, 30);
        // Baseline of today's new-customer count, or 0 when no statistics row exists yet.
        int added = jdbc.queryForList("select add_count from im_statistics where create_time = curdate()", Integer.class).stream().findFirst().orElse(0);
        // The code is sent padded with spaces and still accepted.
        Map<String, Object> data = JsonPath.read(login(" lga ", "127.0.0.1"), "$.data");
        String userId = (String) data.get("userId");
        assertThat(JWTConfig.getUser((String) data.get("token")).getUserId()).isEqualTo(userId);
        // 30 days × 24 = 720 hours; the lower bound of 719 allows for time passing during the
        // call.
        assertThat(hoursLeft(userId)).isBetween(719L, 720L);
        assertThat(jdbc.queryForMap("select test, platform_id from im_customer where user_id = ?", userId))
                .containsEntry("test", 0).containsEntry("platform_id", 7);
        // The new customer gets a configuration row with user_tip 0.
        assertThat(jdbc.queryForObject("select user_tip from im_user_config where user_id = ?", Integer.class, userId)).isZero();
        // One unit per day is billed, so 30 days put 30 on the payment and on the single bill row.
        assertThat(jdbc.queryForObject("select payment from im_delegate where id = ?", Integer.class, delegate)).isEqualTo(30);
        assertThat(jdbc.queryForObject("select total from im_delegate_bill_details where delegate_id = ?", Integer.class, delegate)).isEqualTo(30);
        assertThat(jdbc.queryForObject("select add_count from im_statistics where create_time = curdate()", Integer.class)).isEqualTo(added + 1);
        assertThat(jdbc.queryForMap("select status, use_code from im_code where code = 'lga'")).containsEntry("status", 1).containsEntry("use_code", "lga");
        assertThat(jdbc.queryForMap("select host, type, code from im_person_host where user_id = ?", userId))
                .containsEntry("host", "index.test").containsEntry("type", 1).containsEntry("code", "lga");
        // The loopback address is labelled as an internal address.
        assertThat(jdbc.queryForMap("select ip, address from im_login_log where user_id = ?", userId))
                .containsEntry("ip", "127.0.0.1").containsEntry("address", "内网IP");
    }

    @Test
    void aTestCodeLastsHoursOnATestDomainAndBillsNothing() throws Exception {
        code("lgb", 2, 0, 3);
        String userId = JsonPath.read(login("lgb", "203.0.113.9"), "$.data.userId");
        // A type-2 code with time 3 lasts 3 hours and is flagged as a test customer, billing
        // nothing.
        assertThat(hoursLeft(userId)).isBetween(2L, 3L);
        assertThat(jdbc.queryForObject("select test from im_customer where user_id = ?", Integer.class, userId)).isEqualTo(1);
        assertThat(jdbc.queryForObject("select payment from im_delegate where id = ?", Integer.class, delegate)).isZero();
        assertThat(jdbc.queryForObject("select host from im_person_host where user_id = ?", String.class, userId)).isEqualTo("trial.test");
        assertThat(jdbc.queryForObject("select address from im_login_log where user_id = ?", String.class, userId)).isEqualTo("未知");
    }

    @Test
    void aUsedCodeLogsItsCustomerInAgain() throws Exception {
        code("lgc", 1, 0, 1);
        String first = JsonPath.read(login("lgc", "127.0.0.1"), "$.data.userId");
        // Logging in again with the same code returns the same customer and bills nothing more, so
        // payment stays at the 1 from the first login.
        String again = JsonPath.read(login("lgc", "127.0.0.1"), "$.data.userId");
        assertThat(again).isEqualTo(first);
        assertThat(jdbc.queryForObject("select payment from im_delegate where id = ?", Integer.class, delegate)).isEqualTo(1);
    }

    @Test
    void loginErrors() throws Exception {
        // No code parameter at all.
        mvc.perform(get("/api/login/service")).andExpect(jsonPath("$.msg").value("卡密不能为空"));
        // Cases: a missing code; a type-3 code, which login rejects; a code with status 2; and
        // used codes whose customer has expired or has status 3.
        code("lgd", 3, 0, 1);
        code("lge", 1, 2, 1);
        code("lgf", 1, 1, 1);
        customer(delegate, "lgf", 1, "now() - interval 1 hour");
        code("lgg", 1, 1, 1);
        customer(delegate, "lgg", 3, "now() + interval 1 day");
        String[][] cases = {{"none", "卡密有误"}, {"lgd", "卡密有误"}, {"lge", "卡密已停用"}, {"lgf", "账号已到期"}, {"lgg", "账号已停用"}};
        for (String[] c : cases) {
            assertThat(login(c[0], "127.0.0.1")).containsEntry("msg", c[1]);
        }
        code("lgh", 1, 0, 1);
        // Disabling the delegate blocks even a fresh, valid code of theirs.
        jdbc.update("update im_delegate set status = 0 where id = ?", delegate);
        assertThat(login("lgh", "127.0.0.1")).containsEntry("msg", "当前无法登入,请联系代理");
    }

    /** A visitor of a new customer, with that customer's userTip; returns the visitor's token. */
    private String visitor(String visitorId, String kefuId, int userTip) {
        // The customer's user_tip decides whether a new-conversation notice is also sent, as the
        // two first-login tests show.
        jdbc.update("insert into im_user_config (user_id, user_tip) values (?, ?)", kefuId, userTip);
        jdbc.update("insert into im_client (user_id, kefu_id, name) values (?, ?, 'guest')", visitorId, kefuId);
        Client client = new Client();
        client.setUserId(visitorId);
        client.setType(2);
        return JWTConfig.createToken(client, JWTConfig.oneDay);
    }

    /**
     * Keeps the notices addressed to this kefu and reduces each to its command name. A notice
     * naming the userId but lacking a command field would pass through whole, since replaceAll
     * leaves a non-matching string unchanged.
     */
    private List<String> commands(String kefuId) {
        return NOTICES.stream().filter(n -> n.contains("\"userId\":\"" + kefuId + "\""))
                .map(n -> n.replaceAll(".*\"command\":\"(\\w+)\".*", "$1")).collect(Collectors.toList());
    }

    @Test
    void aVisitorsFirstLoginStoresTheConversationAndALaterOneSaysOnline() throws Exception {
        String kefu = "k" + System.nanoTime();
        String token = visitor("v" + kefu, kefu, 0);
        // The first login answers with a data string, and the second only needs code 200.
        mvc.perform(get("/api/login/client").header("token", token)).andExpect(jsonPath("$.data").value("登录成功"));
        mvc.perform(get("/api/login/client").header("token", token)).andExpect(jsonPath("$.code").value(200));
        // The first login sends the change-conversation command and the repeat sends the
        // friend-online one.
        assertThat(commands(kefu)).containsExactly("COMMAND_CHANGE_CONVERSATION_RESP", "COMMAND_FRIEND_ONLINE_RESP");
        // The conversation row is keyed by visitor id and kefu, with no unread messages and marked
        // online.
        assertThat(jdbc.queryForMap("select unread_count, on_line from im_conversation where id = ? and user_id = ?", "v" + kefu, kefu))
                .containsEntry("unread_count", 0).containsEntry("on_line", true);
        assertThat(redisService.isOnline("v" + kefu)).isTrue();
        redisService.removeOnline("v" + kefu);
    }

    @Test
    void withUserTipTheCustomerAlsoGetsTheNewConversationNotice() throws Exception {
        String kefu = "k" + System.nanoTime();
        mvc.perform(get("/api/login/client").header("token", visitor("v" + kefu, kefu, 1))).andExpect(jsonPath("$.code").value(200));
        // With user_tip 1 the new-conversation notice comes before the change notice, and the
        // conversation starts with one unread.
        assertThat(commands(kefu)).containsExactly("COMMAND_NEW_CONVERSATION_RESP", "COMMAND_CHANGE_CONVERSATION_RESP");
        assertThat(jdbc.queryForObject("select unread_count from im_conversation where id = ?", Integer.class, "v" + kefu)).isEqualTo(1);
        redisService.removeOnline("v" + kefu);
    }

    @Test
    void anUnknownBlackListedOrBadlySignedVisitorIsRefused() throws Exception {
        String kefu = "k" + System.nanoTime();
        Client unknown = new Client();
        unknown.setUserId("nobody" + kefu);
        // A correctly signed token for a visitor with no im_client row gets the expired-user
        // message, not 401.
        mvc.perform(get("/api/login/client").header("token", JWTConfig.createToken(unknown, JWTConfig.oneDay))).andExpect(jsonPath("$.msg").value("用户信息已过期"));
        mvc.perform(get("/api/login/client").header("token", "not.a.token")).andExpect(status().isUnauthorized());
        String token = visitor("v" + kefu, kefu, 0);
        // Adding the visitor to the im:black Redis set refuses it with the same message, and the
        // finally block removes the entry so the shared set is left as found.
        redisTemplate.opsForSet().add("im:black", "v" + kefu);
        try {
            mvc.perform(get("/api/login/client").header("token", token)).andExpect(jsonPath("$.msg").value("用户信息已过期"));
        } finally {
            redisTemplate.opsForSet().remove("im:black", "v" + kefu);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void theCheckerTakesAVisitorUnseenForAMinuteOfflineAndTellsTheCustomer() throws Exception {
        String kefu = "k" + System.nanoTime();
        mvc.perform(get("/api/login/client").header("token", visitor("v" + kefu, kefu, 0))).andExpect(jsonPath("$.code").value(200));
        // onlineUsers is a static map read by reflection; its entries are keyed by visitor id and
        // hold the onlineDate the checker tests.
        Map<String, Map<String, Object>> online = (Map<String, Map<String, Object>>) ReflectionTestUtils.getField(ImUserManager.class, "onlineUsers");
        // A visitor seen just now stays online after a check.
        userManager.checkOnlineUser();
        assertThat(redisService.isOnline("v" + kefu)).isTrue();
        // Backdating onlineDate by 61 seconds puts it just past one minute, so the next check
        // removes the visitor, sends the offline notice last and drops the map entry.
        online.get("v" + kefu).put("onlineDate", new Date(System.currentTimeMillis() - 61_000));
        userManager.checkOnlineUser();
        assertThat(redisService.isOnline("v" + kefu)).isFalse();
        assertThat(commands(kefu)).endsWith("COMMAND_FRIEND_OFFLINE_RESP");
        assertThat(online).doesNotContainKey("v" + kefu);
    }
}
