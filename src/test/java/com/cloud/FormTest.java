/*
 * Covers the form endpoints: a per-user configuration read and written with a customer token, and
 * visitor-submitted forms listed for the customer they name. Tokens are signed directly with
 * JWTConfig rather than obtained through a login endpoint.
 */
package com.cloud;

import com.cloud.common.JWTConfig;
import com.cloud.model.Customer;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class FormTest extends ApiTest {

    /**
     * Signs a one-day token for a type-1 Customer carrying only this userId; no customer row is
     * created for it.
     */
    private static String token(String userId) {
        Customer customer = new Customer();
        customer.setUserId(userId);
        customer.setType(1);
        return JWTConfig.createToken(customer, JWTConfig.oneDay);
    }

    @Test
    void configIsStoredReadAndReplacedForTheTokensUserOnly() throws Exception {
        String mine = token("fa");
        // The answer data of 1 is expected for the stored configuration.
        mvc.perform(post("/api/form/addConfig").header("token", mine).contentType("application/json").content("{\"content\":\"name\"}"))
                .andExpect(jsonPath("$.data").value(1));
        mvc.perform(post("/api/form/addConfig").header("token", token("fb")).contentType("application/json").content("{\"content\":\"other\"}"));
        // The body names 'fb', yet the next two reads show that the token's user 'fa' got the new
        // content and 'fb' kept 'other'. The userId in the body is therefore not used; the token's
        // user is.
        mvc.perform(post("/api/form/updateConfig").header("token", mine).contentType("application/json")
                .content("{\"userId\":\"fb\",\"content\":\"name,phone\"}")).andExpect(jsonPath("$.data").value(1));
        mvc.perform(get("/api/form/getConfig").header("token", mine)).andExpect(jsonPath("$.data.content").value("name,phone"));
        mvc.perform(get("/api/form/getConfig").header("token", token("fb"))).andExpect(jsonPath("$.data.content").value("other"));
        // An unparseable token is answered with 401.
        mvc.perform(get("/api/form/getConfig").header("token", "bad")).andExpect(status().isUnauthorized());
    }

    @Test
    void aVisitorsFormKeepsTheRequestIpAndListsOnlyForItsCustomer() throws Exception {
        // The ip parameter is not what gets stored: the list below shows the stored ip is the
        // X-Forwarded-For value.
        mvc.perform(post("/api/form/addForm").param("kefuId", "fc").param("content", "call me").param("ip", "1.2.3.4")
                .header("X-Forwarded-For", "198.51.100.7")).andExpect(jsonPath("$.data").value(1));
        mvc.perform(post("/api/form/addForm").param("kefuId", "fc").param("content", "second"));
        // This form is for 'fd' and must not appear in 'fc''s list.
        mvc.perform(post("/api/form/addForm").param("kefuId", "fd").param("content", "not yours"));
        // Only 'fc''s two forms count, newest first, so rows[1] is the first form and carries the
        // forwarded address.
        mvc.perform(get("/api/form/getFormList").header("token", token("fc")).param("pageNum", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.rows[*].content").value(contains("second", "call me")))
                .andExpect(jsonPath("$.data.rows[1].ip").value("198.51.100.7"));
    }
}
