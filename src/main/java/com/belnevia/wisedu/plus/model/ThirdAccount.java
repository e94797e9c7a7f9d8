/*
 * Holds the kind and the display name of one bound account.
 */
package com.belnevia.wisedu.plus.model;

/**
 * 已绑定的第三方账号
 */
public class ThirdAccount {
    public String bindType;
    public String bindName;
}
