/*
 * Drives the delegate's customer-management endpoints through MockMvc and checks both the JSON
 * answers and the rows left in the database via jdbc. Each test builds its own delegate and
 * customers with the inherited delegate and customer helpers, then logs the delegate in for the
 * token header. Most tests also add a customer of a second delegate to show that one delegate
 * cannot reach another's customers. Daily statistics are compared against a baseline read before
 * the calls, because today's row may already hold counts.
 */
package com.cloud;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class CustomerManagementTest extends ApiTest {

    /**
     * Reads one counter column from today's im_statistics row, or 0 when no row for today exists
     * yet, so a baseline can be taken before the calls. The column name is concatenated into the
     * SQL, so only literal column names from these tests are passed.
     */
    private int today(String column) {
        return jdbc.queryForList("select " + column + " from im_statistics where create_time = curdate()", Integer.class)
                .stream().findFirst().orElse(0);
    }

    @Test
    void userListPagesTheDelegatesCustomersWithTheirOnlineState() throws Exception {
        long id = delegate(1, 2, 5);
        String online = customer(id, "ula", 1, "now()");
        customer(id, "ulb", 1, "now()");
        // This customer belongs to a second delegate, so the expected total of 2 shows the list
        // holds only this delegate's own customers.
        customer(delegate(1, 2, 5), "ulc", 1, "now()");
        // Only 'ula' is marked online, so it must report online 1 while 'ulb' reports 0. The
        // finally block clears the flag so it does not leak into other tests that share Redis.
        redisService.setOnline(online);
        try {
            mvc.perform(post("/api/delegate/getUserList").header("token", login(id)).param("pageNum", "1").param("pageSize", "10"))
                    .andExpect(jsonPath("$.data.total").value(2))
                    .andExpect(jsonPath("$.data.rows[?(@.code == 'ula')].online").value(1))
                    .andExpect(jsonPath("$.data.rows[?(@.code == 'ulb')].online").value(0));
        } finally {
            redisService.removeOnline(online);
        }
    }

    @Test
    void expiredUsersAreThoseWhoseEndHasPassedOnThePlatformGiven() throws Exception {
        long id = delegate(1, 2, 5);
        // One customer ended a day ago and one ends tomorrow, so only 'exa' counts as expired.
        customer(id, "exa", 1, "now() - interval 1 day");
        customer(id, "exb", 1, "now() + interval 1 day");
        String token = login(id);
        mvc.perform(post("/api/delegate/getExpireUser").header("token", token)).andExpect(jsonPath("$.data[*].code").value("exa"));
        // With id 2 the list is expected to be empty, so the id parameter filters the expired
        // customers and none of this delegate's match it.
        mvc.perform(post("/api/delegate/getExpireUser").header("token", token).param("id", "2")).andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    void searchUserFindsOnlyTheDelegatesOwnCustomer() throws Exception {
        long id = delegate(1, 2, 5);
        customer(id, "sea", 1, "now()");
        customer(delegate(1, 2, 5), "seb", 1, "now()");
        String token = login(id);
        // The padded code ' sea ' still finds the customer, so the code is trimmed before lookup.
        mvc.perform(get("/api/delegate/searchUser").header("token", token).param("code", " sea ")).andExpect(jsonPath("$.data.code").value("sea"));
        // A code that exists but belongs to another delegate gets a different message from a code
        // that does not exist at all (next call), so the two cases are told apart.
        mvc.perform(get("/api/delegate/searchUser").header("token", token).param("code", "seb")).andExpect(jsonPath("$.msg").value("卡密有误1"));
        mvc.perform(get("/api/delegate/searchUser").header("token", token).param("code", "none")).andExpect(jsonPath("$.msg").value("卡密有误"));
    }

    @Test
    void renewUserMovesTheEndFromTheLaterOfNowAndTheOldEndAndBillsTheDelegate() throws Exception {
        long id = delegate(1, 2, 5);
        String past = customer(id, "rna", 2, "now() - interval 3 day");
        String future = customer(id, "rnb", 1, "now() + interval 10 day");
        // Baselines for today's counters, since earlier tests may already have renewed customers
        // today.
        int renewCount = today("renew_count");
        int renewDay = today("renew_day");
        String token = login(id);
        mvc.perform(post("/api/delegate/renewUser").header("token", token).param("code", "rna").param("day", "5")).andExpect(jsonPath("$.code").value(200));
        mvc.perform(post("/api/delegate/renewUser").header("token", token).param("code", "rnb").param("day", "5")).andExpect(jsonPath("$.code").value(200));
        // 'rna' ended 3 days ago, so 5 days count from now: 5 × 24 = 120 hours. 'rnb' still has 10
        // days, so 5 are added to its old end: 15 × 24 = 360 hours. The lower bounds of 119 and
        // 359 allow for the time that passes during the test.
        assertThat(hoursLeft(past)).isBetween(119L, 120L);
        assertThat(hoursLeft(future)).isBetween(359L, 360L);
        // The renewal also sets status 2 back to 1, and the day column is expected to read 15
        // afterwards.
        assertThat(jdbc.queryForMap("select status, day from im_customer where user_id = ?", past)).containsEntry("status", 1).containsEntry("day", 15);
        // Payment grows by the renewed days: 5 + 5 = 10.
        assertThat(jdbc.queryForObject("select payment from im_delegate where id = ?", Integer.class, id)).isEqualTo(10);
        // One bill row per renewal, and the totals 5 then 10 equal the delegate's payment after
        // each renewal.
        assertThat(jdbc.queryForList("select total from im_delegate_bill_details where delegate_id = ? order by id", Integer.class, id)).containsExactly(5, 10);
        // Two renewals count 2 and add 5 + 5 = 10 days to today's statistics.
        assertThat(today("renew_count")).isEqualTo(renewCount + 2);
        assertThat(today("renew_day")).isEqualTo(renewDay + 10);
    }

    @Test
    void renewUserRefusesAnEmptyCodeAnotherDelegatesCodeADisabledCustomerAndANegativeDay() throws Exception {
        long id = delegate(1, 2, 5);
        customer(id, "rfa", 3, "now()");
        customer(id, "rfb", 1, "now()");
        customer(delegate(1, 2, 5), "rfc", 1, "now()");
        String token = login(id);
        // Each case is code, day and expected message: an empty code, the other delegate's code,
        // the customer with status 3, and a negative day.
        String[][] cases = {{"", "1", "卡密不能为空"}, {"rfc", "1", "卡密有误1"}, {"rfa", "1", "该用户已停用"}, {"rfb", "-1", "续费天数不能少于0"}};
        for (String[] c : cases) {
            mvc.perform(post("/api/delegate/renewUser").header("token", token).param("code", c[0]).param("day", c[1]))
                    .andExpect(jsonPath("$.msg").value(c[2]));
        }
        // None of the refused renewals may bill the delegate, so payment stays 0.
        assertThat(jdbc.queryForObject("select payment from im_delegate where id = ?", Integer.class, id)).isZero();
    }

    @Test
    void renewListAnswersForEachCode() throws Exception {
        long id = delegate(1, 2, 5);
        String ok = customer(id, "rla", 1, "now()");
        customer(id, "rlb", 3, "now()");
        customer(delegate(1, 2, 5), "rlc", 1, "now()");
        // Codes are sent one per line. The answer joins one result per code in input order, each
        // followed by a comma including the last. The four codes cover a success, a status-3
        // customer, another delegate's code and an unknown code.
        mvc.perform(post("/api/delegate/renewList").header("token", login(id)).param("code", "rla\nrlb\nrlc\nrld").param("day", "2"))
                .andExpect(jsonPath("$.data").value("rla:已成功续费2天,rlb:该用户已停用,rlc:有误1,rld:有误,"));
        // Only 'rla' is renewed: 2 days give 48 hours left and a payment of 2.
        assertThat(hoursLeft(ok)).isBetween(47L, 48L);
        assertThat(jdbc.queryForObject("select payment from im_delegate where id = ?", Integer.class, id)).isEqualTo(2);
    }

    @Test
    void changeUserIndexMakesOrMovesTheIndexHostUntilThePoolIsUsedUp() throws Exception {
        long id = delegate(1, 2, 5);
        String userId = customer(id, "cia", 1, "now() + interval 1 day");
        String token = login(id);
        // No type-1 domain exists yet, so the first attempt reports the pool as used up.
        mvc.perform(get("/api/delegate/changeUserIndex").header("token", token).param("userId", userId)).andExpect(jsonPath("$.msg").value("入口域名池已用完"));
        // The pool is still empty here, yet the answer is the no-such-user message, so the
        // ownership check runs before the pool check.
        mvc.perform(get("/api/delegate/changeUserIndex").header("token", token).param("userId", customer(delegate(1, 2, 5), "cib", 1, "now() + interval 1 day")))
                .andExpect(jsonPath("$.msg").value("没有该用户"));
        // With one free type-1 domain, the customer's host becomes that domain.
        jdbc.update("insert into im_domain (domain, type) values ('one.test', 1)");
        mvc.perform(get("/api/delegate/changeUserIndex").header("token", token).param("userId", userId)).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForObject("select host from im_person_host where user_id = ?", String.class, userId)).isEqualTo("one.test");
        // one.test is not handed out again, so with no other free domain the pool counts as used
        // up.
        mvc.perform(get("/api/delegate/changeUserIndex").header("token", token).param("userId", userId)).andExpect(jsonPath("$.msg").value("入口域名池已用完"));

        // A second free domain moves the existing host row to two.test and clears its short_code.
        // The domain itself gets status 1 and a use_time, which the query reports as used = 1.
        jdbc.update("insert into im_domain (domain, type) values ('two.test', 1)");
        mvc.perform(get("/api/delegate/changeUserIndex").header("token", token).param("userId", userId)).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForMap("select host, short_code from im_person_host where user_id = ?", userId))
                .containsEntry("host", "two.test").containsEntry("short_code", null);
        assertThat(jdbc.queryForMap("select status, use_time is not null used from im_domain where domain = 'two.test'"))
                .containsEntry("status", 1).containsEntry("used", 1);
    }

    @Test
    void disableUserTakesTheCustomerOfflineAndTellsTheImServer() throws Exception {
        long id = delegate(1, 2, 5);
        String userId = customer(id, "dia", 1, "now()");
        String other = customer(delegate(1, 2, 5), "dib", 1, "now()");
        // The customer is marked online first so the test can see disableUser clear it.
        redisService.setOnline(userId);
        String token = login(id);
        // disableUser on another delegate's customer is refused.
        mvc.perform(post("/api/delegate/disableUser").header("token", token).param("userId", other).param("status", "3"))
                .andExpect(jsonPath("$.msg").value("没有该用户"));
        mvc.perform(post("/api/delegate/disableUser").header("token", token).param("userId", userId).param("status", "3"))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(redisService.isOnline(userId)).isFalse();
        // The notice sent to the IM server is recorded in NOTICES, and the expected entry ends
        // with a space, so it must match the recorded form exactly.
        assertThat(NOTICES).contains("/api/user/killUser?userId=" + userId + " ");
        assertThat(jdbc.queryForObject("select status from im_customer where user_id = ?", Integer.class, userId)).isEqualTo(3);
    }

    @Test
    void qrcodesListTheCustomersHosts() throws Exception {
        long id = delegate(1, 2, 5);
        String userId = customer(id, "qra", 1, "now()");
        // Two host rows of types 1 and 4 are inserted directly, and the list must return both
        // hosts in insertion order.
        jdbc.update("insert into im_person_host (user_id, host, url, type) values (?, 'a.test', 'http://x.a.test', 1), (?, 'b.test', 'http://y.b.test', 4)", userId, userId);
        String token = login(id);
        mvc.perform(get("/api/delegate/qrcodes").header("token", token).param("userId", userId))
                .andExpect(jsonPath("$.data[*].host").value(contains("a.test", "b.test")));
        mvc.perform(get("/api/delegate/qrcodes").header("token", token).param("userId", customer(delegate(1, 2, 5), "qrb", 1, "now()"))).andExpect(jsonPath("$.msg").value("没有该用户"));
    }

    @Test
    void billIsTheDelegatesRowsNewestFirstPaged() throws Exception {
        long id = delegate(1, 2, 5);
        // Three bill rows are inserted. With page size 2 the total still counts all three, and
        // page 1 holds the two newest, 'third' then 'second'.
        jdbc.update("insert into im_delegate_bill_details (delegate_id, number, total, remark) values (?, 1, 1, 'first'), (?, 2, 3, 'second'), (?, 3, 6, 'third')", id, id, id);
        mvc.perform(get("/api/delegate/bill").header("token", login(id)).param("pageNum", "1").param("pageSize", "2"))
                .andExpect(jsonPath("$.data.total").value(3))
                .andExpect(jsonPath("$.data.rows[0].remark").value("third"))
                .andExpect(jsonPath("$.data.rows[1].remark").value("second"));
    }
}
