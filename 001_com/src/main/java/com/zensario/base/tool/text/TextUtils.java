/*
 * Static text helpers: index initials for Latin, kana and Hangul text, the void-tag set that
 * HtmlBuilder.openTag uses to self-close tags, escape-aware splitting and group parsing, joining,
 * case conversions, markup escaping, and a SHA-1 hex digest. The lookup tables are filled once in
 * static initializers and are only read afterwards.
 */
package com.zensario.base.tool.text;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.CharUtils;
import org.apache.commons.text.WordUtils;

public final class TextUtils {

  /**
   * Indexed by the leading-consonant number of a precomposed Hangul syllable; getInitial relies on
   * it holding 19 entries.
   */
  private static final String[] hangulInitials = {
    "\u3131", "\u3132", "\u3134", "\u3137", "\u3138", "\u3139", "\u3141",
    "\u3142", "\u3143", "\u3145", "\u3146", "\u3147", "\u3148", "\u3149",
    "\u314a", "\u314b", "\u314c", "\u314d", "\u314e"};

  /**
   * Maps Latin letters, accented or not, to their base uppercase letter.
   */
  private static final Map<Integer, String> latinBaseLetters = new HashMap<>();

  static {
    // The first entry of each row is the base returned for every character in that row, and only
    // the first char of each string is used as the key.
    final String[][] i18nLetters = {
      {"A", "Á", "À", "Â", "Ä", "Ã", "Å", "a", "á", "à", "â", "ä", "ã", "å", "ª", "ā", "ǎ", "ɑ"},
      {"B", "b"},
      {"C", "Ç", "c", "ç"},
      {"D", "d"},
      {"E", "É", "È", "Ê", "Ë", "e", "é", "è", "ê", "ë", "ě", "ē"},
      {"F", "f", "ƒ"},
      {"G", "g"},
      {"H", "h"},
      {"I", "Í", "Ì", "Î", "Ï", "i", "ì", "í", "î", "ï"},
      {"J", "j"},
      {"K", "k"},
      {"L", "l"},
      {"M", "m"},
      {"N", "Ñ", "n", "ñ"},
      {"O", "Ó", "Ò", "Ô", "Ö", "Õ", "Ø", "o", "ó", "ò", "ô", "ö", "õ", "ø", "º", "ō", "ǒ"},
      {"P", "p"},
      {"Q", "q"},
      {"R", "r"},
      {"S", "s"},
      {"T", "t"},
      {"U", "Ú", "Ù", "Û", "Ü", "u", "ú", "ù", "û", "ü"},
      {"V", "v"},
      {"W", "w"},
      {"X", "x"},
      {"Y", "Ÿ", "y", "ÿ"},
      {"Z", "z"}
    };
    for (int i = 0; i < 26; i++) {
      final String[] group = i18nLetters[i];
      final String base = group[0];
      for (final String character : group) {
        latinBaseLetters.put((int) character.charAt(0), base);
      }
    }
  }

  private static final Map<Integer, String> kanaBaseChars = new HashMap<>();

  static {
    // Uses the same scheme as the Latin table: each syllable in a row, voiced forms included, maps
    // to the row's first syllable, and 10 is the row count.
    final String[][] j18nSyllables = {
      {"あ", "い", "う", "え", "お"},
      {"か", "き", "く", "け", "こ", "が", "ぎ", "ぐ", "げ", "ご"},
      {"さ", "し", "す", "せ", "そ", "ざ", "じ", "ず", "ぜ", "ぞ"},
      {"た", "ち", "つ", "て", "と", "だ", "ぢ", "づ", "で", "ど"},
      {"な", "に", "ぬ", "ね", "の"},
      {"は", "ひ", "ふ", "へ", "ほ", "ば", "び", "ぶ", "べ", "ぼ", "ぱ", "ぴ", "ぷ", "ぺ", "ぽ"},
      {"ま", "み", "む", "め", "も"},
      {"や", "ゆ", "よ"},
      {"ら", "り", "る", "れ", "ろ"},
      {"わ", "を"}
    };
    for (int i = 0; i < 10; i++) {
      final String[] group = j18nSyllables[i];
      final String base = group[0];
      for (final String character : group) {
        kanaBaseChars.put((int) character.charAt(0), base);
      }
    }
  }

  private static final Set<String> supportedLanguages = new HashSet<>();

  static {
    supportedLanguages.add(Locale.ENGLISH.getLanguage());
    supportedLanguages.add(Locale.KOREAN.getLanguage());
  }

  /**
   * Only the language code is compared, so any English or Korean locale matches whatever its
   * country.
   */
  public static boolean isSupportedLanguage(final Locale locale) {
    return supportedLanguages.contains(locale.getLanguage());
  }

  public static String getInitial(final String value) {
    // Null or empty input has no initial.
    if (value == null || value.length() == 0) {
      return null;
    }
    final char chr = value.charAt(0);
    // The accent table is checked first, so "é" returns "E"; the kana table then maps "が" to "か".
    if (latinBaseLetters.containsKey((int) chr)) {
      return latinBaseLetters.get((int) chr);
    } else if (kanaBaseChars.containsKey((int) chr)) {
      return kanaBaseChars.get((int) chr);
    } else if (chr >= 'A' && chr <= 'Z' || chr >= 'a' && chr <= 'z') {
      return new Character(value.charAt(0)).toString().toUpperCase();
    } else if (chr >= '\uac00' && chr <= '\uD7A3') {
      // Precomposed syllables are laid out from U+AC00 as 19 leading consonants times 21 vowels
      // times 28 finals, so dividing the offset by 28 and then by 21 gives the leading-consonant
      // index; U+AC00 itself gives index 0.
      return hangulInitials[(chr - '\uac00') / 28 / 21];
    } else if (CharUtils.isAsciiNumeric(value.charAt(0))) {
      return "Numbers";
    } else {
      return "Symbols";
    }
  }

