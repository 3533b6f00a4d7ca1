/*
 * Numeric kinds of code, each enum constant carrying a fixed int value.
 */
package com.cloud.model;

public enum CodeType {

    CODE_TYPE_LOGIN(1),
    CODE_TYPE_TEST(2),
    CODE_TYPE_RENEW(3),
    CODE_TYPE_HOST(4);

    private final int value;

    public final int getValue() {
        return value;
    }

    public static CodeType valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Maps a stored int back to its constant; any value outside 1 to 4, such as 0 or 5, yields
     * null rather than throwing, so callers must null-check.
     */
    public static CodeType forNumber(int value) {
        switch (value) {
            case 1: return CODE_TYPE_LOGIN;
            case 2: return CODE_TYPE_TEST;
            case 3: return CODE_TYPE_RENEW;
            case 4: return CODE_TYPE_HOST;
            default: return null;
        }
    }

    CodeType(int value) {
        this.value = value;
    }

}
