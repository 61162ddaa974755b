/*
 * Builds a borderless link annotation over a given rectangle. An external location gets a URI
 * action at once. Any other location only stores a target, which resolveTarget later turns into
 * either a named destination or a URI action.
 */
package com.zensario.pdf.syntax.interactive;

import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.syntax.objects.PdfObject;
import com.zensario.pdf.syntax.objects.PdfRectangle;
import com.zensario.pdf.syntax.writer.PdfDocument;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Link annotation dictionary pointing at a destination or a URI.
 */
public final class LinkAnnotation extends PdfObject {
	private String target;

	public LinkAnnotation(PdfDocument document, PdfRectangle rect) {
		super(document);
		setEntry("/Type", "/Annot");
		setEntry("/Subtype", "/Link");
		setEntry("/Rect", rect);
		setEntry("/Border", "[0 0 0]");
	}

	public final void setLocation(ExternalLink location) {
		if (location.isExternal()) setUriAction(location.getUri());
		else {
			setTarget(location.getUri());
		}
	}

	public final void setTarget(String target) {
		// The first # is removed, so #ch3 becomes ch3; a blank or null target is stored unchanged.
		if (StringUtils.isNotBlank(target)) target = target.replaceFirst("#", "");
		this.target = target;
	}

	private void setUriAction(String uri) {
		setEntry("/A", new UriAction(getDocument(), uri));
	}

	/*
	 * If doc maps destination, then uses that, else uses /r/document/view/[doc] target.
	 */
	public final void resolveTarget() {
		// Call this once the document knows its destinations. If getFormField finds one for the
		// target, it is written as /Dest; otherwise the link opens the context URL for the target,
		// e.g. /r/document/view/ch3 for target ch3. A null target adds nothing.
		if (target != null) {
			Destination d;
			if ((d = getDocument().getFormField(target)) != null)
				setEntry("/Dest", d);
			else setUriAction(AppUtils.toContextUrl(String.format("/r/document/view/%s", target)));
		}
	}
}
