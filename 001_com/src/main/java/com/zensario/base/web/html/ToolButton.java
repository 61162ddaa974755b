package com.zensario.base.web.html;

/**
 * Plain name/label holder; the panel argument is not stored.
 */
final class ToolButton {

    String name;
    String label;

    ToolButton(SimpleToolPanel panel, String name, String label) {
        this.name = name;
        this.label = label;
    }
}
