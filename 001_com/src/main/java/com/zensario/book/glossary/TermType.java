package com.zensario.book.glossary;

/**
 * Kind of a term list and of its terms: a glossary or a list of abbreviations.
 */
public enum TermType {
  GLOSSARY,
  ABBREVIATION
}
