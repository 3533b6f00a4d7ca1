/*
 * Account activation states stored as 1, 2 or 3, unlike Status, which starts at 0.
 */
package com.cloud.model;

public enum UserStatus {
    NORMAL(1),// 激活状态：正常
    EXPIRE(2),// 激活状态：过期
    DISABLE(3);// 激活状态：禁用

    private final int value;

    public final int getValue() {
        return value;
    }

    public static UserStatus valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Unknown numbers, including 0, map to null rather than throwing.
     */
    public static UserStatus forNumber(int value) {
        switch (value) {
            case 1: return NORMAL;
            case 2: return EXPIRE;
            case 3: return DISABLE;
            default: return null;
        }
    }

    UserStatus(int value) {
        this.value = value;
    }

}
