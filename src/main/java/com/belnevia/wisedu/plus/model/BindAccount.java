package com.belnevia.wisedu.plus.model;

import java.io.Serializable;

/**
 * An account bound to the user: its id (a phone number or a third-party id) and, for third-party
 * accounts, their type.
 */
public class BindAccount implements Serializable {

    private String bindId;
    private String bindType;

    public BindAccount(String bindId) {
        this.bindId = bindId;
    }
}
