/*
 * Holds a page's resource dictionary, which starts with a /ProcSet entry. The /Font and /XObject
 * sub-dictionaries are added only when the first font or image arrives.
 */
package com.zensario.pdf.syntax.document;

import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.objects.PdfDictionary;
import com.zensario.pdf.syntax.objects.PdfImage;

final class PageResources extends PdfDictionary {

	private PdfDictionary fontResources;
	private PdfDictionary xObjectResources;

	PageResources() {
		// predefined keyword: ProcSet
		put("/ProcSet", PdfUtils.PDF_NAMES);
	}

	final void addFont(Font2 font) {
		if (fontResources == null) {
			fontResources = new PdfDictionary();
			put("/Font", fontResources);
		}
		// Entries are keyed by resource name, so adding the same font twice keeps a single entry.
		fontResources.put(font.getName(), font);
	}

	final void addImage(PdfImage image) {
		if (xObjectResources == null) {
			xObjectResources = new PdfDictionary();
			put("/XObject", xObjectResources);
		}
		xObjectResources.put(image.getName(), image);
	}

}
