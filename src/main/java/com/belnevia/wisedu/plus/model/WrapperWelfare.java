package com.belnevia.wisedu.plus.model;

/**
 * The shop server's answer: {"code":0,"message":"...","data":...}, code 0 meaning success. Built
 * empty, it stands in for a failed shop request.
 */
public class WrapperWelfare<T> {
    public int code;
    public String message;
    public T data;

    public WrapperWelfare() {
    }
}
