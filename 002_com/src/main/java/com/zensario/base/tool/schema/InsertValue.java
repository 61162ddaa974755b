package com.zensario.base.tool.schema;

import com.zensario.util.AppEnvironment;

final class InsertValue {

    Column column;

    String value;

    private ChapterBuilder owner;


    InsertValue(ChapterBuilder owner,final Column column, final String value) {
        this.column = column;
        // the placeholder is replaced by a freshly generated token
        this.value = value.equals("#{uuid}") ? AppEnvironment.randomHexToken() : value;
    }
}
