/*
 * Lists statement kinds by the one-letter codes that SqlBuilder.getTypeCode produces; getType maps
 * a code back to its constant and returns null for an unknown code.
 */
package com.zensario.model.executor;

import org.apache.commons.lang3.StringUtils;

public enum QueryType {
    
    INSERT("I"),
    UPDATE("U"),
    DELETE("D"),
    RENAME("R"),
    SELECT("S");
    
    private final String code;

    private QueryType(String code) {
        this.code = code;
    }
    
    public static QueryType getType(String typeCode) {
        for (QueryType type : QueryType.values()) {
            if (StringUtils.equals(type.code, typeCode)) {
                return type;
            }
        }
        return null;
    }
}
