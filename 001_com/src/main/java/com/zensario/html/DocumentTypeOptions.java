/*
 * Builds a document-type filter drop-down: a translated first entry with an empty value, then one
 * entry for each configured DocumentType that the current licenses allow. Constructors chain down
 * to the varargs one. The no-arg form uses the "label.all" key, and the one-arg form supplies a
 * fixed list of eight types. Each kept type becomes an entry whose "type" field is its lower-cased
 * string plus "_type".
 */
package com.zensario.html;

import com.zensario.AppType;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.DocumentType;
import com.zensario.util.AppUtils;

public class DocumentTypeOptions implements DropDownOptions {

    /**
     * i18n key for the first entry; it is translated when populate runs.
     */
    private String label;
    private DocumentType[] documentTypes;

    public DocumentTypeOptions() {
        this("label.all");
    }

    public DocumentTypeOptions(String label) {
        this(label, DocumentType.BOOK,
                DocumentType.TOPIC_DOCUMENT,
                DocumentType.ARTICLE,
                DocumentType.STATIC,
                DocumentType.BLOG,
                DocumentType.VIDEO,
                DocumentType.MEMO,
                DocumentType.VISUAL);
    }

    public DocumentTypeOptions(String label, DocumentType... documentTypes) {
        this.label = label;
        this.documentTypes = documentTypes;
    }

    @Override
    public void populate(DropDownMenuTarget target) {
        target.addJsonEntry("name", I18n.translateCurrent(this.label), "value", "");
        // A null array, possible when null is passed to the varargs constructor, leaves only the
        // first entry.
        if (this.documentTypes != null) {
            for (DocumentType type : this.documentTypes) {
                // Book-app types need a book license and visual-app types need a visual license; a
                // type with any other app type is never added.
                if (AppUtils.hasBookLicense() && type.getAppType() == AppType.BOOK) {
                    // topic documents need a usable book license, memos need memo support
                    if ((type != DocumentType.TOPIC_DOCUMENT || AppUtils.isBookLicenseUsable())
                            && (type != DocumentType.MEMO || !SystemSettings.supportMemo.isFalse())) {
                        addDocumentOption(target, type);
                    }
                } else if (AppUtils.hasVisualLicense() && type.getAppType() == AppType.VISUAL) {
                    addDocumentOption(target, type);
                }
            }
        }
    }

    private static void addDocumentOption(DropDownMenuTarget target, DocumentType type) {
        // Example: a type whose toString is VIDEO gets value "VIDEO" and type "video_type", with
        // its own label as the name.
        target.addJsonEntry("name", type.getLabel(),
                "value", type.toString(),
                "type", String.format("%s_type",
                        type.toString().toLowerCase())
        );
    }

    @Override
    public final String getSelectName() {
        return null;
    }
}
