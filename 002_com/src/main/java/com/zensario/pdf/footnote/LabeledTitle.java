/*
 * Pairs a name with a label prefix and an identifier set once at construction.
 */
package com.zensario.pdf.footnote;

import com.zensario.pdf.value.AbstractValue;
import com.zensario.util.AppUtils;

import java.util.Locale;

/**
 * Outline title with label prefix.
 */
public final class LabeledTitle extends AbstractValue {

    private String identifier;
    private String label;

    public LabeledTitle(final String name, final String label) {
        super(name);
        // Set only here, so the identifier stays fixed for the object's lifetime.
        identifier = AppUtils.randomHexToken();
        this.label = label;
    }

    public final String getIdentifier() {
        return identifier;
    }

    @Override
    public final String getName() {
        // Label "3" and name "Intro" give "3 Intro".
        return String.format(Locale.ENGLISH, "%s %s", label, super.getName());
    }
}
