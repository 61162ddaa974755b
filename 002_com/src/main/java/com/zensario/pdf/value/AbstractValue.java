package com.zensario.pdf.value;

public abstract class AbstractValue {
    private String name;

    /**
     * Name is stored as given; NullValue passes null, so getName may return null.
     */
    protected AbstractValue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String formatLabel() {
        return getName();
    }

    /**
     * The label as the text shows it: for a footnote, its number and text ("3. text").
     */
    public String getContent() {
        return formatLabel();
    }
}
