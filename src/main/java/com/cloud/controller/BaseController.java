/*
 * Gives controllers three helpers. Call startPage just before a mapper query so that PageHelper
 * pages that query, then wrap the result with getDataTable. toAjax turns an update's row count
 * into a success or error answer.
 */
package com.cloud.controller;

import com.cloud.model.AjaxResult;
import com.cloud.utils.page.TableDataInfo;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Paging and answers shared by the controllers.
 */
public class BaseController {

    /**
     * Pages the next query by the request's pageNum and pageSize, where both are given.
     */
    protected void startPage() {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        String pageNum = request.getParameter("pageNum");
        String pageSize = request.getParameter("pageSize");
        // Both parameters must be present, or the query is not paged and returns every row. A
        // value that is not a number makes parseInt throw NumberFormatException.
        if (pageNum != null && pageSize != null) {
            PageHelper.startPage(Integer.parseInt(pageNum), Integer.parseInt(pageSize));
        }
    }

    protected TableDataInfo getDataTable(List<?> list) {
        TableDataInfo table = new TableDataInfo();
        // PageInfo takes the total from the Page list that PageHelper returned. For an unpaged
        // list the total is just the list's size.
        table.setTotal(new PageInfo<>(list).getTotal());
        table.setRows(list);
        return table;
    }

    protected AjaxResult toAjax(int rows) {
        // Zero rows, such as an update that matched nothing, gives a 500 error.
        return rows > 0 ? AjaxResult.success() : AjaxResult.error("操作失败");
    }
}
