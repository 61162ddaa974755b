package com.zensario.json;

/**
 * The kinds of syntax error that JsonParser reports.
 */
public enum JsonError {
    SYNTAX_ERROR,
    UNEXPECTED_TOKEN,
    UNSUPPORTED_VALUE,
    OBJECT_UNSTARTED,
    OBJECT_UNCLOSED,
    OBJECT_NAME_SYNTAX_ERROR,
    ARRAY_UNSTARTED,
    ARRAY_UNCLOSED,
    STRING_UNCLOSED
}
