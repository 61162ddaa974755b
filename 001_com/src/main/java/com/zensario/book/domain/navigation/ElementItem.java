/*
 * Captures one chapter element's id, rule, style, content, version, caption settings and export
 * flags once, at construction; ChapterModel creates these only for headings, images, tables and
 * code blocks. The getters and tests then read this copy without going back to the element.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.AppHelper;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.theme.StyleType;

/**
 * ElementItem is a class that represents an element in a chapter.
 * It extends the KeyValueRule class and provides functionality
 * to store and manage information about various types of elements
 * (e.g., headings, images, tables, code) within a chapter.
 */
final class ElementItem extends KeyValueRule {

    private String contextId;
    private StyleType styleType;
    private String content;
    private int version;
    private String caption;
    private boolean omitCaption;
    private String included;
    private boolean pdfVisible;
    private boolean htmlVisible;

    ElementItem(ChapterElement element) {
        setKey(element.getId());
        setValue(element.getRule());
        contextId = element.getContextId();
        styleType = element.getStyleType();
        content = element.getContent();
        version = element.getVersion();
        // Code elements take their caption from AppHelper.getElementTitle; all others read the
        // caption config text.
        caption = isCode() ? AppHelper.getElementTitle(element) : element.getConfigText("caption");
        // Only the exact string true sets the flag; null, empty or TRUE leave it false.
        omitCaption = "true".equals(element.getConfigText("omit_caption"));
        included = element.getConfigText("included");
        pdfVisible = element.isPdfExportable();
        htmlVisible = element.incrementVersion();
    }

    final boolean isVisibleIn(ExportType type) {
        boolean isVisible;
        // PDF reads pdfVisible; every other export type falls back to htmlVisible.
        if (type == ExportType.PDF) {
            isVisible = pdfVisible;
        } else {
            isVisible = htmlVisible;
        }
        return isVisible;
    }

    final boolean isHeading() {
        // Null-safe, unlike isBefore.
        return styleType != null && styleType.isHeading();
    }

    final boolean isBefore(String headingStyle2) {
        // Takes the digits after the seven-character HEADING prefix: HEADING2 against HEADING3
        // compares 2 < 3 and gives true. Both must be heading names, otherwise parseInt throws
        // NumberFormatException.
        return Integer.parseInt(styleType.toString().substring(7)) <
            Integer.parseInt(headingStyle2.substring(7));
    }

    final boolean isImage() {
        return styleType == StyleType.IMAGE;
    }

    final boolean isTable() {
        return styleType == StyleType.TABLE;
    }

    final boolean isCode() {
        return styleType == StyleType.CODE;
    }

    final String getContextId() {
        return contextId;
    }

    final String getCaption() {
        return caption;
    }

    final String getIncluded() {
        return included;
    }

    final boolean isCaptionOmitted() {
        return omitCaption;
    }

    final int getVersion() {
        return version;
    }

    final String getContent() {
        return content;
    }

    final StyleType getStyleType() {
        return styleType;
    }

}
