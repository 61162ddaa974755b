package com.zensario.book.domain;

import com.zensario.base.tool.diff.Differ;
import com.zensario.base.tool.diff.HtmlDiffer;
import com.zensario.base.tool.diff.LineDiffer;
import com.zensario.base.tool.diff.ParagraphDiffer;
import com.zensario.base.tool.diff.SearchSide;
import com.zensario.base.tool.diff.StringDiffer;
import com.zensario.base.tool.diff.UnsupportedDiffer;
import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers for element titles and revision diffs.
 */
public final class ElementDiffHelper {

  private ElementDiffHelper() {}

  /**
   * Returns the title for an element.
   */
  public static String getElementTitle(ChapterElement element) {
    // Null is rejected with the message "element_is_null".
    if (element == null) {
      throw new NullPointerException("element_is_null");
    }
    String elementTitle = null;
    // get element title
    if (element.isImage()) {
      // An empty caption leaves the image title null.
      String caption = element.getConfigValue("caption");
      if (StringUtils.isNotEmpty(caption)) {
        elementTitle = caption;
      }
    } else if (element.isTable()) {
      // get table title
      Element rootNode = new DocumentParser(element.getContent()).parse().firstChild();
      Element captionNode = rootNode.firstChild();
      if (captionNode != null && captionNode.getName().equals("caption")) {
        String caption = captionNode.toString();
        if (StringUtils.isNotEmpty(caption)) {
          elementTitle = caption;
        }
      }
    } else if (element.isCode()) {
      // get code title
      String code = element.getContent();
      // "$r_title(Main)\nbody" yields "Main". Without ")\n" there is no title.
      if (code != null && code.startsWith("$r_title(")) {
        int titleEndIdx = code.indexOf(")\n");
        if (titleEndIdx > 0) {
          elementTitle = code.substring(0, titleEndIdx).substring("$r_title(".length());
        }
      }
    } else {
      // Other elements use their whole content as the title.
      elementTitle = element.getContent();
    }

    // strip html tags
    if (elementTitle != null) {
      // Tags are stripped from every title kind.
      elementTitle = AppUtils.stripAllMarkup(elementTitle);
    }

    return elementTitle;
  }

  /**
   * Whether two versions can be merged.
   *
   * @param tmp1 the first element
   * @param tmp2 the second element
   * @return {@code true} if both elements are mergeable, {@code false} otherwise
   */
  public static boolean isMergeable(ChapterElement tmp1, ChapterElement tmp2) {
    // Mergeable only when the older and newer styles pick the same differ and it is supported. A
    // style change such as list to table is not mergeable.
    ChapterElement older = tmp1;
    ChapterElement newer = tmp2;
    Differ diff = diffFor(older, newer, SearchSide.OLD);
    Differ diff2 = diffRecent(older, newer);
    if (diff2.getClass() != diff.getClass()) {
      return false;
    }
    if (diff2 instanceof UnsupportedDiffer) {
      return false;
    }
    if (diff instanceof UnsupportedDiffer) {
      return false;
    }
    return true;
  }

  /**
   * Finds differences between two revisions.
   *
   * @param origElement the first element version to inspect
   * @param newElement the second element version to inspect
   *
   * @return a {@code Differ} object containing the differences between {@code origElement} and {@code newElement}
   */
  public static Differ diffRecent(ChapterElement origElement, ChapterElement newElement) {
    return diffFor(origElement, newElement, SearchSide.RECENT);
  }

  /**
   * Returns a {@code Differ} object between two versions.
   *
   * @param origElement the first element version to inspect
   * @param newElement the second element version to inspect
   * @param side the element version to base the {@code Differ} class determination on
   * @return a {@code Differ} object containing all differences
   */
  private static Differ diffFor(ChapterElement origElement, ChapterElement newElement, SearchSide side) {
    // Side selects whose style chooses the differ. Both contents are always compared.
    StyleType style;
    if (side == SearchSide.OLD) {
      style = origElement.getStyleType();
    } else {
      style = newElement.getStyleType();
    }

    // Tables diff as HTML, lists by line and definition lists by paragraph. Everything else is
    // compared as a string.
    if (style.isSpecialBlock()) {
      // special blocks are not compared
      return new UnsupportedDiffer();
    }
    if (style == StyleType.IMAGE) {
      return new UnsupportedDiffer();
    }
    if (style == StyleType.TABLE) {
      return new HtmlDiffer(origElement.getContent(), newElement.getContent());
    }
    if (style == StyleType.ORDERED_LIST) {
      return new LineDiffer(origElement.getContent(), newElement.getContent());
    }
    if (style == StyleType.UNORDERED_LIST) {
      return new LineDiffer(origElement.getContent(), newElement.getContent());
    }
    if (style == StyleType.DEFINITION_LIST) {
      return new ParagraphDiffer(origElement.getContent(), newElement.getContent());
    }

    // basic string compare
    return new StringDiffer(origElement.getContent(), newElement.getContent());
  }

  /**
   * Finds differences between the captions of two revisions.
   *
   * @param origElement the first element version to inspect
   * @param newElement the second element version to inspect
   * @return a {@link StringDiffer} object containing the differences between the captions
   */
  public static Differ diffCaption(ChapterElement origElement, ChapterElement newElement) {
    // the recent style decides
    StyleType style = newElement.getStyleType();

    // Only image captions are compared, and the recent style decides even if the older version was
    // no image.
    if (style == StyleType.IMAGE) {
      // get recent caption
      String newCaption = "";
      // Only the exact value "true" omits the caption. An omitted or missing caption compares as
      // empty.
      boolean noLegend = "true".equals(newElement.getConfigValue("omit_caption"));
      if (!noLegend) {
        String tmp = newElement.getConfigValue("caption");
        newCaption = (tmp != null ? tmp : "");
      }
      String oldCaption = "";
      boolean noLegend2 = "true".equals(origElement.getConfigValue("omit_caption"));
      if (!noLegend2) {
        String tmp = origElement.getConfigValue("caption");
        oldCaption = (tmp != null ? tmp : "");
      }
      // compare
      return new StringDiffer(oldCaption, newCaption);
    }
    // no legends for other style types
    return new UnsupportedDiffer();
  }
}
