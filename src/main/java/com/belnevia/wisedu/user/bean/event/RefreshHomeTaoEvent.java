package com.belnevia.wisedu.user.bean.event;

/**
 * Posted when the home tao card should reload its entries.
 */
public class RefreshHomeTaoEvent {
}
