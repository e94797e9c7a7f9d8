package com.belnevia.wisedu.plus.model;

/**
 * A school news channel.
 */
public class ChannelBean {
    public String name;
    public String channelId;
}
