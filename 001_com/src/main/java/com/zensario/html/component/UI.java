/*
 * Option flags passed to UI components, plus static helpers for building hrefs, visiting language
 * keys and growing option arrays. Eight of the constants are size options, which getSize maps to
 * CSS font-size keywords.
 */
package com.zensario.html.component;

import com.zensario.util.AppUtils;

import java.util.Map;
import java.util.function.Consumer;

public enum UI {

    ACTION,
    ADD_FILTER,
    ALL,
    ALREADY_ADDED,
    CODE,
    CLOSED,
    CONTEXT_MENU,
    DRAGGABLE,
    DISABLED,
    DISPLAY_BLOCK,
    DISPLAY_INLINE,
    ESCAPE,
    FIXED,
    FRAGMENT,
    HAS_ADDITIONAL,
    HAS_TITLE,
    HIDE,
    HIDE_CHILD,
    LINK,
    LINKS_TO_BOTTOM,
    LOCALE,
    MARKDOWN,
    NEW_WINDOW,
    NEW_WINDOW_WITH_ICON,
    NEW_WINDOW_PLAIN,
    NUMBER,
    OPENED,
    PANEL,
    PASSWORD,
    PLAIN,
    POSITIVE,
    REQUIRED,
    ROOT,
    SELECTABLE,
    SELECTED,
    SIMPLE,
    TIME,
    TIME_ZONE,
    UPLOAD,
    UN_CHECKABLE,
    XX_SMALL,
    X_SMALL,
    SMALLER,
    MEDIUM,
    LARGE,
    LARGER,
    X_LARGE,
    XX_LARGE;

    /**
     * Leaves "#", paths under /r/ and anything starting with "http" unchanged, and routes the rest
     * through the #/r hash prefix. Both "/docs" and "docs" become "#/r/docs". Null yields null.
     */
    public static String getHref(String uri) {
        if (uri == null) {
            return null;
        }
        if (uri.equals("#") || uri.startsWith("/r/") || uri.startsWith("http")) {
            return uri;
        }
        if (uri.startsWith("/")) {
            return "#/r" + uri;
        }
        return "#/r/" + uri;
    }

    /**
     * Passes only the keys of AppUtils.getLanguageNames to the consumer, in that map's iteration
     * order.
     */
    public static void eachLanguge(Consumer<String> consumer) {
        for (Map.Entry<String, String> lang : AppUtils.getLanguageNames().entrySet()) {
            consumer.accept(lang.getKey());
        }
    }

    /**
     * Returns a new array one element longer with the option at the end, leaving the input
     * untouched. A null array gives a one-element array, so callers can start from null.
     */
    public static UI[] append(UI[] options, UI option) {
        if (options == null) {
            UI[] newOptions = new UI[1];
            newOptions[0] = option;
            return newOptions;
        }
        UI[] newOptions = new UI[options.length + 1];
        System.arraycopy(options, 0, newOptions, 0, options.length);
        newOptions[options.length] = option;
        return newOptions;
    }

    public final boolean isSizeOption() {
        switch (this) {
            case XX_SMALL:
            case X_SMALL:
            case SMALLER:
            case MEDIUM:
            case LARGE:
            case LARGER:
            case X_LARGE:
            case XX_LARGE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Non-size constants return null; isSizeOption tells which constants have a size.
     */
    public final String getSize() {
        switch (this) {
            case XX_SMALL:
                return "xx-small";
            case X_SMALL:
                return "x-small";
            case SMALLER:
                return "smaller";
            case MEDIUM:
                return "medium";
            case LARGE:
                return "large";
            case LARGER:
                return "larger";
            case X_LARGE:
                return "x-large";
            case XX_LARGE:
                return "xx-large";
            default:
                return null;
        }
    }
}
