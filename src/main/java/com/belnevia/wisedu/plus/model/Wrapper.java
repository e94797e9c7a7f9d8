/*
 * Wraps every server reply: errCode 0 means success, and the one-argument constructor leaves
 * errCode 0 and errMsg null.
 */
package com.belnevia.wisedu.plus.model;

/**
 * 接口返回的统一外层：{"errCode":0,"errMsg":"...","data":...}，errCode 为 0 表示成功
 */
public class Wrapper<T> {
    public int errCode;
    public String errMsg;
    public T data;

    /**
     * 请求出错时代替返回的成功结果，data 为给定的缺省值
     */
    public Wrapper(T data) {
        this.data = data;
    }
}
