/*
 * Runs before a HyphenationPattern is deleted. It removes the pattern's file if it exists and
 * evicts the cached hyphenator for its locale, so a later Hyphenators.get rebuilds it.
 */
package com.zensario.pdf.hyphenation;

import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

import java.io.File;

public class HyphenationPatternBeforeDelete implements ModelVisitor {
    /**
     * {@inheritDoc}
     */
    @Override
    public final void visit(final Model forModel) {
        final HyphenationPattern pattern = (HyphenationPattern) forModel;
        final File f = pattern.getFile();
        if (f != null && f.exists()) {
            f.delete();
        }

        Hyphenators.remove(pattern.getLocale());
    }
}
