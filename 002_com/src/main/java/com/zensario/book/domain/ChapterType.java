package com.zensario.book.domain;

/**
 * Types of book chapters.
*/
public enum ChapterType {

  TITLE,
  TOC,
  LIST_OF_FIGURES,
  LIST_OF_TABLES,
  LIST_OF_CODES,
  FOREWORD,
  PREFACE,
  ACKNOWLEDGMENTS,
  FRONT_CHAPTER,
  CHAPTER,
  PART,
  APPENDIX,
  GLOSSARY,
  BIBLIOPGRAPHY,
  INDEX,
  BACK_CHAPTER;

  /**
   * Returns {@code true} if the chapter type is numbered, otherwise {@code false}.
   */
  public final boolean isNumbered() {
    // isNumbered and isListable exclude the same six types.
    return this != TITLE && this != TOC && this != LIST_OF_FIGURES && this != LIST_OF_TABLES && this != LIST_OF_CODES && this != INDEX;
  }

  /**
   * Returns {@code true} if the chapter type is referenceable, otherwise {@code false}.
   */
  public final boolean isReferenceable() {
    // Unlike isNumbered, INDEX stays referenceable.
    return this != TITLE && this != TOC && this != LIST_OF_FIGURES && this != LIST_OF_TABLES && this != LIST_OF_CODES;
  }

  /**
   * Returns {@code true} if the chapter type is listed, otherwise {@code false}.
   */
  public final boolean isListable() {
    return this != TITLE && this != TOC && this != LIST_OF_FIGURES && this != LIST_OF_TABLES && this != LIST_OF_CODES && this != INDEX;
  }

  /**
   * Returns {@code true} if the chapter is a front matter, otherwise {@code false}.
   */
  public final boolean isFrontSection() {
    // Foreword, preface, acknowledgments and front chapters are front matter and are still
    // numbered.
    return this == TITLE || this == TOC || this == LIST_OF_FIGURES || this == LIST_OF_TABLES || this == LIST_OF_CODES || this == FOREWORD || this == PREFACE || this == ACKNOWLEDGMENTS || this == FRONT_CHAPTER;
  }

  /**
   * Returns {@code true} if the chapter is main content, otherwise {@code false}.
   */
  public final boolean isMainContent() {
    return this == CHAPTER || this == PART;
  }

  /**
   * Returns {@code true} if the chapter is a back section, otherwise {@code false}.
   */
  public final boolean isBackSection() {
    // INDEX belongs to the back section but is neither numbered nor listed.
    return this == APPENDIX || this == GLOSSARY || this == BIBLIOPGRAPHY || this == INDEX || this == BACK_CHAPTER;
  }
}
