/*
 * Renders nothing: any theme and output format give an empty string, and no Word styles are added.
 */
package com.zensario.book.domain.element;

import com.zensario.book.domain.OutputFormat;
import com.zensario.theme.Theme;

/**
 * A renderer that does nothing.
 */
public class NoOpRenderer extends ElementRenderer {

  @Override
  public final String renderForTarget(final Theme theme, final OutputFormat outputMode) {
    return "";
  }

  @Override
  public void addStyles(com.zensario.word.part.StyleSheet styleSheet) {
  }
}
