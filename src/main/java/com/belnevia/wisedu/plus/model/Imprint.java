package com.belnevia.wisedu.plus.model;

import com.belnevia.wisedu.campus.mvp.model.bean.UserSimple;

/**
 * An imprint (印记) whose comments are shown in expanded mode; its owner may delete them.
 */
public class Imprint {

    public UserSimple user;
}
