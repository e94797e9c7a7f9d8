/*
 * Unchecked exception that carries the server's error code and message. The message string joins
 * both so a log or toast shows them together, and the getters expose each part on its own.
 */
package com.belnevia.wisedu.plus.model;

/**
 * 服务端返回 errCode != 0 时的异常。
 * getMessage() 为 "errCode"（errMsg 为空时）或 "errCode,errMsg"，如 "2702"、"1202,re_login"
 */
public class ApiException extends RuntimeException {
    private final int errCode;
    private final String errMsg;

    public ApiException(int errCode, String errMsg) {
        super(errMsg == null || errMsg.length() == 0 ? String.valueOf(errCode) : errCode + "," + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
