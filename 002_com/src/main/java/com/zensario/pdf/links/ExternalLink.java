/*
 * Wraps a URI string kept as the base value's name and classifies it. A link counts as external
 * only when it is non-empty, contains a colon, and starts with "http", "mailto:" or "ftp:".
 */
package com.zensario.pdf.links;

import com.zensario.pdf.value.AbstractValue;

import org.apache.commons.lang3.StringUtils;

public final class ExternalLink extends AbstractValue {

    /**
     * <p>Constructor for ExternalLink.</p>
     *
     * @param uri a {@link java.lang.String} object.
     */
    public ExternalLink(String uri) {
        super(uri);
    }

    public final String getUri() {
        return getName();
    }

    /**
     * <p>isExternal.</p>
     *
     * @return a boolean.
     */
    public final boolean isExternal() {
        String uri = getName();
        // A null or empty value, or one with no colon, is never external; for example
        // "page.html#top" returns false here before any prefix is checked.
        if (StringUtils.isEmpty(uri) || uri.indexOf(":") == -1) {
            return false;
        }
        return uri.startsWith("http")
                || uri.startsWith("mailto:")
                || uri.startsWith("ftp:");
    }
}
