package com.zensario.book.domain;

/**
 * Each constant names the source and target kinds of a copy, as in TAG_2_BOOK.
 */
public enum BookCopyType {
    BOOK_2_BOOK, BOOK_2_TAG, BOOK_2_TRANSLATE, TAG_2_BOOK
}
