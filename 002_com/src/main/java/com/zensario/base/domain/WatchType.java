/*
 * Kinds of subject a Watch can follow; Watch.setValue parses these names case-insensitively.
 */
package com.zensario.base.domain;

public enum WatchType {

    BOOK, QUESTION
}
