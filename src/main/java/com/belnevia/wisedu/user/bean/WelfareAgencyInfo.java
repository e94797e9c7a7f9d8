package com.belnevia.wisedu.user.bean;

import java.util.List;

/**
 * The welfare card: the shop products and the shop server they came from.
 */
public class WelfareAgencyInfo {
    public List<WelfareAgencyBean> results;
    public String serverUrl;
}
