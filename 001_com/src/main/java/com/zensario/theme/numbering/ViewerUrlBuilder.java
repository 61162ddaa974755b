package com.zensario.theme.numbering;

import com.zensario.util.AppUtils;

/**
 * Builds the base URL of the book viewer from the context path.
 */
public final class ViewerUrlBuilder {
    private String baseUrl;

    /**
     * Default value: the context path plus "r/viewer/book/". The setter instead stores the context
     * path plus the argument plus "#".
     */
    public final String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = AppUtils.getContextPath() + "r/viewer/book/";
        }

        return baseUrl;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = AppUtils.getContextPath() + baseUrl + "#";
    }
}
