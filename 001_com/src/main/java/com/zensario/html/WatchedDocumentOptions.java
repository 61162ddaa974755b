package com.zensario.html;

import com.zensario.base.tool.i18n.I18n;

/**
 * Offers the default document types, then appends a "watched" entry last.
 */
public final class WatchedDocumentOptions extends DocumentTypeOptions {

    @Override
    public final void populate(DropDownMenuTarget target) {
        // first populate "all" and the document types
        super.populate(target);
        // add watched entry
        target.addJsonEntry("name",
                I18n.translateCurrent("label.watched"),
                "value",
                "watched"
        );
    }

}
