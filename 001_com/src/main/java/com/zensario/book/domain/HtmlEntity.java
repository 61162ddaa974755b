/*
 * Holds a fixed, ordered catalogue of named HTML character entities and renders it as an HTML
 * table for display. A static initializer fills one shared list through register, which reorders
 * its arguments for the private constructor. toTable then walks that list in insertion order,
 * twenty cells per row, and labels each cell with the numeric code, the entity name and a
 * description. Instances are created only inside this class, and their fields are read only by
 * toTable.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
Registers characters by various standard. Note, the entity name is case sensitive.
*/
public final class HtmlEntity {
  /**
   * Shared list whose insertion order is the display order used by toTable. It must stay declared
   * above the static block: static initializers run in textual order, so if it came after the
   * block, register would find the field still null and class initialization would fail with a
   * NullPointerException.
   */
  private static List<HtmlEntity> ENTITIES = new ArrayList<HtmlEntity>();
  static {
    // Unlike most entries, the cell text here is the six-character entity reference itself, built
    // by concatenating "&" and "nbsp;", and not the character.
    register(160, "nbsp", "no-break space", "&" + "nbsp;");
    // Here, as for quot, lt and gt, the cell text is the raw markup character itself.
    register(38, "amp", "ampersand", "&");
    register(34, "quot", "quotation mark", "\"");
    register(162, "cent", "cent sign", "\u00A2");
    register(8364, "euro", "euro sign", "\u20AC");
    register(163, "pound", "pound sign", "\u00A3");
    // The name here is the digit string "65510", the same as the code, so toTable gives this cell
    // the id "65510_65510".
    register(65510, "65510", "won sign", "\uFFE6");
    register(165, "yen", "yen sign", "\u00A5");
    register(169, "copy", "copyright sign", "\u00A9");
    register(174, "reg", "registered sign", "\u00AE");
    register(8482, "trade", "trade mark sign", "\u2122");
    register(8240, "permil", "per mille sign", "\u2030");
    register(181, "micro", "micro sign", "\u00B5");
    register(183, "middot", "middle dot", "\u00B7");
    register(8226, "bull", "bullet", "\u2022");
    register(8230, "hellip", "three dot leader", "\u2026");
    // These two names differ only in case: "prime" (8242) and "Prime" (8243) are separate entries,
    // with cell ids "8242_prime" and "8243_Prime".
    register(8242, "prime", "minutes / feet", "\u2032");
    register(8243, "Prime", "seconds / inches", "\u2033");
    register(167, "sect", "section sign", "\u00A7");
    register(182, "para", "paragraph sign", "\u00B6");
    register(223, "szlig", "sharp s / ess-zed", "\u00DF");
    // Entries are grouped by kind and not sorted by code, so table cells follow this listing order
    // and not numeric order.
    register(8249, "lsaquo", "single left-pointing angle quotation mark",  "\u2039");
    register(8250, "rsaquo", "single right-pointing angle quotation mark", "\u203A");
    register(171, "laquo", "left pointing guillemet", "\u00AB");
    register(187, "raquo", "right pointing guillemet", "\u00BB");
    register(8216, "lsquo", "left single quotation mark", "\u2018");
    register(8217, "rsquo", "right single quotation mark", "\u2019");
    register(8220, "ldquo", "left double quotation mark", "\u201C");
    register(8221, "rdquo", "right double quotation mark", "\u201D");
    register(8218, "sbquo", "single low-9 quotation mark", "\u201A");
    register(8222, "bdquo", "double low-9 quotation mark", "\u201E");
    register(60, "lt", "less-than sign", "<");
    register(62, "gt", "greater-than sign", ">");
    register(8804, "le", "less-than or equal to", "\u2264");
    register(8805, "ge", "greater-than or equal to", "\u2265");
    register(8211, "ndash", "en dash", "\u2013");
    register(8212, "mdash", "em dash", "\u2014");
    register(175, "macr", "macron", "\u00AF");
    register(8254, "oline", "overline", "\u203E");
    register(164, "curren", "currency sign", "\u00A4");
    register(166, "brvbar", "broken bar", "\u00A6");
    register(168, "uml", "diaeresis", "\u00A8");
    register(161, "iexcl", "inverted exclamation mark", "\u00A1");
    register(191, "iquest", "turned question mark", "\u00BF");
    register(710, "circ", "circumflex accent", "\u02C6");
    register(732, "tilde", "small tilde", "\u02DC");
    register(176, "deg", "degree sign", "\u00B0");
    register(8722, "minus", "minus sign", "\u2212");
    register(177, "plusmn", "plus-minus sign", "\u00B1");
    register(247, "divide", "division sign", "\u00F7");
    register(8260, "frasl", "fraction slash", "\u2044");
    register(215, "times", "multiplication sign", "\u00D7");
    register(185, "sup1", "superscript one", "\u00B9");
    register(178, "sup2", "superscript two", "\u00B2");
    register(179, "sup3", "superscript three", "\u00B3");
    register(188, "frac14", "fraction one quarter", "\u00BC");
    register(189, "frac12", "fraction one half", "\u00BD");
    register(190, "frac34", "fraction three quarters", "\u00BE");
    register(402, "fnof", "function / florin", "\u0192");
    register(8747, "int", "integral", "\u222B");
    register(8721, "sum", "n-ary sumation", "\u2211");
    register(8734, "infin", "infinity", "\u221E");
    register(8730, "radic", "square root", "\u221A");
    register(8776, "asymp", "almost equal to", "\u2248");
    register(8800, "ne", "not equal to", "\u2260");
    register(8801, "equiv", "identical to", "\u2261");
    register(8719, "prod", "n-ary product", "\u220F");
    register(172, "not", "not sign", "\u00AC");
    register(8745, "cap", "intersection", "\u2229");
    register(8706, "part", "partial differential", "\u2202");
    register(180, "acute", "acute accent", "\u00B4");
    register(184, "cedil", "cedilla", "\u00B8");
    register(170, "ordf", "feminine ordinal indicator", "\u00AA");
    register(186, "ordm", "masculine ordinal indicator", "\u00BA");
    // Another case pair: "dagger" is 8224 and "Dagger" is 8225.
    register(8224, "dagger", "dagger", "\u2020");
    register(8225, "Dagger", "double dagger", "\u2021");
    // Upper-case Latin letters follow. For most of them, the lower-case counterpart registered
    // from agrave onward is 32 codes higher: for example, Agrave is 192 and agrave is 224.
    register(192, "Agrave", "A - grave", "\u00C0");
    register(193, "Aacute", "A - acute", "\u00C1");
    register(194, "Acirc", "A - circumflex", "\u00C2");
    register(195, "Atilde", "A - tilde", "\u00C3");
    register(196, "Auml", "A - diaeresis", "\u00C4");
    register(197, "Aring", "A - ring above", "\u00C5");
    register(198, "AElig", "ligature AE", "\u00C6");
    register(199, "Ccedil", "C - cedilla", "\u00C7");
    register(200, "Egrave", "E - grave", "\u00C8");
    register(201, "Eacute", "E - acute", "\u00C9");
    register(202, "Ecirc", "E - circumflex", "\u00CA");
    register(203, "Euml", "E - diaeresis", "\u00CB");
    register(204, "Igrave", "I - grave", "\u00CC");
    register(205, "Iacute", "I - acute", "\u00CD");
    register(206, "Icirc", "I - circumflex", "\u00CE");
    register(207, "Iuml", "I - diaeresis", "\u00CF");
    register(208, "ETH", "ETH", "\u00D0");
    register(209, "Ntilde", "N - tilde", "\u00D1");
    register(210, "Ograve", "O - grave", "\u00D2");
    register(211, "Oacute", "O - acute", "\u00D3");
    register(212, "Ocirc", "O - circumflex", "\u00D4");
    register(213, "Otilde", "O - tilde", "\u00D5");
    register(214, "Ouml", "O - diaeresis", "\u00D6");
    register(216, "Oslash", "O - slash", "\u00D8");
    register(338, "OElig", "ligature OE", "\u0152");
    register(352, "Scaron", "S - caron", "\u0160");
    register(217, "Ugrave", "U - grave", "\u00D9");
    register(218, "Uacute", "U - acute", "\u00DA");
    register(219, "Ucirc", "U - circumflex", "\u00DB");
    register(220, "Uuml", "U - diaeresis", "\u00DC");
    register(221, "Yacute", "Y - acute", "\u00DD");
    register(376, "Yuml", "Y - diaeresis", "\u0178");
    register(222, "THORN", "THORN", "\u00DE");
    register(224, "agrave", "a - grave", "\u00E0");
    register(225, "aacute", "a - acute", "\u00E1");
    register(226, "acirc", "a - circumflex", "\u00E2");
    register(227, "atilde", "a - tilde", "\u00E3");
    register(228, "auml", "a - diaeresis", "\u00E4");
    register(229, "aring", "a - ring above", "\u00E5");
    register(230, "aelig", "ligature ae", "\u00E6");
    register(231, "ccedil", "c - cedilla", "\u00E7");
    register(232, "egrave", "e - grave", "\u00E8");
    register(233, "eacute", "e - acute", "\u00E9");
    register(234, "ecirc", "e - circumflex", "\u00EA");
    register(235, "euml", "e - diaeresis", "\u00EB");
    register(236, "igrave", "i - grave", "\u00EC");
    register(237, "iacute", "i - acute", "\u00ED");
    register(238, "icirc", "i - circumflex", "\u00EE");
    register(239, "iuml", "i - diaeresis", "\u00EF");
    register(240, "eth", "eth", "\u00F0");
    register(241, "ntilde", "n - tilde", "\u00F1");
    register(242, "ograve", "o - grave", "\u00F2");
    register(243, "oacute", "o - acute", "\u00F3");
    register(244, "ocirc", "o - circumflex", "\u00F4");
    register(245, "otilde", "o - tilde", "\u00F5");
    register(246, "ouml", "o - diaeresis", "\u00F6");
    register(248, "oslash", "o slash", "\u00F8");
    register(339, "oelig", "ligature oe", "\u0153");
    register(353, "scaron", "s - caron", "\u0161");
    register(249, "ugrave", "u - grave", "\u00F9");
    register(250, "uacute", "u - acute", "\u00FA");
    register(251, "ucirc", "u - circumflex", "\u00FB");
    register(252, "uuml", "u - diaeresis", "\u00FC");
    register(253, "yacute", "y - acute", "\u00FD");
    register(254, "thorn", "thorn", "\u00FE");
    register(255, "yuml", "y - diaeresis", "\u00FF");
    // Greek capitals start at 913 and run in code order; the lower-case letters start at 945.
    register(913, "Alpha", "Alpha", "\u0391");
    register(914, "Beta", "Beta", "\u0392");
    register(915, "Gamma", "Gamma", "\u0393");
    register(916, "Delta", "Delta", "\u0394");
    register(917, "Epsilon", "Epsilon", "\u0395");
    register(918, "Zeta", "Zeta", "\u0396");
    register(919, "Eta", "Eta", "\u0397");
    register(920, "Theta", "Theta", "\u0398");
    register(921, "Iota", "Iota", "\u0399");
    register(922, "Kappa", "Kappa", "\u039A");
    register(923, "Lambda", "Lambda", "\u039B");
    register(924, "Mu", "Mu", "\u039C");
    register(925, "Nu", "Nu", "\u039D");
    register(926, "Xi", "Xi", "\u039E");
    register(927, "Omicron", "Omicron", "\u039F");
    register(928, "Pi", "Pi", "\u03A0");
    register(929, "Rho", "Rho", "\u03A1");
    // The codes jump from 929 (Rho) to 931 (Sigma), so no entry exists for 930.
    register(931, "Sigma", "Sigma", "\u03A3");
    register(932, "Tau", "Tau", "\u03A4");
    register(933, "Upsilon", "Upsilon", "\u03A5");
    register(934, "Phi", "Phi", "\u03A6");
    register(935, "Chi", "Chi", "\u03A7");
    register(936, "Psi", "Psi", "\u03A8");
    register(937, "Omega", "Omega", "\u03A9");
    register(945, "alpha", "alpha", "\u03B1");
    register(946, "beta", "beta", "\u03B2");
    register(947, "gamma", "gamma", "\u03B3");
    register(948, "delta", "delta", "\u03B4");
    register(949, "epsilon", "epsilon", "\u03B5");
    register(950, "zeta", "zeta", "\u03B6");
    register(951, "eta", "eta", "\u03B7");
    register(952, "theta", "theta", "\u03B8");
    register(953, "iota", "iota", "\u03B9");
    register(954, "kappa", "kappa", "\u03BA");
    register(955, "lambda", "lambda", "\u03BB");
    register(956, "mu", "mu", "\u03BC");
    register(957, "nu", "nu", "\u03BD");
    register(958, "xi", "xi", "\u03BE");
    register(959, "omicron", "omicron", "\u03BF");
    register(960, "pi", "pi", "\u03C0");
    register(961, "rho", "rho", "\u03C1");
    // The final sigma, 962, is listed before sigma, 963, which keeps code order within the Greek
    // lower-case letters.
    register(962, "sigmaf", "final sigma", "\u03C2");
    register(963, "sigma", "sigma", "\u03C3");
    register(964, "tau", "tau", "\u03C4");
    register(965, "upsilon", "upsilon", "\u03C5");
    register(966, "phi", "phi", "\u03C6");
    register(967, "chi", "chi", "\u03C7");
    register(968, "psi", "psi", "\u03C8");
    register(969, "omega", "omega", "\u03C9");
    // The arrows take the consecutive codes 8592 to 8596. The last four entries are the lozenge
    // and three card suits.
    register(8592, "larr", "leftwards arrow", "\u2190");
    register(8593, "uarr", "upwards arrow", "\u2191");
    register(8594, "rarr", "rightwards arrow", "\u2192");
    register(8595, "darr", "downwards arrow", "\u2193");
    register(8596, "harr", "left right arrow", "\u2194");
    register(9674, "loz", "lozenge", "\u25CA");
    register(9827, "clubs", "black club suit", "\u2663");
    register(9829, "hearts", "black heart suit", "\u2665");
    register(9830, "diams", "black diamond suit", "\u2666");
  }

