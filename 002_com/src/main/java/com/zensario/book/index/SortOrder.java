/*
 * Sort orders for index keys: letter-by-letter ignores spaces, word-by-word keeps them.
 */
package com.zensario.book.index;

public enum SortOrder
{
    LETTER_BY_LETTER,
    WORD_BY_WORD;
}
