package com.zensario.book.glossary;

/**
 * Declares common method for entity's name.
 */
public interface Named {

  /**
   * UIInitialSounds groups items by the initial of this name.
   */
  String getName();

}
