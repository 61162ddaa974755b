/*
 * Wraps a link target, kept as the value's name, and tells whether it leads outside the document
 * by checking its scheme prefix.
 */
package com.zensario.pdf.component.link;

import com.zensario.pdf.value.AbstractValue;

import org.apache.commons.lang3.StringUtils;

public final class UriLink extends AbstractValue {
    public UriLink(final String source) {
        super(source);
    }

    public final String getUri() {
        return getName();
    }

    public final boolean isExternal() {
        String uri;

        if (StringUtils.isBlank(uri =  getUri())) {
            return false;
        }

        // A target without any colon, such as "#intro", counts as internal before any prefix is
        // tried.
        if (uri.indexOf(":") == -1) {
            return false;
        }
        return (uri.startsWith("http")
                || uri.startsWith("mailto:")
                || uri.startsWith("ftp:"));
    }
}
