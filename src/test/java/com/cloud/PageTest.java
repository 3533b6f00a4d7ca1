/*
 * Checks the server-rendered pages that the request's Host header selects. A platform registered
 * under a name is picked when the host's first label equals that name, and its branding fills the
 * index page. Unknown hosts fall back to default branding. Disabled platforms or delegates get the
 * error view instead. The query pages need no host at all. Each test sets up the state it needs
 * through the inherited helpers before making its requests.
 */
package com.cloud;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

class PageTest extends ApiTest {

    @Test
    void indexShowsTheBrandingOfThePlatformTheHostNames() throws Exception {
        // Registering the platform under "brand" is what lets the brand.example.test host below
        // resolve to it.
        platform(delegate(1, 2, 5), "brand", 1);
        // The page embeds the websocket address with each slash escaped as \/, so the expected
        // text has a backslash before every slash.
        mvc.perform(get("/index").header("Host", "brand.example.test"))
                .andExpect(view().name("index"))
                .andExpect(content().string(containsString("<title>brand name</title>")))
                .andExpect(content().string(containsString("url(/bg.png)")))
                .andExpect(content().string(containsString("ws: \"ws:\\/\\/localhost:8092\"")))
                .andExpect(content().string(containsString("mapKey: \"local-map-key\"")));
    }

    @Test
    void anUnknownHostGetsTheDefaultBranding() throws Exception {
        mvc.perform(get("/index").header("Host", "nobody.example.test"))
                .andExpect(model().attribute("logo", "/icon.png"))
                .andExpect(content().string(containsString("url(http://localhost:8080/chat/work_bg.webp)")));
        // The default logo points at /icon.png, so that path must also be served.
        mvc.perform(get("/icon.png")).andExpect(status().isOk());
    }

    @Test
    void aDisabledPlatformOrDelegateGetsTheErrorPage() throws Exception {
        platform(delegate(1, 2, 5), "off", 0);
        // This case differs from the working one only in delegate's first argument, and that alone
        // must produce the longer message.
        platform(delegate(0, 2, 5), "gone", 1);
        mvc.perform(get("/index").header("Host", "off.example.test"))
                .andExpect(view().name("error")).andExpect(content().string(containsString("<p>链接已停用</p>")));
        mvc.perform(get("/index").header("Host", "gone.example.test"))
                .andExpect(view().name("error")).andExpect(content().string(containsString("<p>链接已停用 请联系代理</p>")));
    }

    @Test
    void eachQueryPageOpens() throws Exception {
        // Each pair is a request path and the view it must render; each page prints its own view
        // name inside an h1.
        String[][] pages = {{"/query", "query/index"}, {"/query/new", "query/new"}, {"/query/copy", "query/copy"},
                {"/query/export", "query/export"}, {"/query/qrcode", "query/qrcode"}, {"/query/status", "query/status"}, {"/query/user", "query/user"}};
        for (String[] page : pages) {
            mvc.perform(get(page[0])).andExpect(status().isOk()).andExpect(view().name(page[1]))
                    .andExpect(content().string(containsString("<h1>" + page[1] + "</h1>")));
        }
    }
}
