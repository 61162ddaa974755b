/*
 * Writes a /PageLabels number tree that labels the first pages in lower-case Roman numerals and
 * the rest in decimal starting from 1. formatLabel produces the same labels for display.
 */
package com.zensario.pdf.syntax.document;

import com.zensario.pdf.syntax.objects.PdfArray;
import com.zensario.pdf.syntax.objects.PdfDictionary;
import com.zensario.theme.numbering.RomanNumerals;

import java.util.Locale;

final class PageLabels extends PdfDictionary {

	private int romanPageCount;
	private PdfArray numbers;

	PageLabels(int romanPageCount) {
		this.romanPageCount = romanPageCount;

		numbers = new PdfArray();

		put("/Nums", numbers);

		int decimalPages = romanPageCount - 1;
		if (decimalPages > 0) {
			numbers.add("0");
			PdfDictionary roman = new PdfDictionary();
			roman.put("/S", "/r");
			numbers.add(roman);
		}
		numbers.add(decimalPages);
		PdfDictionary decimal = new PdfDictionary();
		decimal.put("/S", "/D");
		numbers.add(decimal);
	}

	public final String formatLabel(Page page) {
		int num = page.checkNumbered();
		// With romanPageCount 3, pages 1 and 2 read "i" and "ii", and page 3 reads "1".
		if (num < romanPageCount) {
			return RomanNumerals.toRoman(num).toLowerCase();
		}
		return String.format(Locale.ENGLISH, "%,d", (page.checkNumbered() - romanPageCount + 1));
	}

}
