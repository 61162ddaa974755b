/*
 * Builds an HTML table that shows a fixed set of special characters, one per cell. The static
 * block fills a shared list when the class loads. It uses addEntity, which stores a reference such
 * as "&nbsp;", or addEntityRecord, which stores the literal character. toHtmlTable then walks that
 * list in insertion order and writes each record as a cell whose id joins the numeric code and the
 * name and whose title is the description. No instance can be reached from outside, so the list is
 * the only state and it is only read after loading.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

public final class HtmlEntity
{
	/**
	 * Filled only by the static block below. This initializer must stay above that block, because
	 * Java runs static initializers in source order and a block running first would call add on a
	 * null list. The order of the list is the cell order of the table.
	 */
	private static List entities = new ArrayList();
	/**
	 * Written into the cell's title attribute.
	 */
	private String description;
	/**
	 * Markup appended raw into the cell. It is either a literal character or, for entries added
	 * through addEntity, the reference text such as "&nbsp;".
	 */
	private String character;
	/**
	 * Used only as the first part of the cell id; toHtmlTable never writes it out as a character
	 * reference.
	 */
	private int code;
	/**
	 * Second part of the cell id. For addEntity records it is also the text between "&" and ";" in
	 * character.
	 */
	private String entityName;

	/**
	 * Stores "&" + entityName + ";" as the character instead of a literal. For "nbsp" the cell
	 * holds the reference "&nbsp;".
	 */
	private static void addEntity(int code, String entityName, String description)
	{
		addEntityRecord(code, entityName, description, "&" + entityName + ";");
	}
	
	/**
	 * Appends without checking for an existing code or name, so a repeated call yields a second
	 * cell carrying the same id.
	 */
	private static void addEntityRecord(int code, String entityName, String description, String character)
	{
		entities.add(new HtmlEntity(description, character, code, entityName));
	}

	/**
	 * Returns the whole table as one string and starts a new row after every 20 cells. The list is
	 * only read, so repeated calls give the same markup.
	 */
	public static String toHtmlTable()
	{
		// One builder per call collects the markup that toString returns at the end.
		HtmlBuilder writer = new HtmlBuilder();
		writer.openTag("table");
		writer.openTag("tr");
		// Loops by index rather than by iterator because the row break needs the position i.
		for (int i = 0; i < entities.size(); i++)
		{
			// Row break test: i = 20 closes the first row and opens the second, so cells 0 to 19
			// share row one and cells 20 to 39 share row two. i = 0 is excluded so that no empty
			// leading row appears.
			if ((i > 0) && (i % 20 == 0))
			{
				// Closing tags go through openTag with a slash-prefixed name. The same form ends
				// each cell, the last row and the table.
				writer.openTag("/tr");
				writer.openTag("tr");
			}
			// The cast is needed because the list is untyped; only the static block adds to it,
			// and it adds HtmlEntity objects only.
			HtmlEntity entity = (HtmlEntity) entities.get(i);
			// The id is code + "_" + entityName, so the nbsp record gives id "160_nbsp" and title
			// "no-break space".
			writer.openTag("td", 
					   "id", entity.code + "_" + entity.entityName,
					   "title", entity.description);
			// Added without escaping, which is why the ampersand, less-than and greater-than
			// entries keep their reference form: a bare "<" in the cell would start a tag in the
			// resulting HTML.
			writer.appendRaw(entity.character);
			writer.openTag("/td");
		}
		// Closes the last row whatever its size; with an empty list the table would hold one empty
		// row.
		writer.openTag("/tr");
		writer.openTag("/table");
		return writer.toString();
	}

	static {
		// nbsp, amp, lt and gt are stored as references rather than as the literal character.
		addEntity(160, "nbsp", "no-break space");
		addEntity( 38, "amp", "ampersand");
		// The quotation mark is kept as a literal character, so its cell holds a raw double quote,
		// which HTML text content accepts as is.
		addEntityRecord( 34, "quot", "quotation mark", "\"");
		addEntityRecord(162, "cent", "cent sign", "\u00a2");
		addEntityRecord(8364, "euro", "euro sign", "\u20ac");
		addEntityRecord(163, "pound", "pound sign", "\u00a3");
		addEntityRecord(65510, "65510", "won sign", "\uffe6");
		addEntityRecord(165, "yen", "yen sign", "\u00a5");
		addEntityRecord(169, "copy", "copyright sign", "\u00a9");
		addEntityRecord(174, "reg", "registered sign", "\u00ae");
		addEntityRecord(8482, "trade", "trade mark sign", "\u2122");
		addEntityRecord(8240, "permil", "per mille sign", "\u2030");
		addEntityRecord(181, "micro", "micro sign", "\u00b5");
		addEntityRecord(183, "middot", "middle dot", "\u00b7");
		addEntityRecord(8226, "bull", "bullet", "\u2022");
		addEntityRecord(8230, "hellip", "three dot leader", "\u2026");
		addEntityRecord(8242, "prime", "minutes / feet", "\u2032");
		addEntityRecord(8243, "Prime", "seconds / inches", "\u2033");
		addEntityRecord(167, "sect", "section sign", "\u00a7");
		addEntityRecord(182, "para", "paragraph sign", "\u00b6");
		addEntityRecord(223, "szlig", "sharp s / ess-zed", "\u00df");
		addEntityRecord( 8249, "lsaquo", "single left-pointing angle quotation mark", "\u2039");
		addEntityRecord( 8250, "rsaquo", "single right-pointing angle quotation mark", "\u203a");
		addEntityRecord( 171, "laquo", "left pointing guillemet", "\u00ab");
		addEntityRecord( 187, "raquo", "right pointing guillemet", "\u00bb");
		addEntityRecord( 8216, "lsquo", "left single quotation mark", "\u2018");
		addEntityRecord( 8217, "rsquo", "right single quotation mark", "\u2019");
		addEntityRecord( 8220, "ldquo", "left double quotation mark", "\u201c");
		addEntityRecord( 8221, "rdquo", "right double quotation mark", "\u201d");
		addEntityRecord( 8218, "sbquo", "single low-9 quotation mark", "\u201a");
		addEntityRecord( 8222, "bdquo", "double low-9 quotation mark", "\u201e");
		// These two sit with the comparison signs but, unlike the le and ge records below, are
		// stored as references.
		addEntity( 60, "lt", "less-than sign");
		addEntity( 62, "gt", "greater-than sign");
		addEntityRecord( 8804, "le", "less-than or equal to", "\u2264");
		addEntityRecord( 8805, "ge", "greater-than or equal to", "\u2265");
		addEntityRecord( 8211, "ndash", "en dash", "\u2013");
		addEntityRecord( 8212, "mdash", "em dash", "\u2014");
		addEntityRecord( 175, "macr", "macron", "\u00af");
		addEntityRecord( 8254, "oline", "overline", "\u203e");
		addEntityRecord( 164, "curren", "currency sign", "\u00a4");
		addEntityRecord( 166, "brvbar", "broken bar", "\u00a6");
		addEntityRecord( 168, "uml", "diaeresis", "\u00a8");
		addEntityRecord( 161, "iexcl", "inverted exclamation mark", "\u00a1");
		addEntityRecord( 191, "iquest", "turned question mark", "\u00bf");
		addEntityRecord( 710, "circ", "circumflex accent", "\u02c6");
		addEntityRecord( 732, "tilde", "small tilde", "\u02dc");
		addEntityRecord( 176, "deg", "degree sign", "\u00b0");
		addEntityRecord( 8722, "minus", "minus sign", "\u2212");
		addEntityRecord( 177, "plusmn", "plus-minus sign", "\u00b1");
		addEntityRecord( 247, "divide", "division sign", "\u00f7");
		addEntityRecord( 8260, "frasl", "fraction slash", "\u2044");
		addEntityRecord( 215, "times", "multiplication sign", "\u00d7");
		addEntityRecord( 185, "sup1", "superscript one", "\u00b9");
		addEntityRecord( 178, "sup2", "superscript two", "\u00b2");
		addEntityRecord( 179, "sup3", "superscript three", "\u00b3");
		addEntityRecord( 188, "frac14", "fraction one quarter", "\u00bc");
		addEntityRecord( 189, "frac12", "fraction one half", "\u00bd");
		addEntityRecord( 190, "frac34", "fraction three quarters", "\u00be");
		addEntityRecord( 402, "fnof", "function / florin", "\u0192");
		addEntityRecord( 8747, "int", "integral", "\u222b");
		addEntityRecord( 8721, "sum", "n-ary sumation", "\u2211");
		addEntityRecord( 8734, "infin", "infinity", "\u221e");
		addEntityRecord( 8730, "radic", "square root", "\u221a");
		addEntityRecord( 8776, "asymp", "almost equal to", "\u2248");
		addEntityRecord( 8800, "ne", "not equal to", "\u2260");
		addEntityRecord( 8801, "equiv", "identical to", "\u2261");
		addEntityRecord( 8719, "prod", "n-ary product", "\u220f");
		addEntityRecord( 172, "not", "not sign", "\u00ac");
		addEntityRecord( 8745, "cap", "intersection", "\u2229");
		addEntityRecord( 8706, "part", "partial differential", "\u2202");
		addEntityRecord( 180, "acute", "acute accent", "\u00b4");
		addEntityRecord( 184, "cedil", "cedilla", "\u00b8");
		addEntityRecord( 170, "ordf", "feminine ordinal indicator", "\u00aa");
		addEntityRecord( 186, "ordm", "masculine ordinal indicator", "\u00ba");
		addEntityRecord( 8224, "dagger", "dagger", "\u2020");
		addEntityRecord( 8225, "Dagger", "double dagger", "\u2021");
		// From here the list runs through accented and other Latin letters, upper case before
		// lower case, then Greek letters, arrows, the lozenge and card suits.
		addEntityRecord( 192, "Agrave", "A - grave", "\u00c0");
		addEntityRecord( 193, "Aacute", "A - acute", "\u00c1");
		addEntityRecord( 194, "Acirc", "A - circumflex", "\u00c2");
		addEntityRecord( 195, "Atilde", "A - tilde", "\u00c3");
		addEntityRecord( 196, "Auml", "A - diaeresis", "\u00c4");
		addEntityRecord( 197, "Aring", "A - ring above", "\u00c5");
		addEntityRecord( 198, "AElig", "ligature AE", "\u00c6");
		addEntityRecord( 199, "Ccedil", "C - cedilla", "\u00c7");
		addEntityRecord( 200, "Egrave", "E - grave", "\u00c8");
		addEntityRecord( 201, "Eacute", "E - acute", "\u00c9");
		addEntityRecord( 202, "Ecirc", "E - circumflex", "\u00ca");
		addEntityRecord( 203, "Euml", "E - diaeresis", "\u00cb");
		addEntityRecord( 204, "Igrave", "I - grave", "\u00cc");
		addEntityRecord( 205, "Iacute", "I - acute", "\u00cd");
		addEntityRecord( 206, "Icirc", "I - circumflex", "\u00ce");
		addEntityRecord( 207, "Iuml", "I - diaeresis", "\u00cf");
		addEntityRecord( 208, "ETH", "ETH", "\u00d0");
		addEntityRecord( 209, "Ntilde", "N - tilde", "\u00d1");
		addEntityRecord( 210, "Ograve", "O - grave", "\u00d2");
		addEntityRecord( 211, "Oacute", "O - acute", "\u00d3");
		addEntityRecord( 212, "Ocirc", "O - circumflex", "\u00d4");
		addEntityRecord( 213, "Otilde", "O - tilde", "\u00d5");
		addEntityRecord( 214, "Ouml", "O - diaeresis", "\u00d6");
		addEntityRecord( 216, "Oslash", "O - slash", "\u00d8");
		addEntityRecord( 338, "OElig", "ligature OE", "\u0152");
		addEntityRecord( 352, "Scaron", "S - caron", "\u0160");
		addEntityRecord( 217, "Ugrave", "U - grave", "\u00d9");
		addEntityRecord( 218, "Uacute", "U - acute", "\u00da");
		addEntityRecord( 219, "Ucirc", "U - circumflex", "\u00db");
		addEntityRecord( 220, "Uuml", "U - diaeresis", "\u00dc");
		addEntityRecord( 221, "Yacute", "Y - acute", "\u00dd");
		addEntityRecord( 376, "Yuml", "Y - diaeresis", "\u0178");
		addEntityRecord( 222, "THORN", "THORN", "\u00de");
		addEntityRecord( 224, "agrave", "a - grave", "\u00e0");
		addEntityRecord( 225, "aacute", "a - acute", "\u00e1");
		addEntityRecord( 226, "acirc", "a - circumflex", "\u00e2");
		addEntityRecord( 227, "atilde", "a - tilde", "\u00e3");
		addEntityRecord( 228, "auml", "a - diaeresis", "\u00e4");
		addEntityRecord( 229, "aring", "a - ring above", "\u00e5");
		addEntityRecord( 230, "aelig", "ligature ae", "\u00e6");
		addEntityRecord( 231, "ccedil", "c - cedilla", "\u00e7");
		addEntityRecord( 232, "egrave", "e - grave", "\u00e8");
		addEntityRecord( 233, "eacute", "e - acute", "\u00e9");
		addEntityRecord( 234, "ecirc", "e - circumflex", "\u00ea");
		addEntityRecord( 235, "euml", "e - diaeresis", "\u00eb");
		addEntityRecord( 236, "igrave", "i - grave", "\u00ec");
		addEntityRecord( 237, "iacute", "i - acute", "\u00ed");
		addEntityRecord( 238, "icirc", "i - circumflex", "\u00ee");
		addEntityRecord( 239, "iuml", "i - diaeresis", "\u00ef");
		addEntityRecord( 240, "eth", "eth", "\u00f0");
		addEntityRecord( 241, "ntilde", "n - tilde", "\u00f1");
		addEntityRecord( 242, "ograve", "o - grave", "\u00f2");
		addEntityRecord( 243, "oacute", "o - acute", "\u00f3");
		addEntityRecord( 244, "ocirc", "o - circumflex", "\u00f4");
		addEntityRecord( 245, "otilde", "o - tilde", "\u00f5");
		addEntityRecord( 246, "ouml", "o - diaeresis", "\u00f6");
		addEntityRecord( 248, "oslash", "o slash", "\u00f8");
		addEntityRecord( 339, "oelig", "ligature oe", "\u0153");
		addEntityRecord( 353, "scaron", "s - caron", "\u0161");
		addEntityRecord( 249, "ugrave", "u - grave", "\u00f9");
		addEntityRecord( 250, "uacute", "u - acute", "\u00fa");
		addEntityRecord( 251, "ucirc", "u - circumflex", "\u00fb");
		addEntityRecord( 252, "uuml", "u - diaeresis", "\u00fc");
		addEntityRecord( 253, "yacute", "y - acute", "\u00fd");
		addEntityRecord( 254, "thorn", "thorn", "\u00fe");
		addEntityRecord( 255, "yuml", "y - diaeresis", "\u00ff");
		addEntityRecord( 913, "Alpha", "Alpha", "\u0391");
		addEntityRecord( 914, "Beta", "Beta", "\u0392");
		addEntityRecord( 915, "Gamma", "Gamma", "\u0393");
		addEntityRecord( 916, "Delta", "Delta", "\u0394");
		addEntityRecord( 917, "Epsilon", "Epsilon", "\u0395");
		addEntityRecord( 918, "Zeta", "Zeta", "\u0396");
		addEntityRecord( 919, "Eta", "Eta", "\u0397");
		addEntityRecord( 920, "Theta", "Theta", "\u0398");
		addEntityRecord( 921, "Iota", "Iota", "\u0399");
		addEntityRecord( 922, "Kappa", "Kappa", "\u039a");
		addEntityRecord( 923, "Lambda", "Lambda", "\u039b");
		addEntityRecord( 924, "Mu", "Mu", "\u039c");
		addEntityRecord( 925, "Nu", "Nu", "\u039d");
		addEntityRecord( 926, "Xi", "Xi", "\u039e");
		addEntityRecord( 927, "Omicron", "Omicron", "\u039f");
		addEntityRecord( 928, "Pi", "Pi", "\u03a0");
		addEntityRecord( 929, "Rho", "Rho", "\u03a1");
		addEntityRecord( 931, "Sigma", "Sigma", "\u03a3");
		addEntityRecord( 932, "Tau", "Tau", "\u03a4");
		addEntityRecord( 933, "Upsilon", "Upsilon", "\u03a5");
		addEntityRecord( 934, "Phi", "Phi", "\u03a6");
		addEntityRecord( 935, "Chi", "Chi", "\u03a7");
		addEntityRecord( 936, "Psi", "Psi", "\u03a8");
		addEntityRecord( 937, "Omega", "Omega", "\u03a9");
		addEntityRecord( 945, "alpha", "alpha", "\u03b1");
		addEntityRecord( 946, "beta", "beta", "\u03b2");
		addEntityRecord( 947, "gamma", "gamma", "\u03b3");
		addEntityRecord( 948, "delta", "delta", "\u03b4");
		addEntityRecord( 949, "epsilon", "epsilon", "\u03b5");
		addEntityRecord( 950, "zeta", "zeta", "\u03b6");
		addEntityRecord( 951, "eta", "eta", "\u03b7");
		addEntityRecord( 952, "theta", "theta", "\u03b8");
		addEntityRecord( 953, "iota", "iota", "\u03b9");
		addEntityRecord( 954, "kappa", "kappa", "\u03ba");
		addEntityRecord( 955, "lambda", "lambda", "\u03bb");
		addEntityRecord( 956, "mu", "mu", "\u03bc");
		addEntityRecord( 957, "nu", "nu", "\u03bd");
		addEntityRecord( 958, "xi", "xi", "\u03be");
		addEntityRecord( 959, "omicron", "omicron", "\u03bf");
		addEntityRecord( 960, "pi", "pi", "\u03c0");
		addEntityRecord( 961, "rho", "rho", "\u03c1");
		addEntityRecord( 962, "sigmaf", "final sigma", "\u03c2");
		addEntityRecord( 963, "sigma", "sigma", "\u03c3");
		addEntityRecord( 964, "tau", "tau", "\u03c4");
		addEntityRecord( 965, "upsilon", "upsilon", "\u03c5");
		addEntityRecord( 966, "phi", "phi", "\u03c6");
		addEntityRecord( 967, "chi", "chi", "\u03c7");
		addEntityRecord( 968, "psi", "psi", "\u03c8");
		addEntityRecord( 969, "omega", "omega", "\u03c9");
		addEntityRecord( 8592, "larr", "leftwards arrow", "\u2190");
		addEntityRecord( 8593, "uarr", "upwards arrow", "\u2191");
		addEntityRecord( 8594, "rarr", "rightwards arrow", "\u2192");
		addEntityRecord( 8595, "darr", "downwards arrow", "\u2193");
		addEntityRecord( 8596, "harr", "left right arrow", "\u2194");
		addEntityRecord( 9674, "loz", "lozenge", "\u25ca");
		addEntityRecord( 9827, "clubs", "black club suit", "\u2663");
		addEntityRecord( 9829, "hearts", "black heart suit", "\u2665");
		addEntityRecord( 9830, "diams", "black diamond suit", "\u2666");
	}

	/**
	 * Private, so records are created only inside this class, through addEntity and
	 * addEntityRecord during class initialization.
	 */
	private HtmlEntity(String description, String character, int code, String entityName)
	{
		super();
		this.description = description;
		this.character = character;
		this.code = code;
		this.entityName = entityName;
	}

}
