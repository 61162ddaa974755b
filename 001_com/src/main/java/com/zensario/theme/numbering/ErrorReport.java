/*
 * Builds user-facing error text for an export from a type, the optional ids of the element group
 * and element where the problem lies, and an optional description that replaces the type's
 * translated label. getMessage and toString produce the same text except for the link: getMessage
 * points it at the editor page for the element, while toString uses a placeholder href. toJson
 * returns the raw fields and leaves out the blank ones.
 */
package com.zensario.theme.numbering;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.json.JsonObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Detailed failure information.
 * {@link ErrorType#THROWABLE} errors with information about the existing failure
 * {@link Throwable} are made with {@link #ErrorReport(Throwable)}. When the optional
 * <code>description</code> parameter is used, <code>getMessage()</code> will return the description instead of the
 * message corresponding to the error <code>type</code>. 
 */
public final class ErrorReport {
    private ErrorType type;
    /**
     * groupId and elementId together locate the faulty element, and the location suffix is added
     * only when both are set.
     */
    private String groupId, elementId, description;

    public ErrorReport(ErrorType type) {
        this(type, null, null, null);
    }

    public ErrorReport(ErrorType type, String elementGroupId, String elementId) {
        this(type, elementGroupId, elementId, null);
    }

    public ErrorReport(ErrorType type, String elementGroupId, String elementId, String description) {
        this.type = type;
        this.groupId = elementGroupId;
        this.elementId = elementId;
        this.description = description;
    }

    /**
     * For a throwable, the description becomes an HTML pre block holding the root-cause stack
     * trace, and both ids stay null, so no link follows.
     */
    public ErrorReport(Throwable error) {
        type = ErrorType.THROWABLE;

        String[] stackTrace = ExceptionUtils.getRootCauseStackTrace(error);
        StringBuilder sb = new StringBuilder("<pre class=\"code\">");

        for (String one : stackTrace) {
            // The first tab on each line becomes two spaces, and the line is HTML-escaped before
            // its newline is added.
            sb.append(StringEscapeUtils.escapeHtml4(one.replaceFirst("\t", "  ")) + "\n");
        }

        sb.append("</pre>");
        this.description = sb.toString();
    }

    public final ErrorType getType() {
        return type;
    }

    public final String getMessage() {
        StringBuilder sb = new StringBuilder();

        if (description != null) {
            sb.append(description);
        } else {
            // The label key is built from the type name: a type of UNAVAILABLE_FONT gives the key
            // label.unavailable_font.
            sb.append(I18n.translateCurrent("label." + type.toString().toLowerCase()));
        }

        // Font errors never get a location suffix.
        if (type != ErrorType.UNAVAILABLE_FONT) {
            if (groupId != null && elementId != null) {
                // Page layout errors name the element by its translated label in parentheses
                // instead of adding a link.
                if (groupId.equals("PDF_PAGE_LAYOUT")) {
                    sb.append(" (" + I18n.translateCurrent("label.pdf_page_layout") + " - "
                            + I18n.translateCurrent("label." + elementId) + ")");
                } else {
                    // Positional arguments put the translated "view" label in as the link text and
                    // the escaped ids into the href and data attributes, so group g1 and element
                    // e2 give /r/editor/edit/g1#e2.
                    sb.append(String.format("<a href=\"/r/editor/edit/%2$s#%3$s\" data-group=\"%2$s\" target=\"_blank\" rel=\"noopener\" data-element=\"%3$s\">%1$s</a>",
                            I18n.translateCurrent("label.view"), StringEscapeUtils.escapeHtml4(groupId),
                            StringEscapeUtils.escapeHtml4(elementId)));
                }
            }
        }

        return sb.toString();
    }

    public final JsonObject toJson() {
        JsonObject value = new JsonObject();

        if (type != null) {
            value.put("type", type);
        }

        // Blank ids and a blank description are left out of the JSON, while the type is included
        // whenever it is set.
        if (StringUtils.isNotBlank(groupId)) {
            value.put("groupId", groupId);
        }

        if (StringUtils.isNotBlank(elementId)) {
            value.put("elementId", elementId);
        }

        if (StringUtils.isNotBlank(description)) {
            value.put("description", description);
        }

        return value;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        if (description != null) {
            sb.append(description);
        } else {
            sb.append(I18n.translateCurrent("label." + type.toString().toLowerCase()));
        }

        if (type != ErrorType.UNAVAILABLE_FONT) {
            if (groupId != null && elementId != null) {
                if (groupId.equals("PDF_PAGE_LAYOUT")) {
                    sb.append(" (" + I18n.translateCurrent("label.pdf_page_layout") + " - "
                            + I18n.translateCurrent("label." + elementId) + ")");
                } else {
                    // Unlike getMessage, the href here is only "#", so the location is carried
                    // only in the data-group and data-element attributes.
                    sb.append(String.format("<a href=\"#\" data-group=\"%2$s\" data-element=\"%3$s\">%1$s</a>",
                            I18n.translateCurrent("label.view"), StringEscapeUtils.escapeHtml4(groupId),
                            StringEscapeUtils.escapeHtml4(elementId)));
                }
            }
        }

        return sb.toString();
    }
}
