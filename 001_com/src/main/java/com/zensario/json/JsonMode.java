/*
 * Enumerates three JSON modes; the constants carry no data or methods.
 */
package com.zensario.json;

public enum JsonMode {
    API,
    API_LIST,
    SIMPLE
}
