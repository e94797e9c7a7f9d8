package com.belnevia.wisedu.plus.model;

import java.util.List;

/**
 * The app's remote configuration. overrideUrls lists pages the in-app browser opens at another
 * address.
 */
public class OssAppConfig {

    private List<OverrideUrlsEntity> overrideUrls;

    public List<OverrideUrlsEntity> getOverrideUrls() {
        return overrideUrls;
    }

    public static class OverrideUrlsEntity {
        /** Links starting with this address ... */
        private String originUrl;
        /** ... are loaded from this one instead. */
        private String descUrl;

        public String getOriginUrl() {
            return originUrl;
        }

        public String getDescUrl() {
            return descUrl;
        }
    }
}
