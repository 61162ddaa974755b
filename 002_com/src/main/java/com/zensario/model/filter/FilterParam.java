/*
 * Holds one typed filter parameter: a name, its value kept as a string, a java.sql.Types code for
 * the value's SQL type, and a sort position assigned by FilterInfo.
 */
package com.zensario.model.filter;

import com.zensario.model.Model;

import java.sql.Timestamp;
import java.sql.Types;

public class FilterParam extends Model {
    private static final long serialVersionUID = 1123292503079659500L;
    private int jdbcType;
    private String param;
    private String name;
    private int sort;

    public FilterParam() {
    }

    private FilterParam(String name, String param) {
        this(name, param, false);
    }

    /**
     * The boolean argument is not read, so both string constructors store the value with VARCHAR.
     */
    private FilterParam(String name, String param, boolean ignored) {
        this.name = name;
        this.jdbcType = Types.VARCHAR;
        this.param = param;
    }

    /**
     * Each typed constructor picks the matching java.sql.Types code and stores the value through
     * toString, so the argument must not be null; a Long of 5 is stored as "5" with BIGINT.
     */
    private FilterParam(String name, Timestamp param) {
        this.name = name;
        jdbcType = Types.TIMESTAMP;
        this.param = param.toString();
    }

    private FilterParam(String name, Long param) {
        this.name = name;
        jdbcType = Types.BIGINT;
        this.param = param.toString();
    }

    private FilterParam(String name, Integer param) {
        this.name = name;
        jdbcType = Types.INTEGER;
        this.param = param.toString();
    }

    private FilterParam(String name, Double param) {
        this.name = name;
        jdbcType = Types.DOUBLE;
        this.param = param.toString();
    }

    String getValue() {
        return param;
    }

    private void setValue(String param) {
        this.param = param;
    }

    int getSort() {
        return sort;
    }

    /**
     * Package-visible so FilterInfo can set the position while adding parameters; until then the
     * sort stays at its default of 0.
     */
    final void setSort(int sort) {
        this.sort = sort;
    }

    int getJdbcType() {
        return jdbcType;
    }

    private void setJdbcType(int jdbcType) {
        this.jdbcType = jdbcType;
    }

    String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }
}
