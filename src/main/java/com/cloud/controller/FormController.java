/*
 * Exposes HTTP endpoints under /api/form for saving and reading per-user form configurations and
 * for storing and listing submitted forms, all through FormMapper. Token-bearing endpoints resolve
 * the caller with JWTConfig.getUser and put that user id on the record or query, replacing any
 * userId sent by the client. addForm takes no token and records the request's client IP instead.
 * Listing calls BaseController's startPage before the query and getDataTable after it.
 */
package com.cloud.controller;

import com.cloud.common.JWTConfig;
import com.cloud.mapper.FormMapper;
import com.cloud.model.AjaxResult;
import com.cloud.model.Form;
import com.cloud.model.FormConfig;
import com.cloud.utils.IpUtils;
import com.cloud.utils.page.TableDataInfo;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.jim.core.packets.User;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("/api/form")
public class FormController extends BaseController {

    @Resource
    private FormMapper formMapper;

    /**
     * 获取表单配置
     */
    @GetMapping("/getConfig")
    public AjaxResult getConfig(@RequestHeader String token){
        User user = JWTConfig.getUser(token);
        return AjaxResult.success(formMapper.selectFormConfig(user.getUserId()));
    }


    /**
     * 提交表单
     */
    @PostMapping("/addForm")
    public AjaxResult addForm(Form form, HttpServletRequest request){
        String ip = IpUtils.getIpAddr(request);
        // The IP comes from the request, not from the submitted fields, so any ip value in the
        // form parameters is replaced.
        form.setIp(ip);
        return AjaxResult.success(formMapper.addForm(form));
    }

    @PostMapping("/addConfig")
    public AjaxResult addConfig(@RequestHeader String token,@RequestBody FormConfig config){
        User user = JWTConfig.getUser(token);
        // Overwriting userId with the token's id ties the stored config to the caller whatever the
        // body contains; updateConfig does the same before its update.
        config.setUserId(user.getUserId());
        return AjaxResult.success(formMapper.insertFormConfig(config));
    }

    @PostMapping("/updateConfig")
    public AjaxResult updateConfig(@RequestHeader String token,@RequestBody FormConfig config){
        User user = JWTConfig.getUser(token);
        config.setUserId(user.getUserId());
        return AjaxResult.success(formMapper.updateFormConfig(config));
    }

    @GetMapping("/getFormList")
    public AjaxResult getFormList(@RequestHeader String token){
        User user = JWTConfig.getUser(token);
        // startPage is called just before selectFormList and the list then goes to getDataTable,
        // which builds the TableDataInfo returned; keep the query directly after startPage.
        startPage();
        Form form = new Form();
        // The filter carries only the caller's id as kefuId, so the listing is restricted to forms
        // matching that id.
        form.setKefuId(user.getUserId());
        List<Form> forms = formMapper.selectFormList(form);
        TableDataInfo dataTable = getDataTable(forms);
        return AjaxResult.success(dataTable);
    }


}
