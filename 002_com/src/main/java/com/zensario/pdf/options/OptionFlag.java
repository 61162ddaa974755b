package com.zensario.pdf.options;

import com.zensario.pdf.value.AbstractValue;

/**
 * Flag metadata element.
 */
public final class OptionFlag extends AbstractValue {

    /**
     * A flag is simply enabled or disabled.
     */
    private boolean enabled;

    /**
     * Creates a flag.
     *
     * @param enabled true if enabled
     */
    public OptionFlag(final boolean enabled) {
        // Flags carry no name, so only the enabled state distinguishes one from another.
        super("");
        this.enabled = enabled;
    }

    /**
     * The state is fixed at construction; this class offers no way to change it.
     */
    public final boolean getEnabled() {
        return enabled;
    }

}