  /**
   * Appends one entity to the end of the shared list, so the order of calls decides table
   * position, and a repeated call adds a second cell. Arguments arrive as (code, name,
   * description, characters), but the constructor takes (description, characters, code, name), so
   * this mapping must be kept in step if either signature changes.
   */
  private static void register(int code, String name, String description, String characters){
    ENTITIES.add(new HtmlEntity(description, characters, code, name));
  }

  /** Returns an HTML <code>table</code> tag displaying registered entities, where each <code>td</code> tag is labelled with textual and numeric representation for the character. */
  public static String toTable(){
    // Uses a new builder on each call, so every call produces the whole table again. Closing tags
    // are written by passing a slash-prefixed name to openTag, so the order of calls below is the
    // nesting order of the output.
    HtmlBuilder htmlBuilder = new HtmlBuilder();
    htmlBuilder.openTag("table");
    htmlBuilder.openTag("tr");
    for (int i = 0; i < ENTITIES.size(); i++){
      // Starts a new row before every twentieth entry. At i = 20, the first row, holding entries 0
      // to 19, is closed and a second row is opened. The i > 0 test stops the loop from closing,
      // at i = 0, the row opened just before it.
      if (i>0 && (i % 20 == 0)) {
        htmlBuilder.openTag("/tr");
        htmlBuilder.openTag("tr");
      }
      HtmlEntity entity = ENTITIES.get(i);
      // The cell id joins code and name, for example "8364_euro", and the title attribute carries
      // the description as a tooltip.
      htmlBuilder.openTag("td", "id", entity.code + "_" + entity.name, "title", entity.description);
      htmlBuilder.appendText(entity.characters);
      htmlBuilder.openTag("/td");
    }
    // Closes the last row. Because the row check runs before a cell is added, the last row holds
    // at least one cell whenever the list is not empty; with the 200 registered entries it holds
    // entries 180 to 199.
    htmlBuilder.openTag("/tr");
    htmlBuilder.openTag("/table");
    return htmlBuilder.toString();
  }

  /**
   * Text for the cell's title attribute.
   */
  private String description;
  /**
   * Text placed inside the cell: the character itself for most entries, the literal entity
   * reference for nbsp.
   */
  private String characters;
  /**
   * Numeric code, used as the first part of the cell id.
   */
  private int code;
  /**
   * Entity name, case sensitive, used as the second part of the cell id.
   */
  private String name;

  /**
   * Private, so entries come only from register, whose parameter order differs from this one.
   */
  private HtmlEntity(String aDescription, String someCharacters, int i, String aName){
    description = aDescription;
    characters = someCharacters;
    code = i;
    name = aName;
  }
}
