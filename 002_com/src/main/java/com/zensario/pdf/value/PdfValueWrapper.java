/*
 * Pairs an inner AbstractValue with an ExternalLink and classifies the inner value by its runtime
 * type: empty, index title or labeled title. The wrapper's own name is empty, so callers reach the
 * real value through getValue.
 */
package com.zensario.pdf.value;

import com.zensario.pdf.footnote.LabeledTitle;
import com.zensario.pdf.indent.index.IndexTitle;
import com.zensario.pdf.links.ExternalLink;

/**
 * Wraps another value together with the link it belongs to.
 */
public final class PdfValueWrapper extends AbstractValue {
    private AbstractValue value;
    private ExternalLink resource;

    /**
     * Both arguments are stored as given; a null value makes all three type checks return false.
     */
    public PdfValueWrapper(AbstractValue value, ExternalLink resource) {
        super("");
        this.value = value;
        this.resource = resource;
    }

    public final boolean isEmpty() {
        return (value instanceof EmptyValue);
    }

    public final boolean isArray() {
        return (value instanceof IndexTitle);
    }

    public final boolean isName() {
        return (value instanceof LabeledTitle);
    }

    public final AbstractValue getValue() {
        return value;
    }

    public final ExternalLink getResource() {
        return resource;
    }
}
