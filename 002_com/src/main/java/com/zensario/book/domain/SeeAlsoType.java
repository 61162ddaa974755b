package com.zensario.book.domain;

/**
 * A BOOK entry's link holds an id, resolved in SeeAlso; GROUP makes SeeAlso.isGroup true. A TASK
 * entry's link holds a task id.
 */
public enum SeeAlsoType {

  BOOK,

  WEB,

  GROUP,

  TASK;
}
