/*
 * Eight output formats, from ALL and EDIT to FIGURE.
 */
package com.zensario.book.domain;

public enum OutputFormat
{
  ALL, EDIT, WEB, PDF, EPUB, WORD, HTML, FIGURE;

  private OutputFormat()
  {
  }
}
