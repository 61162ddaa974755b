package com.zensario.base.domain;

import com.zensario.model.VersionedModel;

public class ServerId extends VersionedModel {

    private static final long serialVersionUID = -8285975839617311352L;

    private String value;

    public String getValue() {
        return value;
    }

    private void setValue(String aValue) {
        value = aValue;
    }
}
