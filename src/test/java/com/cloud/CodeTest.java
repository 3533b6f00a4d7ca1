/*
 * Tests the delegate code endpoints from end to end: creating codes under the daily limit, listing
 * with filters and paging, deleting, and updating. Each test creates its own delegates, logs one
 * in, sends that token in the token header and then checks the im_code rows directly. Rows of a
 * second delegate show that a request changes only the caller's own codes.
 */
package com.cloud;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class CodeTest extends ApiTest {

    /**
     * Reads the body as UTF-8 so the Chinese messages can be matched. The request always sends
     * time 7 and never a delegateId, yet the rows still get the caller's id, so the server sets
     * it.
     */
    private String addCode(String token, long platform, int number, int type) throws Exception {
        return mvc.perform(post("/api/delegate/addCode").header("token", token).contentType("application/json")
                        .content("{\"number\":" + number + ",\"type\":" + type + ",\"time\":7,\"platformId\":" + platform + "}"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    @Test
    void addCodeMakesThatManyCodesOfThePlatformsPrefix() throws Exception {
        long id = delegate(1, 2, 10);
        long platform = platform(id, "codes", 1);
        // Three codes of type 2 fit easily under a daily limit of 10.
        assertThat(addCode(login(id), platform, 3, 2)).contains("\"code\":200");
        List<Map<String, Object>> codes = jdbc.queryForList("select * from im_code where delegate_id = ?", id);
        assertThat(codes).hasSize(3).allSatisfy(code -> {
            assertThat((String) code.get("code")).matches("pp[a-z]+");
            // Status 0 is what NORMAL stores. The platform id is cast because the column reads
            // back as an Integer, which a long would not equal.
            assertThat(code).containsEntry("type", 2).containsEntry("time", 7).containsEntry("status", 0)
                    .containsEntry("platform_id", (int) platform);
        });
    }

    @Test
    void addCodeKeepsToTheDailyLimit() throws Exception {
        long id = delegate(1, 2, 5);
        long platform = platform(id, "limit", 1);
        String token = login(id);
        // Six is over the limit of 5 on its own, and nothing is inserted, as the counts below
        // show.
        assertThat(addCode(token, platform, 6, 1)).contains("每日最多生成5张卡密");
        // A code made yesterday does not count toward today. After this, 3 codes succeed, 3 more
        // are refused with 2 left, and exactly 2 fit.
        jdbc.update("insert into im_code (code, type, time, delegate_id, create_time) values ('old1', 1, 1, ?, now() - interval 1 day)", id);
        assertThat(addCode(token, platform, 3, 1)).contains("\"code\":200");
        assertThat(addCode(token, platform, 3, 1)).contains("今天还能生成2张卡密");
        assertThat(addCode(token, platform, 2, 1)).contains("\"code\":200");
    }

    @Test
    void codeListIsTheDelegatesNewestFirstFilteredAndPaged() throws Exception {
        long id = delegate(1, 2, 5);
        long other = delegate(1, 2, 5);
        jdbc.update("insert into im_code (code, type, status, time, delegate_id) values ('la', 1, 0, 1, ?), ('lb', 1, 1, 1, ?), ('lc', 2, 0, 1, ?), ('ld', 1, 0, 1, ?)",
                id, id, id, other);
        String token = login(id);
        // The delegate owns 3 codes and the other delegate's "ld" is left out. Newest first puts
        // "lc", the last inserted, at the head of page 1, which holds 2 rows.
        mvc.perform(post("/api/delegate/getCodeList").header("token", token).param("pageNum", "1").param("pageSize", "2"))
                .andExpect(jsonPath("$.data.total").value(3))
                .andExpect(jsonPath("$.data.rows[0].code").value("lc"))
                .andExpect(jsonPath("$.data.rows", hasSize(2)));
        // Status 0 together with type 1 leaves only "la", because "lb" has status 1 and "lc" has
        // type 2.
        mvc.perform(post("/api/delegate/getCodeList").header("token", token).param("status", "0").param("type", "1"))
                .andExpect(jsonPath("$.data.rows[*].code").value("la"));
        // The spaces around " lb " are trimmed before it is matched.
        mvc.perform(post("/api/delegate/getCodeList").header("token", token).param("code", " lb "))
                .andExpect(jsonPath("$.data.rows[*].code").value("lb"));
    }

    @Test
    void deletedCodesRemovesEachIdGiven() throws Exception {
        long id = delegate(1, 2, 5);
        long a = insert("insert into im_code (code, type, time, delegate_id) values ('da', 1, 1, ?)", id);
        long b = insert("insert into im_code (code, type, time, delegate_id) values ('db', 1, 1, ?)", id);
        insert("insert into im_code (code, type, time, delegate_id) values ('dc', 1, 1, ?)", id);
        long foreign = insert("insert into im_code (code, type, time, delegate_id) values ('dd', 1, 1, ?)", delegate(1, 2, 5));
        // The foreign id belongs to another delegate and survives. Of this delegate's three codes,
        // only "dc" was not listed.
        mvc.perform(post("/api/delegate/deletedCodes").header("token", login(id)).param("ids", a + "," + b + "," + foreign))
                .andExpect(jsonPath("$.code").value(200));
        // The query takes in both delegates' rows so that it can show the foreign "dd" is still
        // there.
        assertThat(jdbc.queryForList("select code from im_code where delegate_id = ? or id = ?", String.class, id, foreign)).containsExactly("dc", "dd");
    }

    @Test
    void updateCodeStatusSetsStatusAndCodeOnly() throws Exception {
        long id = delegate(1, 2, 5);
        long code = insert("insert into im_code (code, type, time, delegate_id) values ('ua', 1, 9, ?)", id);
        long foreign = insert("insert into im_code (code, type, time, delegate_id) values ('uc', 1, 9, ?)", delegate(1, 2, 5));
        String token = login(id);
        // Only code and status change. The time of 1 in the body is ignored, and the stored 9
        // stays.
        mvc.perform(post("/api/delegate/updateCodeStatus").header("token", token).contentType("application/json")
                .content("{\"id\":" + code + ",\"status\":2,\"code\":\"ub\",\"time\":1}")).andExpect(jsonPath("$.code").value(200));
        // Another delegate's code matches no row, so the answer is code 500 and that code stays as
        // it was.
        mvc.perform(post("/api/delegate/updateCodeStatus").header("token", token).contentType("application/json")
                .content("{\"id\":" + foreign + ",\"status\":2}")).andExpect(jsonPath("$.code").value(500));
        assertThat(jdbc.queryForMap("select code, status, time from im_code where id = ?", code))
                .containsEntry("code", "ub").containsEntry("status", 2).containsEntry("time", 9);
    }
}
