package com.cloud.model;

import lombok.Getter;

/**
 * The answer of every API call: code 200 or 500, a message and the data.
 */
@Getter
public class AjaxResult {
    /**
     * Always 200 or 500, since only success and error can build one.
     */
    private int code;
    private String msg;
    private Object data;

    private AjaxResult(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static AjaxResult success() {
        // Success without data leaves data null.
        return success(null);
    }

    public static AjaxResult success(Object data) {
        return new AjaxResult(200, "操作成功", data);
    }

    public static AjaxResult error(String msg) {
        return new AjaxResult(500, msg, null);
    }
}
