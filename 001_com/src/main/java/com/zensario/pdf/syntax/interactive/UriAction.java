package com.zensario.pdf.syntax.interactive;

import com.zensario.pdf.syntax.objects.PdfObject;
import com.zensario.pdf.syntax.writer.PdfDocument;

/**
 * URI action dictionary that a link annotation opens with /A.
 */
final class UriAction extends PdfObject {

	UriAction(PdfDocument document, String uri) {
		super(document);
		setEntry("/Type", "/Action");
		setEntry("/S", "/URI");
		setEntry("/URI", "(" + uri.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ")");
	}
}
