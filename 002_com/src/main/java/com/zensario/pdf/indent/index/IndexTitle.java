package com.zensario.pdf.indent.index;

import com.zensario.pdf.value.AbstractValue;

/**
 * Container for an index entry name.
 */
public final class IndexTitle extends AbstractValue {
    public IndexTitle(String name) {
        super(name);
    }
}
