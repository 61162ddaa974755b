/*
 * Every localized accessor passes its English and Korean literals to text or texts, which choose
 * one by the locale's language code, so adding a sample means adding one such call. Several public
 * methods only forward to another one: normalText, getTextBefore and getFootnoteParagraphText all
 * return the paragraph text, and getClosingText and getTextAfter return the next text. The code
 * and command samples take no locale and read the same in every language. No state is kept, and
 * each call builds its result anew.
 */
package com.zensario.theme.html;

import com.zensario.theme.StyleType;

import java.util.Locale;

/**
 * Sample texts shown in the theme and PDF style previews. As in SampleTextRenderer, English
 * locales (and a missing locale) get the English text and every other language the Korean text.
 */
public final class Labels {

  /**
   * Private, so the class is only used through its static methods.
   */
  private Labels() {
  }

  /**
   * Only the language part is compared, so en_US and en both give English. The null check comes
   * first, so a missing locale never reaches getLanguage.
   */
  private static String text(Locale locale, String english, String korean) {
    return (locale == null || "en".equals(locale.getLanguage())) ? english : korean;
  }

  /**
   * Makes the same choice as text, but for arrays. The chosen array is cloned, so each caller gets
   * its own copy to change.
   */
  private static String[] texts(Locale locale, String[] english, String[] korean) {
    return (locale == null || "en".equals(locale.getLanguage())) ? english.clone() : korean.clone();
  }

  public static String headingText(Locale locale) {
    return text(locale, "Autumn Sky", "가을 하늘");
  }

  public static String paragraphText(Locale locale) {
    return text(locale,
        "Up where the seasons pass, the sky is filled with autumn. Untroubled, I feel ready to count all the stars of autumn.",
        "계절이 지나가는 하늘에는 가을로 가득 차 있습니다. 나는 아무 걱정도 없이 가을 속의 별들을 다 헤일 듯합니다.");
  }

  public static String nextText(Locale locale) {
    return text(locale,
        "The stars that are carved one by one in my heart cannot all be counted now.",
        "가슴속에 하나 둘 새겨지는 별을 이제 다 못 헤는 것은 쉬이 아침이 오는 까닭이요.");
  }

  public static String normalText(Locale locale) {
    return paragraphText(locale);
  }

  public static String bodyText(Locale locale) {
    return text(locale,
        "One star for memory, one star for love, one star for loneliness, one star for longing.",
        "별 하나에 추억과 별 하나에 사랑과 별 하나에 쓸쓸함과 별 하나에 동경과");
  }

  /**
   * The lines are split by newlines with two and then four leading spaces, so the preview shows
   * whitespace kept as written.
   */
  public static String preText(Locale locale) {
    return text(locale,
        "One star for memory,\n  one star for love,\n    one star for loneliness.",
        "별 하나에 추억과\n  별 하나에 사랑과\n    별 하나에 쓸쓸함과");
  }

  public static String stepText(Locale locale) {
    return text(locale, "Open the window and look up at the sky.", "창문을 열고 하늘을 올려다봅니다.");
  }

  public static String imageCaption(Locale locale) {
    return text(locale, "The autumn sky", "가을 하늘");
  }

  /**
   * The same for every locale. The newlines and the four-space indent lay the loop out over three
   * lines.
   */
  public static String codeSample() {
    return "for (Star star : sky.getStars()) {\n    count(star);\n}";
  }

  public static String codeText() {
    return codeSample();
  }

  public static String commandSample() {
    return "$ ls -al /home/stars";
  }

  public static String[] footnotes(Locale locale) {
    return texts(locale,
        new String[] {"The first footnote.", "The second footnote.", "The third footnote."},
        new String[] {"첫 번째 각주입니다.", "두 번째 각주입니다.", "세 번째 각주입니다."});
  }

  /**
   * Eight list item texts.
   */
  public static String[] listItems(Locale locale) {
    return texts(locale,
        new String[] {"Memory", "Love", "Loneliness", "Longing", "Poetry", "Mother", "Friends", "Autumn"},
        new String[] {"추억", "사랑", "쓸쓸함", "동경", "시", "어머니", "친구", "가을"});
  }

  /**
   * Returns the same eight items as listItems, in the same order.
   */
  public static String[] orderedListItems(Locale locale) {
    return listItems(locale);
  }

  /**
   * Two term and description pairs: terms at even indices, each followed by its description.
   */
  public static String[] definitionPairs(Locale locale) {
    return texts(locale,
        new String[] {"Star", "A point of light in the night sky.", "Autumn", "The season between summer and winter."},
        new String[] {"별", "밤하늘에 빛나는 천체입니다.", "가을", "여름과 겨울 사이의 계절입니다."});
  }

  // Names used by the PDF style preview.

  public static String getHeadingText(Locale locale) {
    // getHeadingText through getCommandText each forward to one of the short-named methods above,
    // with the same arguments.
    return headingText(locale);
  }

  public static String getParagraphText(Locale locale) {
    return paragraphText(locale);
  }

  public static String getClosingText(Locale locale) {
    return nextText(locale);
  }

  public static String getTextBefore(Locale locale) {
    return paragraphText(locale);
  }

  public static String getSampleText(Locale locale) {
    return bodyText(locale);
  }

  public static String getTextAfter(Locale locale) {
    return nextText(locale);
  }

  public static String getFootnoteParagraphText(Locale locale) {
    return paragraphText(locale);
  }

  public static String getBlockText(Locale locale) {
    return bodyText(locale);
  }

  public static String getPreformattedText(Locale locale) {
    return preText(locale);
  }

  public static String getImageCaption(Locale locale) {
    return imageCaption(locale);
  }

  public static String getCodeText() {
    return codeSample();
  }

  public static String getCommandText() {
    return commandSample();
  }

  public static String[] getFootnotes(Locale locale) {
    return footnotes(locale);
  }

  public static String[] getListItems(Locale locale) {
    return definitionPairs(locale);
  }

  /**
   * A sentence holding "tag" twice, for the opening and the closing tag around the styled part.
   */
  public static String getCharacterSample(Locale locale, StyleType type) {
    // For CALLOUT and FOOTNOTE_NUM the tagged part is the digit 1. For any other type, including
    // null, it is the phrase in the chosen language.
    String styled = (type == StyleType.CALLOUT || type == StyleType.FOOTNOTE_NUM) ? "1" : text(locale, "the sky", "하늘에는");
    // For example, a ko locale with CALLOUT gives 계절이 지나가는 <tag>1</tag> 가을로 가득 차 있습니다.
    return text(locale,
        "Up where the seasons pass, <tag>" + styled + "</tag> is filled with autumn.",
        "계절이 지나가는 <tag>" + styled + "</tag> 가을로 가득 차 있습니다.");
  }
}
