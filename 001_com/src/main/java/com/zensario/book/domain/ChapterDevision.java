/*
 * Book division a chapter falls in, as derived by Chapter.getDevision.
 */
package com.zensario.book.domain;

public enum ChapterDevision {
    FRONT_MATTER, TEXT, BACK_MATTER
    }