  private static final Set<String> voidTags = new HashSet<>();

  static {
    voidTags.add("br");
    voidTags.add("hr");
    voidTags.add("img");
    voidTags.add("input");
    voidTags.add("rootfile");
  }

  public static boolean isVoidTag(final String tag) {
    return voidTags.contains(tag);
  }

  /**
   * A backslash makes the next separator or backslash literal. A separator splits only when text
   * has built up and it is not the last character; otherwise it is kept as text. With ',' the
   * input "a,b" gives [a, b], "a\,b" gives the single item a,b, and "a,,b" gives [a, ,b]. Empty
   * input gives an empty list.
   */
  public static List<String> splitEscaped(final String text, final char separator) {
    final List<String> groups = new ArrayList<>();
    final StringBuilder builder = new StringBuilder();
    boolean escape = false;
    for (int i = 0, size = text.length(); i < size; i++) {
      final char c = text.charAt(i);
      if (c == separator) {
        if (escape) {
          builder.append(c);
        } else {
          if (builder.length() != 0 && i != size - 1) {
            groups.add(builder.toString());
            builder.setLength(0);
          } else {
            builder.append(c);
          }
        }
      } else if (c == '\\') {
        if (escape) {
          builder.append(c);
          escape = false;
        } else {
          escape = true;
        }
      } else {
        escape = false;
        builder.append(c);
      }
    }
    if (builder.length() > 0) {
      groups.add(builder.toString());
    }
    return groups;
  }

  /**
   * Splits text such as "name(val)" into key name and value val. An unclosed group is folded back
   * into the key, so "name(val" gives key "name(val". Text after the close is appended to the key,
   * and an empty group as in "a()" leaves the value null. A backslash escapes the open char, the
   * close char and itself.
   */
  public static TextPair parseGroups(final String text, final char open, final char close) {
    final TextPair pair = new TextPair();
    final StringBuilder builder = new StringBuilder();
    boolean escape = false;
    boolean group = false;
    for (int i = 0, size = text.length(); i < size; i++) {
      final char c = text.charAt(i);
      if (c == open) {
        if (escape) {
          builder.append(c);
          escape = false;
        } else {
          pair.setKey(builder.toString());
          builder.setLength(0);
          group = true;
        }
      } else if (c == close) {
        if (!escape && group) {
          if (builder.length() > 0) {
            pair.setValue(builder.toString());
            builder.setLength(0);
            group = false;
          }
        } else {
          builder.append(c);
          escape = false;
        }
      } else if (c == '\\') {
        if (escape) {
          builder.append(c);
          escape = false;
        } else {
          escape = true;
        }
      } else {
        escape = false;
        builder.append(c);
      }
    }
    if (builder.length() > 0) {
      if (group) {
        pair.setKey(pair.getKey() + open + builder.toString());
      } else {
        pair.setKey(pair.getKey() == null ? builder.toString() : pair.getKey() + builder.toString());
      }
    }
    return pair;
  }

  /**
   * Joins with ";" and returns null when there are no arguments. A null element is written as
   * "null", and an empty first element suppresses the next separator, so join("", "a") gives "a".
   */
  public static String join(final String... p) {
    if (p == null || p.length == 0) {
      return null;
    }
    final String SEPARATOR = ";";
    String ret = null;
    StringBuilder sb = null;
    for (String join : p) {
      if (sb == null) {
        sb = new StringBuilder();
      }
      if (sb.length() > 0) {
        sb.append(SEPARATOR);
      }
      sb.append(join);
      ret = sb.toString();
    }
    return ret;
  }

  /**
   * "UPPER_CASE" becomes "upper case" and then "Upper Case".
   */
  public static String toLabel(final Enum<?> objectEnum) {
    String ret = objectEnum.toString();//"NORMAL";
    ret = ret.toLowerCase();//"normal"
    ret = ret.replaceAll("_", " ");//"normal"
    ret = WordUtils.capitalizeFully(ret);//"Normal"
    return ret;
  }

  public static String toSnakeCase(final String camelCase) {
    if (camelCase == null) {
      return null;
    }
    // The empty group puts an underscore before every capital, a leading one included: "fooBar"
    // gives "foo_bar" and "FooBar" gives "_foo_bar".
    return camelCase.replaceAll("()([A-Z])", "$1_$2").toLowerCase();
  }

  /**
   * Méthode permettant d'échapper les caractères html contenus dans un string
   *
   * @param s le string à analyser
   * @return le string remplacé
   */
  public static Object escapeMarkup(String s) {

    if (s == null) {
      return null;
    } else {
      // The ampersand is replaced first, so the entities added by the later replacements are not
      // escaped again.
      return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }
  }

  /**
   * Returns SHA1 hash for the given string.
   *
   * @param data a Unicode string.
   * @return the hash.
   */
  public static String sha1Hex(final String data) {
    try {
      final MessageDigest sha1;
      sha1 = MessageDigest.getInstance("SHA-1");
      sha1.update(data.getBytes("UTF-8"), 0, data.length());
      // BigInteger drops leading zero digits, so the hex string can be shorter than 40 characters.
      return new BigInteger(1, sha1.digest()).toString(16).toUpperCase();
    } catch (UnsupportedEncodingException | NoSuchAlgorithmException ex) {
      throw new RuntimeException(ex);
    }
  }

}
