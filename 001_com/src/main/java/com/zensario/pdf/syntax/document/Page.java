/*
 * Represents one PDF /Page leaf that registers itself with its parent tree node and keeps its
 * number, type and resources. Its /Contents stream is created lazily on first use. Fonts and
 * images go into the resource dictionary, and link annotations go into a lazily created /Annots
 * array. The drawing accessors each return a layer of that one shared content stream.
 */
package com.zensario.pdf.syntax.document;

import com.zensario.pdf.syntax.content.BoxPainter;
import com.zensario.pdf.syntax.content.DecorationStream;
import com.zensario.pdf.syntax.content.TextStream;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.interactive.LinkAnnotation;
import com.zensario.pdf.syntax.objects.PdfArray;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.objects.PdfObject;
import com.zensario.pdf.syntax.pages.PageType;
import com.zensario.pdf.syntax.writer.PdfDocument;

public class Page extends PdfObject {

	private int pageNumber;

	private PageType type;
	private Page parent;

	private DecorationStream contents;
	private PageResources resources;
	private PdfArray annotations;
	private float userUnit;

	// default constructor for sub-classes
	public Page(PdfDocument document) {
		super(document);
	}

	public Page(PdfDocument document, PageTreeNode<Page> parent, int pageNumber) {
		super(document);
		this.pageNumber = pageNumber;
		setEntry("/Type", "/Page");
		setEntry("/Parent", parent);
		// Adding itself to the parent's children is what later puts this page into that node's
		// /Kids and /Count.
		parent.addChild(this);
		resources = new PageResources();
		setEntry("/Resources", resources);
	}

	public final int checkNumbered() {
		return pageNumber;
	}

	public final String getLabel() {
		return getDocument().getPageName(this);
	}

	public final boolean isFirstPage() {
		return (type != null && type.isFirstPage());
	}

	public final PageType getType() {
		return type;
	}

	public final void setType(PageType type) {
		this.type = type;
	}

	public final Page getParent() {
		return parent;
	}

	final void setParent(Page parent) {
		this.parent = parent;
	}

	int getLeafCount() {
		return 1;
	}

	public final boolean isEven() {
		// Parity uses the 1-based number, so page 2 is even and page 1 is odd.
		return (pageNumber % 2 == 0);
	}

	public final void addFont(Font2 font) {
		resources.addFont(font);
	}

	public final void addImage(PdfImage image) {
		resources.addImage(image);
	}

	public final void addAnnotation(LinkAnnotation annotation) {
		if (annotations == null) {
			annotations = new PdfArray();
			setEntry("/Annots", annotations);
		}
		annotations.add(annotation);
	}

	/**
	 * Calling this creates the content stream and its /Contents entry if none exists yet.
	 */
	public final boolean hasContents() {
		return getContents().checkNumbered();
	}

	public final BoxPainter getContentStream() {
		return getContents().getBorders();
	}

	public final TextStream getGraphicsState() {
		return getContents().getBackgrounds();
	}

	public final BoxPainter getTextState() {
		return getContents().getLines();
	}

	public final TextStream getFontState() {
		return getContents().getImages();
	}

	public final BoxPainter getImageState() {
		return getContents().getShadows();
	}

	/**
	 * Zero marks a user unit that has not been set.
	 */
	public final boolean hasUserUnit() {
		return (userUnit != 0);
	}

	public final float getUserUnit() {
		return userUnit;
	}

	public final void setUserUnit(float userUnit) {
		this.userUnit = userUnit;
	}

	private DecorationStream getContents() {
		if (contents == null) {
			contents = new DecorationStream(this);
			setEntry("/Contents", contents);
		}
		return contents;
	}

}
