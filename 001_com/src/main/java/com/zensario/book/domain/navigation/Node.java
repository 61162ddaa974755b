/*
 * Base class for entries in a navigation tree. Each entry holds an id, an optional alias used as
 * its link target, a label, an optional number and an included marker. Subclasses supply a kind,
 * which is also the default style class. The display and heading methods build text from the
 * number and the label, and treat a label of "#" as an empty heading, shown as a localized
 * message.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class Node {

    private String id;
    private String alias;
    private String label;
    private String number;
    private String included;

    Node(String id, String alias, String label) {
        this(id, alias, label, null);
    }

    Node(ElementItem item, String caption, String number) {
        this(item.getId(), item.getContextId(), caption, number);
        this.included = item.getIncluded();
    }

    Node(String id, String alias, String label, String number) {
        this.id = id;
        this.alias = alias;
        this.label = label;
        this.number = number;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * The alias is used only when it is not blank and differs from the id.
     */
    public final String getTarget() {
        if (hasAlias()) {
            return this.alias;
        } else {
            return this.id;
        }
    }

    public final String getIncluded() {
        return this.included;
    }

    public final void setIncluded(String included) {
        this.included = included;
    }

    public final boolean hasAlias() {
        return StringUtils.isNotBlank(alias) && !id.equals(alias);
    }

    public final boolean isEmptyHeading() {
        return "#".equals(this.label);
    }

    public abstract String getKind();

    /**
     * With number "2.1" and label "Intro": PLAIN gives "2.1 Intro", HTML gives "2.1 <b>Intro</b>",
     * and IGNORE_NUMBERING or a blank number gives "Intro". Markup is stripped in every case.
     */
    public String getDisplayName(NameFormatType formatType) {
        if (this.isEmptyHeading()) {
            return I18n.getMessage("label.empty_step_heading");
        }

        if (formatType == NameFormatType.IGNORE_NUMBERING || StringUtils.isBlank(this.number)) {
            return AppUtils.stripAllMarkup(this.label);
        }

        if (formatType == NameFormatType.HTML) {
            return AppUtils.stripAllMarkup(this.number) + " <b>" + AppUtils.stripAllMarkup(this.label) + "</b>";
        } else {
            return AppUtils.stripAllMarkup(this.number + " " + this.label);
        }
    }

    public String getHeadingText() {
        if (this.isEmptyHeading()) {
            return I18n.getMessage("label.empty_step_heading");
        }

        if (StringUtils.isBlank(this.number)) {
            return AppUtils.stripAllMarkup(this.label);
        }

        // The number is joined with no separator and is not passed through stripAllMarkup. Only the
        // label is.
        return this.number + AppUtils.stripAllMarkup(this.label);
    }

    public String getStyleClasses() {
        return this.getKind();
    }

}
