/*
 * Exercises the delegate's own account endpoints: login, password change, token checks, customer
 * lookup, platform management, domain listing and statistics. Delegates come from the inherited
 * delegate helper, and the login test uses a first argument of 0 for the disabled account. Tokens
 * come from the inherited login(long), while the private login(String, String) here posts a raw
 * JSON body and checks the answer envelope. Platform bodies are built from PLATFORM, whose two
 * placeholders are the scheme and the url.
 */
package com.cloud;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class DelegateAccountTest extends ApiTest {

    private static final String PLATFORM = "{\"name\":\"Shop\",\"logo\":\"/l.png\",\"backgroundUrl\":\"/bg.png\",\"codePrefix\":\"sh\",\"scheme\":\"%s\",\"url\":\"%s\"}";

    /**
     * A null msg means success is expected: code 200 with the success message; otherwise code 500
     * and exactly msg. Calls with a long argument in this class resolve to the inherited
     * login(long), not to this overload.
     */
    private void login(String body, String msg) throws Exception {
        mvc.perform(post("/api/delegate/login").contentType("application/json").content(body))
                .andExpect(jsonPath("$.code").value(msg == null ? 200 : 500))
                .andExpect(jsonPath("$.msg").value(msg == null ? "操作成功" : msg));
    }

    @Test
    void loginChecksIdPasswordAndStatus() throws Exception {
        long id = delegate(1, 2, 5);
        long disabled = delegate(0, 2, 5);
        // 'secret' is the password the helper's delegates are expected to accept.
        login("{\"id\":" + id + ",\"password\":\"secret\"}", null);
        login("{\"id\":" + id + ",\"password\":\"wrong\"}", "密码不对");
        // An id 1000 past the disabled delegate is expected to match no account, which gives the
        // wrong-account message instead of the wrong-password one.
        login("{\"id\":" + (disabled + 1000) + ",\"password\":\"secret\"}", "账号不对");
        // The right password does not help a disabled delegate.
        login("{\"id\":" + disabled + ",\"password\":\"secret\"}", "账号已被禁用");
    }

    @Test
    void setPasswordNeedsTheOldOne() throws Exception {
        long id = delegate(1, 2, 5);
        String token = login(id);
        mvc.perform(post("/api/delegate/setPassword").header("token", token).param("oldPassword", "bad").param("newPassword", "next"))
                .andExpect(jsonPath("$.msg").value("原始密码不对"));
        mvc.perform(post("/api/delegate/setPassword").header("token", token).param("oldPassword", "secret").param("newPassword", "next"))
                .andExpect(jsonPath("$.code").value(200));
        // The stored password is compared with MySQL's md5 of the new one, so passwords are stored
        // as MD5 digests.
        assertThat(jdbc.queryForObject("select password = md5('next') from im_delegate where id = ?", Boolean.class, id)).isTrue();
    }

    @Test
    void userInfoAnswers401ForAnUnknownTokenOrADelegateDisabledSinceLogin() throws Exception {
        long id = delegate(1, 2, 5);
        String token = login(id);
        mvc.perform(get("/api/delegate/getUserInfo").header("token", token)).andExpect(jsonPath("$.data.id").value(id));
        mvc.perform(get("/api/delegate/getUserInfo").header("token", "unknown")).andExpect(status().isUnauthorized());
        // Disabling the delegate in the database after login makes the same token fail, so the
        // account status is read on each request rather than taken from the token alone.
        jdbc.update("update im_delegate set status = 0 where id = ?", id);
        mvc.perform(get("/api/delegate/getUserInfo").header("token", token)).andExpect(status().isUnauthorized());
    }

    @Test
    void otherUserInfoGivesTheCustomer() throws Exception {
        long id = delegate(1, 2, 5);
        String userId = customer(id, "info1", 1, "now()");
        String token = login(id);
        mvc.perform(get("/api/delegate/getOtherUserInfo").header("token", token).param("userId", userId))
                .andExpect(jsonPath("$.data.code").value("info1"));
        // A customer of another delegate is answered with the no-such-user message.
        String other = customer(delegate(1, 2, 5), "info2", 1, "now()");
        mvc.perform(get("/api/delegate/getOtherUserInfo").header("token", token).param("userId", other))
                .andExpect(jsonPath("$.msg").value("没有该用户"));
    }

    @Test
    void addPlatformInsertsItAndTheListShowsIt() throws Exception {
        long id = delegate(1, 2, 5);
        String token = login(id);
        mvc.perform(post("/api/delegate/addPlatform").header("token", token).contentType("application/json")
                .content(String.format(PLATFORM, "shopa", "http://shopa.test"))).andExpect(jsonPath("$.code").value(200));
        mvc.perform(get("/api/delegate/getPlatformList").header("token", token))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].scheme").value("shopa"))
                .andExpect(jsonPath("$.data[0].delegateId").value(id));
    }

    @Test
    void addPlatformRules() throws Exception {
        // Both delegates get 1 as the second helper argument, and the limit message expected at
        // the end names 1 platform.
        long id = delegate(1, 1, 5);
        long other = delegate(1, 1, 5);
        // The other delegate's platform occupies the scheme 'taken', which the fifth case reuses.
        platform(other, "taken", 1);
        String token = login(id);
        // The first four bodies each omit one required field, in turn backgroundUrl, name,
        // codePrefix and scheme. The last two bodies are complete but reuse the taken scheme or a
        // URL expected to clash with an existing workbench link.
        String[][] cases = {
                {"{\"name\":\"a\",\"codePrefix\":\"a\",\"scheme\":\"a\"}", "平台背景图不能为空"},
                {"{\"backgroundUrl\":\"/b\",\"codePrefix\":\"a\",\"scheme\":\"a\"}", "平台名称不能为空"},
                {"{\"backgroundUrl\":\"/b\",\"name\":\"a\",\"scheme\":\"a\"}", "卡密前缀不能为空"},
                {"{\"backgroundUrl\":\"/b\",\"name\":\"a\",\"codePrefix\":\"a\"}", "链接前缀不能为空"},
                {String.format(PLATFORM, "taken", "http://free.test"), "当前链接前缀已被使用"},
                {String.format(PLATFORM, "free", "http://taken.work.test"), "当前工作台链接已被使用，请更换链接前缀"},
        };
        for (String[] c : cases) {
            mvc.perform(post("/api/delegate/addPlatform").header("token", token).contentType("application/json").content(c[0]))
                    .andExpect(jsonPath("$.msg").value(c[1]));
        }
        // The validation cases ran while this delegate owned no platform. Once it owns one, both
        // add and copy hit the limit even with a valid body.
        platform(id, "mine", 1);
        mvc.perform(post("/api/delegate/addPlatform").header("token", token).contentType("application/json")
                .content(String.format(PLATFORM, "free", "http://free.test"))).andExpect(jsonPath("$.msg").value("最多只能生成1个平台"));
        mvc.perform(post("/api/delegate/copyPlatform").header("token", token).contentType("application/json")
                .content(String.format(PLATFORM, "free", "http://free.test"))).andExpect(jsonPath("$.msg").value("最多只能生成1个平台"));
    }

    @Test
    void updateCopyAndDeletePlatform() throws Exception {
        long id = delegate(1, 3, 5);
        long platform = platform(id, "base", 1);
        String token = login(id);
        mvc.perform(post("/api/delegate/updatePlatform").header("token", token).contentType("application/json")
                .content("{\"id\":" + platform + ",\"name\":\"Renamed\"}")).andExpect(jsonPath("$.code").value(200));
        mvc.perform(post("/api/delegate/copyPlatform").header("token", token).contentType("application/json")
                .content("{\"id\":" + platform + ",\"name\":\"Copy\",\"scheme\":\"copy\"}")).andExpect(jsonPath("$.code").value(200));
        // A second copy reusing the scheme 'copy' from the first copy is refused.
        mvc.perform(post("/api/delegate/copyPlatform").header("token", token).contentType("application/json")
                .content("{\"name\":\"Again\",\"scheme\":\"copy\"}")).andExpect(jsonPath("$.msg").value("当前链接前缀已被使用"));
        long foreign = platform(delegate(1, 3, 5), "foreign", 1);
        // Deleting another delegate's platform answers 500, and the count below shows that
        // platform row is still there.
        mvc.perform(get("/api/delegate/deletedPlatform").header("token", token).param("id", String.valueOf(foreign)))
                .andExpect(jsonPath("$.code").value(500));
        assertThat(jdbc.queryForList("select name from im_platform where delegate_id = ? order by id", String.class, id))
                .containsExactly("Renamed", "Copy");
        mvc.perform(get("/api/delegate/deletedPlatform").header("token", token).param("id", String.valueOf(platform)))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForList("select name from im_platform where delegate_id = ?", String.class, id)).containsExactly("Copy");
        assertThat(jdbc.queryForObject("select count(*) from im_platform where id = ?", Integer.class, foreign)).isOne();
    }

    @Test
    void domainsAreTheWorkDomainsGroupedByTheirServeLabel() throws Exception {
        // The insert gives no column list, so it relies on sys_dict_data having exactly these
        // three columns in this order. These rows give the serve groups g1 and g2 the labels First
        // and Second.
        jdbc.update("insert into sys_dict_data values ('im_serve_group', 'g1', 'First'), ('im_serve_group', 'g2', 'Second')");
        // Only type-3 domains are expected in the answer: w1 and w2 under First, w3 under Second.
        // i1.test shares g1 but is type 1, which the size of 2 under First excludes.
        jdbc.update("insert into im_domain (domain, type, bing_serve) values ('w1.test', 3, 'g1'), ('w2.test', 3, 'g1'), ('w3.test', 3, 'g2'), ('i1.test', 1, 'g1')");
        mvc.perform(get("/api/delegate/getDomains").header("token", login(delegate(1, 2, 5))))
                .andExpect(jsonPath("$.data.First", hasSize(2)))
                .andExpect(jsonPath("$.data.Second[0].domain").value("w3.test"));
    }

    @Test
    void statisticsGiveThePaymentAndEachPlatformsCustomerCount() throws Exception {
        long id = delegate(1, 3, 5);
        jdbc.update("update im_delegate set payment = 42 where id = ?", id);
        long first = platform(id, "first", 1);
        platform(id, "second", 1);
        // Both customers go to the first platform, so the list reads 2 for it and 0 for the
        // second, in creation order.
        jdbc.update("insert into im_customer (user_id, code, delegate_id, platform_id) values ('us1', 'cs1', ?, ?), ('us2', 'cs2', ?, ?)", id, first, id, first);
        mvc.perform(get("/api/delegate/delegateStatistics").header("token", login(id)))
                .andExpect(jsonPath("$.data.info.payment").value(42))
                .andExpect(jsonPath("$.data.list[0].userCount").value(2))
                .andExpect(jsonPath("$.data.list[1].userCount").value(0));
    }
}
