/*
 * A USER_STYLE style whose type name and selector both return the name passed to the constructor.
 */
package com.zensario.theme;

public final class UserStyle extends Style {

    private String styleName;

    public UserStyle(String styleName) {
        super(StyleType.USER_STYLE);
        this.styleName = styleName;
    }

    @Override
    public final String getTypeName() {
        return this.styleName;
    }

    @Override
    public final String getSelector() {
        return this.styleName;
    }
}
