/*
 * Before a HyphenationPattern is persisted, this evicts the cached hyphenator for its locale, so
 * the next Hyphenators.get builds a new one.
 */
package com.zensario.pdf.hyphenation;

import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class HyphenationPatternBeforePersist implements ModelVisitor {
    /**
     * {@inheritDoc}
     */
    @Override
    public final void visit(final Model forModel) {
        final HyphenationPattern pattern = (HyphenationPattern) forModel;
        Hyphenators.remove(pattern.getLocale());
    }
}
