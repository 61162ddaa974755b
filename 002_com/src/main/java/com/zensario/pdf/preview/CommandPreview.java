/*
 * Declares a TagPreview subclass whose private constructor passes the tag together with the
 * command sample text to the parent's string constructor.
 */
package com.zensario.pdf.preview;

import com.zensario.theme.block.NavigationLabels;

import java.util.Locale;

public final class CommandPreview extends TagPreview {

    private static final long serialVersionUID = -7078878230838585200L;

    private CommandPreview(String tag, Locale locale)
    {
        super(tag, NavigationLabels.getCommandSample());
    }
}
