/*
 * Turns a heading or caption style into its number text, advancing that level's counter in the
 * thread's NumberingContext and filling placeholders. A style's numbering format and list style
 * type become the format and style fields. renderFormatted formats the counter and stores the
 * result back in the context with setValue. It then substitutes ${n}, the part, chapter and
 * appendix placeholders, and ${h1_n} to ${h5_n} from values already stored there. As a result, a
 * heading rendered earlier supplies the values that later headings' placeholders read.
 */
package com.zensario.theme.context;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Theme;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A heading number helper that increments the numbering counter and renders
 * the formatted value.
 */
public final class HeadingNumbering {
   /**
    * Keys are already regex-quoted so they can be passed straight to replaceAll as literal
    * placeholder patterns.
    */
   private static Map<String, StyleType> placeholders = new HashMap<String, StyleType>();

   static {
      placeholders.put(Pattern.quote("${h1_n}"), StyleType.HEADING1);
      placeholders.put(Pattern.quote("${h2_n}"), StyleType.HEADING2);
      placeholders.put(Pattern.quote("${h3_n}"), StyleType.HEADING3);
      placeholders.put(Pattern.quote("${h4_n}"), StyleType.HEADING4);
      placeholders.put(Pattern.quote("${h5_n}"), StyleType.HEADING5);
   }

   /**
    * Picks the theme by output mode: PDF and preview both use the PDF theme, otherwise EPUB,
    * otherwise web. It then renders with increment and drops the returned text, so the lasting
    * effect is the advanced counter and the value stored in the context.
    */
   public static void apply(StyleType level) {
      NumberingContext context = NumberingContext.current();
      Book book = context.getBook();
      if (book == null) {
         // A missing book is reported with this message before any theme lookup.
         throw new NullPointerException("book_is_null");
      }
      Theme theme;
      if (context.isPdfMode() || context.isPreviewMode()) {
         theme = book.getPdfTheme();
      } else if (context.isEpub()) {
         theme = book.getEpubTheme();
      } else {
         theme = book.getWebTheme();
      }
      Style element = theme.addJoined(level);
      HeadingNumbering helper = new HeadingNumbering(element);
      helper.renderCurrent(true);
   }

   private StyleType level;
   private String format;
   private ListStyleType style;

   public HeadingNumbering(Style themeElement) {
      this(themeElement.getType(), themeElement.getPropertyValue(PropertyType.NUMBERING_FORMAT),
         themeElement.getPropertyValue(PropertyType.LIST_STYLE_TYPE));
   }

   public HeadingNumbering(StyleType level, String format, String styleName) {
      this.level = level;
      this.format = format;
      // An unknown style name makes valueOf throw; the error is printed and style stays null, so
      // rendering then falls back to the plain format.
      if (styleName != null) {
         try {
            this.style = ListStyleType.valueOf(styleName.toUpperCase());
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   public final String renderCurrent() {
      NumberingContext context = NumberingContext.current();
      return renderWith(context);
   }

   public final String renderWith(NumberingContext context) {
      // The counter advances before the format check, so levels without any numbering still count.
      context.incrementCounter(level);
      if (!hasFormat()) {
         return "";
      }
      // With no style, or with NONE, the format is returned as it is, with no placeholder
      // substitution and no value stored in the context.
      if (style == null || style == ListStyleType.NONE) {
         if (format != null) {
            return format;
         } else {
            return "";
         }
      }
      String formatted = renderFormatted(context, false);
      // Wraps the text in a span whose class is the lowercased level text followed by _n.
      return String.format("<span class=\"%s\">%s</span>", level.toString().toLowerCase() + "_n", formatted);
   }

   public final String renderCurrentAdvanced() {
      NumberingContext context = NumberingContext.current();
      return renderFormatted(context, true);
   }

   public final String renderCurrent(boolean increment) {
      NumberingContext context = NumberingContext.current();
      return renderFormatted(context, increment);
   }

   public final String renderAdvanced(NumberingContext context) {
      return renderFormatted(context, true);
   }

   /**
    * Example: the format "${chapter_n}.${n}" with the DECIMAL style, a counter of 2 after the
    * increment and a stored chapter value of "3" in a main chapter yields "3.2". Levels with no
    * stored value read "0".
    */
   public final String renderFormatted(NumberingContext context, boolean increment) {
      if (!hasFormat()) {
         return "";
      }
      if (increment) {
         context.incrementCounter(level);
      }
      // hasFormat passed, so when style is null the format is non-null here.
      if (style == null) {
         return format;
      }
      String data = style.formatValue(context.getCounter(level));
      // The value is stored before substitution, so this level's own ${hN_n} placeholder and later
      // lower levels see the new value.
      context.setValue(level, data);
      if (format != null) {
         data = format.replaceAll(Pattern.quote("${n}"), data);
      }
      Chapter chapter = context.getChapter();
      // With no chapter or a main chapter, all three placeholders are filled. A non-main appendix
      // blanks ${part_n} and uses the appendix value for both the chapter and appendix
      // placeholders. Any other non-main chapter leaves those placeholders untouched.
      if (chapter != null && !chapter.isMain()) {
         if (chapter.isAppendix()) {
            data = data.replaceAll(Pattern.quote("${part_n}"), "");
            data = data.replaceAll(Pattern.quote("${chapter_n}"), context.getValue(StyleType.APPENDIX_TITLE));
            data = data.replaceAll(Pattern.quote("${appendix_n}"), context.getValue(StyleType.APPENDIX_TITLE));
         }
      } else {
         data = data.replaceAll(Pattern.quote("${part_n}"), context.getValue(StyleType.PART_TITLE));
         data = data.replaceAll(Pattern.quote("${chapter_n}"), context.getValue(StyleType.CHAPTER_TITLE));
         data = data.replaceAll(Pattern.quote("${appendix_n}"), context.getValue(StyleType.APPENDIX_TITLE));
      }
      for (Map.Entry<String, StyleType> entry : placeholders.entrySet()) {
         data = data.replaceAll(entry.getKey(), context.getValue(entry.getValue()));
      }
      return data;
   }

   private boolean hasFormat() {
      return (format != null) || (style != null);
   }

   // Names that other callers use for the members above.

   public final String format(NumberingContext context) {
      // Each alias here delegates to renderAdvanced, so every call increments the level's counter.
      return renderAdvanced(context);
   }

   public final String getCaptionNumber(NumberingContext context) {
      return renderAdvanced(context);
   }

   public final String render(NumberingContext context) {
      return renderAdvanced(context);
   }

   public final String renderText(NumberingContext context) {
      return renderAdvanced(context);
   }
}
