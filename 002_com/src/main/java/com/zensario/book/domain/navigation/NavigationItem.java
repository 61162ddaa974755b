/*
 * Holds the shared state of a navigation entry (id, optional target, number string, optional
 * prefix and label) and derives from it the lookup key and the heading text. Subclasses only
 * supply getType. The key prefers a non-blank target that differs from the id. The heading shows a
 * localized placeholder when the number is "#".
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppEnvironment;

import org.apache.commons.lang3.StringUtils;

/**
 * Abstraction of a navigation element.
 */
public abstract class NavigationItem {
    private String id;
    private String target;
    private String number;
    private String prefix;
    private String label;

    NavigationItem(final String id, final String target, final String number) {
        this(id, target, number, null);
    }

    NavigationItem(
            final ElementSnapshot element,
            final String number,
            final String type) {
        // The snapshot's label() becomes the id, its context id the target and the type argument
        // the prefix. The label is set afterwards from getIncluded(), because the delegated
        // constructor does not set it.
        this(element.label(), element.getContextId(), number, type);
        this.label = element.getIncluded();
    }

    NavigationItem(
            final String id,
            final String target,
            final String number,
            final String prefix) {
        this.id = id;
        this.target = target;
        this.number = number;
        this.prefix = prefix;
    }

    /** Returns locator */
    public final String getId() {
        return id;
    }

    /** Returns the key used for unique identification. */
    public final String getKey() {
        // Example: id "a" with target "b" gives key "b"; a blank target, or a target equal to "a",
        // gives key "a".
        return hasDistinctTarget()
                ? target
                : id;
    }

    /** Returns the optional label. */
    public final String getLabel() {
        return label;
    }

    /**
     * Stores the label for this navigation item.
     */
    public final void setLabel(final String value) {
        label = value;
    }

    /** Indicates whether a distinct reference target exists */
    public final boolean hasDistinctTarget() {
        // equals is called on id, so a null id with a non-blank target throws
        // NullPointerException.
        return StringUtils.isNotBlank(target) && !id.equals(target);
    }

    /** Returns the heading used for a navigation link. */
    public final String getHeading() {
        if (isUnnumbered()) {
            return I18n.getText("label.empty_step_heading");
        }
        else if (StringUtils.isEmpty(prefix)) {
            return AppEnvironment.stripHtmlTags(number);
        }
        else {
            // Example: prefix "Figure" and number "3.2" give "Figure 3.2", with tags stripped from
            // the joined text.
            return AppEnvironment.stripHtmlTags(prefix + " " + number);
        }
    }

    private String getPlainHeading() {
        if (isUnnumbered()) {
            return I18n.getText("label.empty_step_heading");
        }
        else if (StringUtils.isEmpty(prefix)) {
            return AppEnvironment.stripHtmlTags(number);
        }
        else {
            // Unlike getHeading, no space is inserted and only the number passes through
            // stripHtmlTags, so the prefix keeps any markup.
            return (prefix + AppEnvironment.stripHtmlTags(number));
        }
    }

    private void setNumber(final String s) {
        number = s;
    }

    /** Indicates whether the number is the "#" placeholder. */
    public final boolean isUnnumbered() {
        return "#".equals(number);
    }

    public abstract String getType();

    public String getTypeName() {
        return getType();
    }
}
