/*
 * Renders server-side pages. The index route builds its model from the single system config row,
 * then picks per-site branding by matching the first label of the request's host name against a
 * platform's scheme. A matching platform must be active and, if it has a delegate, that delegate
 * must be active too, or the error view is shown instead. The query routes only return their
 * template names.
 */
package com.cloud.controller;

import com.cloud.mapper.DelegateMapper;
import com.cloud.mapper.PlatformMapper;
import com.cloud.mapper.SystemConfigMapper;
import com.cloud.model.Delegate;
import com.cloud.model.Platform;
import com.cloud.model.SystemConfig;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 页面前端
 */
@Controller
@RequestMapping
public class IndexController {

    @Resource
    private SystemConfigMapper configMapper;
    @Resource
    private DelegateMapper delegateMapper;
    @Resource
    private PlatformMapper platformMapper;


    /**
     * Returns the first dot-separated label, e.g. "shop.example.com" gives "shop"; a name without
     * dots comes back whole.
     */
    private String getServerName(String serverName) {
        String[] split = serverName.split("\\.");
        return split.length > 0 ? split[0] : "";
    }

    @GetMapping("/index")
    public String index(Model model, HttpServletRequest request) {
        // The ws2 setting may hold a full WebSocket URL or a bare host, and the two branches below
        // handle each form.
        SystemConfig config = configMapper.selectSystemConfig();
        if (config.getWs2().startsWith("ws://") || config.getWs2().startsWith("wss://")) {
            model.addAttribute("ws", config.getWs2());
        } else {
            model.addAttribute("ws", "ws://io1." + config.getWs2());
        }
        model.addAttribute("upload", config.getUploadUrl());
        model.addAttribute("down", config.getDownUrl());
        // The storage type is fixed at 2 here rather than read from the config.
        model.addAttribute("oss_type", 2);
        model.addAttribute("oss_host", config.getOssHost());
        model.addAttribute("work_oss", config.getWorkOSS());
        model.addAttribute("map_key", config.getMapKey());
        String scheme = getServerName(request.getServerName());
        Platform work = platformMapper.selectImPlatformByScheme(scheme);
        // With no platform for this host label, the page falls back to the built-in icon, title
        // and background.
        if (work == null) {
            model.addAttribute("logo", "/icon.png");
            model.addAttribute("title", "野火客服系统");
            // The background sits under the default-avatar base, e.g. base B gives
            // "B/chat/work_bg.webp".
            model.addAttribute("backgroundUrl", config.getDefaultAvatar() + "/chat/work_bg.webp");
        } else {
            Delegate delegate = delegateMapper.selectImDelegateById(work.getDelegateId());
            // The delegate is checked before the platform, so when both are disabled the delegate
            // message wins; a missing delegate does not block the page.
            if (delegate != null && delegate.getStatus() != 1) {
                model.addAttribute("error", "链接已停用 请联系代理");
                return "error";
            }
            // Any status other than 1 counts as disabled.
            if (work.getStatus() != 1) {
                model.addAttribute("error", "链接已停用");
                return "error";
            }
            model.addAttribute("logo", work.getLogo());
            model.addAttribute("title", work.getName());
            model.addAttribute("backgroundUrl", work.getBackgroundUrl());
        }
        return "index";
    }

    /**
     * This and the query routes below add nothing to the model and simply render the named
     * template.
     */
    @GetMapping("/query")
    public String query(Model model, HttpServletRequest request) {
        return "query/index";
    }

    @GetMapping("/query/new")
    public String queryNew(Model model, HttpServletRequest request) {
        return "query/new";
    }

    @GetMapping("/query/copy")
    public String queryCopy(Model model, HttpServletRequest request) {
        return "query/copy";
    }

    @GetMapping("/query/export")
    public String queryExport(Model model, HttpServletRequest request) {
        return "query/export";
    }

    @GetMapping("/query/qrcode")
    public String queryQRCode(Model model, HttpServletRequest request) {
        return "query/qrcode";
    }

    @GetMapping("/query/status")
    public String queryStatus(Model model, HttpServletRequest request) {
        return "query/status";
    }

    @GetMapping("/query/user")
    public String queryUser(Model model, HttpServletRequest request) {
        return "query/user";
    }

}
