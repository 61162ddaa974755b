package com.zensario.pdf.component.text;

import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.image.FloatingImage;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.style.DerivedStyle;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.StyleType;

/**
 * A paragraph styled with the given theme style; 'normal' text right after a Headline drops its
 * indent.
 */
public final class NormalText extends Paragraph {

	private String styleName;

	public NormalText(String text, String styleName) {
		super(text);
		this.styleName = styleName;
	}

	@Override
	protected final void prepareContent() {
		super.prepareContent();
		ResolvedStyle base = findStyle(styleName);
		PdfComponent parent = getPrevious();
		// Normal text right after a Headline, or after a non-floating image that follows one, is not indented.
		boolean indent;
		// Styles other than 'normal', and documents set to always indent, keep the indent whatever
		// the parent is.
		if (styleName != null && !styleName.equals("normal")) {
			indent = true;
		} else if (writer.getDocument().isAlwaysIndent()) {
			indent = true;
		} else if (parent == null) {
			indent = true;
		} else if (parent instanceof Headline) {
			indent = false;
		} else if (parent instanceof FloatingImage && ((FloatingImage) parent).getPrevious() instanceof Headline) {
			// Here a floating image drops the indent and a non-floating one keeps it.
			indent = !((FloatingImage) parent).isFloating();
		} else {
			indent = true;
		}
		if (indent) {
			setStyle(base);
		} else {
			String noIndentName = StyleType.NORMAL_NO_INDENT.toString().toLowerCase();
			// The no-indent style is derived from the first base seen and stored under its
			// lowercase name. Later paragraphs reuse it.
			ResolvedStyle noIndent = writer.getStyles().contains(noIndentName) ? findStyle(noIndentName) : null;
			if (noIndent == null) {
				DerivedStyle derived = new DerivedStyle(base);
				derived.setIndent(0);
				noIndent = derived;
				writer.getStyles().put(noIndentName, noIndent);
			}
			setStyle(noIndent);
		}
	}
}
