/*
 * Three-state status stored as 0, 1 or 2.
 */
package com.cloud.model;

public enum Status {

    NORMAL(0),
    USED(1),
    DISABLE(2),
    ;

    private final int value;

    public final int getValue() {
        return value;
    }

    public static Status valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Converts a stored number back to its constant; anything else, such as -1 or 3, returns null,
     * so callers must null-check the result.
     */
    public static Status forNumber(int value) {
        switch (value) {
            case 0: return NORMAL;
            case 1: return USED;
            case 2: return DISABLE;
            default: return null;
        }
    }

    Status(int value) {
        this.value = value;
    }

}
