/*
 * Holds one filter parameter: its value, display name, sort position and JDBC type code, read
 * through package-private getters.
 */
package com.zensario.model.filter;

import com.zensario.model.Model;

public class FilterParam extends Model {

    private static final long serialVersionUID = 1123292503079659500L;

    private int sort;
    private int jdbcType;
    private String param;
    private String name;

    /**
     * The value is the field named param.
     */
    String getValue() {
        return param;
    }

    int getSort() {
        return sort;
    }

    int getJdbcType() {
        return jdbcType;
    }

    String getName() {
        return name;
    }
    
}
