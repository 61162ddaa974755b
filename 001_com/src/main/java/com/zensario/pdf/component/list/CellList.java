package com.zensario.pdf.component.list;

import com.zensario.css.CssRule;
import com.zensario.css.StyleSheet;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.style.DerivedStyle;
import com.zensario.pdf.style.PdfContext;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.StyleType;

import org.apache.commons.lang3.StringUtils;

/**
 * List container rendered inside a table cell or a styled block (e.g. a blockquote), with its own
 * prefixed style names. The {@link #classPrefix} tags every emitted class so these lists do not
 * collide with document-level lists, while {@link #listStyle} supplies the font size and color
 * copied into the prefixed list styles.
 * */
public final class CellList extends ListComponent {

  /** Prefix of every style name registered by this list (e.g. {@code cell}, {@code blockquote}). */
  private String classPrefix = "cell";
  /** Style of the enclosing block whose font size and color are copied into the list styles. */
  private ResolvedStyle listStyle;

  public CellList(final ResolvedStyle parentStyle, final String styleName, final ResolvedStyle listStyle) {
    super(parentStyle);

    // The "cell" initializer is always overwritten here by styleName.
    classPrefix = styleName;
    this.listStyle = listStyle;
  }

  /**
   * Resolves the given style, prepends the {@link #classPrefix} to every generated class name
   * (e.g. {@code cell} → {@code cell_ordered_list1}), and registers the prefixed number styles while
   * they still resolve to the default style.
   */
  @Override
  protected final String resolveStyle(final StyleType type) {
    String className = super.resolveStyle(type);

    if (StringUtils.isNotBlank(className)) {
      final String search = "class=\"";
      final String replace = search + classPrefix + "_";

      // Every occurrence is prefixed. For example, class="ordered_list1" becomes
      // class="cell_ordered_list1".
      className = className.replace(search, replace);

      // A lookup that falls back to the context's default style means the prefixed number styles
      // are not registered yet. Only ordered_list1_n is checked, and it stands for all six.
      if (findStyle(classPrefix + "_ordered_list1_n") == getDocument().getContext().getDefaultStyle()) {
        registerListStyles();
      }
    }

    return className;
  }

  /**
   * Duplicates each base list style's number class ({@code _n}) under the {@link #classPrefix}
   * namespace. Ordered lists take the enclosing style's color and font size, blockquote lists its
   * color; each duplicate keeps the numbering width of its base style.
   */
  private void registerListStyles() {
    final String[] listTypes = {"ordered_list1", "ordered_list2", "ordered_list3", "unordered_list1", "unordered_list2", "unordered_list3"};

    for (final String listType : listTypes) {
      final ResolvedStyle listStyle = findStyle(listType + "_n");
      final DerivedStyle newStyle = new DerivedStyle(listStyle);

      // Only ordered styles (names not starting with "un") take the enclosing color and font size;
      // unordered ones keep the base font size.
      if (!listType.startsWith("un")) {
        newStyle.setColor(this.listStyle.getColor());
        newStyle.setFontSize(this.listStyle.getFontSize());
      }

      // For blockquote containers the color is copied to all six styles, unordered ones included.
      if ("blockquote".equals(classPrefix)) {
        newStyle.setColor(this.listStyle.getColor());
      }

      getDocument().getContext().registerStyle(classPrefix + "_" + listType + "_n", newStyle);

      // This runs on the instance already registered, so the registered style gets the base
      // style's numbering width.
      newStyle.updateNumberingWidth(listStyle.getNumberingWidth());
    }
  }

  /**
   * Assigns a level-specific {@code ordered_listN} / {@code unordered_listN} style to the item's
   * paragraph. For {@code blockquote} containers, registers a prefixed derived style on first use
   * with the enclosing style's font size and color; otherwise derives a style with the enclosing
   * font size and reads the per-level {@code margin-left} from the stylesheet.
   */
  @Override
  protected final void applyStyle(final ListEntry entry, final PdfComponent component) {
    // A blockquote derives one style per level name, registers it on first use, and then reuses
    // the registered instance.
    if ("blockquote".equals(classPrefix)) {
      final ListLevel level = entry.getLevel();
      final String listType = level.getStyleName(entry.isOrdered());
      final String styleName = String.format("%s_%s", classPrefix, listType);

      findStyle(styleName);

      final PdfContext pdfContext = getDocument().getContext();

      if (!pdfContext.hasStyle(styleName)) {
        final DerivedStyle derivedStyle = new DerivedStyle(findStyle(listType));

        derivedStyle.setFontSize(listStyle.getFontSize());
        derivedStyle.setColor(listStyle.getColor());

        pdfContext.registerStyle(styleName, derivedStyle);
      }

      component.setStyle(pdfContext.lookupStyle(styleName));

      return;
    }

    final ListLevel level = entry.getLevel();
    // Other prefixes build a fresh unregistered style on every call, so nothing is shared between
    // entries.
    final DerivedStyle currentStyle = new DerivedStyle(findStyle(level.getStyleName(entry.isOrdered())));

    currentStyle.setFontSize(listStyle.getFontSize());

    final PdfContext pdfContext = currentStyle.getContext();
    final StyleSheet styleSheet = pdfContext.getStyleSheet();

    if (styleSheet != null) {
      // This yields selectors such as "table ol ol li" for the second ordered level.
      String ruleName = "table " + level.getRuleName(entry.isOrdered());
      final CssRule cssRule = styleSheet.findRule(ruleName);

      if (cssRule != null) {
        final String marginProperty = "margin-left";
        final String margin = cssRule.getPropertyValue(marginProperty);

        if (margin != null && margin.endsWith("pt")) {
          // All characters except digits and the decimal point are stripped, so "12pt" gives 12.
          final float marginValue = Float.valueOf(margin.replaceAll("[^\\d.]", ""));

          currentStyle.setMarginLeft(marginValue);
        }
      }
    }

    component.setStyle(currentStyle);
  }
}
