/*
 * Enumerates list and heading numbering styles, each with a display label and a CSS keyword, and
 * formats a counter value in that style. Bullet styles ignore the number and return their fixed
 * glyph, while the Roman and CJK styles delegate to RomanNumerals and ChineseNumerals.
 */
package com.zensario.theme.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines how a list item is formatted (numbering or bullet format).
 */
public enum ListStyleType {
   NONE("NONE", "none"),
   DECIMAL("1, 2, 3, ...", "decimal"),
   DECIMAL_LEADING_ZERO("01, 02, 03, ...", "decimal-leading-zero"),
   LOWER_ALPHA("a, b, c, ...", "lower-alpha"),
   UPPER_ALPHA("A, B, C, ...", "upper-alpha"),
   LOWER_ROMAN("ⅰ, ⅱ, ⅲ, ...", "lower-roman"),
   UPPER_ROMAN("Ⅰ, Ⅱ, Ⅲ, ...", "upper-roman"),
   CJK_IDEOGRAPHIC("一, 二, 三, ...", "cjk-ideographic"),
   DISC("Bullet ●", "disc"),
   CIRCLE("Bullet ○", "circle"),
   SQUARE("Bullet ■", "square"),
   DASH("Dash -","dash");

   private static final int ALPHABET_SIZE = 26;
   /**
    * One below the letter code, so index 1 maps to A and index 26 to Z.
    */
   private static final int CODE_BIG_A = "A".charAt(0) - 1;
   private static final int CODE_SMALL_A = "a".charAt(0) - 1;

   /**
    * Only the four bullet styles have entries; formatValue casts the looked-up value to String.
    */
   private static final Map bullets = new HashMap();

   static {
      bullets.put(ListStyleType.DISC, "●");
      bullets.put(ListStyleType.CIRCLE, "○");
      bullets.put(ListStyleType.SQUARE, "■");
      bullets.put(ListStyleType.DASH, "-");
   }

   private String label;
   private String cssKeyword;

   /**
    * Leaves cssKeyword null; every constant here uses the two-argument form.
    */
   ListStyleType(String text) {
      this.label = text;
   }

   ListStyleType(String text, String keyword) {
      this.label = text;
      this.cssKeyword = keyword;
   }

   public final String getLabel() {
      return this.label;
   }

   public final String getCssKeyword() {
      return this.cssKeyword;
   }

   private boolean hasCssKeyword() {
      return this.cssKeyword != null;
   }

   /**
    * Example: 7 gives "7" in DECIMAL, "07" in DECIMAL_LEADING_ZERO and "g" in LOWER_ALPHA. Numbers
    * above 99 keep all their digits under %02d.
    */
   public final String formatValue(int number) {
      switch (this) {
      case DISC:
      case CIRCLE:
      case SQUARE:
      case DASH:
         return (String) bullets.get(this);
      case DECIMAL:
         return new Integer(number).toString();
      case DECIMAL_LEADING_ZERO:
         return String.format("%02d", number);
      case UPPER_ALPHA:
         return Character.toString((char) (CODE_BIG_A + alphabetIndex(number)));
      case LOWER_ALPHA:
         return Character.toString((char) (CODE_SMALL_A + alphabetIndex(number)));
      case UPPER_ROMAN:
         return RomanNumerals.toRoman(number);
      case LOWER_ROMAN:
         return RomanNumerals.toRoman(number).toLowerCase();
      case CJK_IDEOGRAPHIC:
         return ChineseNumerals.toChinese(number);
      case NONE:
         return "";
      default:
         return Integer.toString(number);
      }
   }

   /**
    * Wraps numbers above 26 back into the range 1 to 26: 27 gives 1 (A) and 52 gives 26 (Z).
    * Values up to 26 pass through unchanged.
    */
   private static int alphabetIndex(int number) {
      int index = number;
      if (number > ALPHABET_SIZE) {
         index = (number - 1) % ALPHABET_SIZE + 1;
      }
      return index;
   }
}
