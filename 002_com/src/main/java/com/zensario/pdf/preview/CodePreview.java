/*
 * Declares a TagPreview subclass whose only constructor is private and passes the tag and locale
 * to the parent.
 */
package com.zensario.pdf.preview;

import java.util.Locale;

public final class CodePreview extends TagPreview {

    private static final long serialVersionUID = -8900649321153914123L;

    private CodePreview(String tag, Locale locale)
    {
        super(tag, locale);
    }
}
