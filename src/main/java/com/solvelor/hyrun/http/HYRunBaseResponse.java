package com.solvelor.hyrun.http;

/**
 * Envelope of every run-service answer: errCode 0 means success, data is the payload.
 */
public class HYRunBaseResponse<T> {

    private int errCode;
    private String errMsg;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }
}
