package com.zensario.book.domain;

/**
 * A BOOK entry's link holds an id, resolved in SeeAlso; GROUP makes SeeAlso.isGroup true.
 */
public enum SeeAlsoType {

  BOOK,

  WEB,

  GROUP;
}
