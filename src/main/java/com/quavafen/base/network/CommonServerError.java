package com.quavafen.base.network;

/**
 * A failed request: the server's refusal (its code and message) or a network error (code -1).
 */
public class CommonServerError extends Exception {

    private final int code;

    public CommonServerError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
