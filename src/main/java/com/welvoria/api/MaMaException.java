/*
 * Checked exception for a server error that carries the server's code as a string next to the
 * message text.
 */
package com.welvoria.api;

/**
 * 服务器返回的错误：错误码和错误信息
 */
public class MaMaException extends Exception {
    private static final long serialVersionUID = 1L;

    private String code;

    public MaMaException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
