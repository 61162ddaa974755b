/*
 * Model wrapping one string value, readable through getValue; its only setter is private.
 */
package com.zensario.base.domain;

import com.zensario.model.Model;

public class ServerId extends Model {

    private static final long serialVersionUID = -8285975839617311352L;

    private String value;

    public String getValue() {
        return value;
    }

    private void setValue(String aValue) {
        value = aValue;
    }
}
