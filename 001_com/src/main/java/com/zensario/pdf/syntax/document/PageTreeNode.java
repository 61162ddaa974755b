/*
 * Forms the intermediate levels of the page tree. Each node collects its children as they are
 * added, and at write time it fills /Kids and /Count from them.
 */
package com.zensario.pdf.syntax.document;

import com.zensario.pdf.PageGeometry;
import com.zensario.pdf.PdfOutputStream;
import com.zensario.pdf.syntax.objects.PdfArray;
import com.zensario.pdf.syntax.writer.PdfDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * An intermediate /Pages node. Extending Page lets nodes be children of other nodes and sum their
 * leaves.
 */
final class PageTreeNode<T extends Page> extends Page {

	private List<T> children = new ArrayList<>();

	PageTreeNode(PdfDocument document, PageTreeNode<PageTreeNode<T>> parent) {
		this(document, parent, null);
	}

	PageTreeNode(PdfDocument document, PageTreeNode<PageTreeNode<T>> parent, PageGeometry pageGeometry) {
		super(document);
		setEntry("/Type", "/Pages");
		if (parent != null) {
			setEntry("/Parent", parent);
			parent.addChild(this);
		}
		if (pageGeometry != null) {
			setEntry("/MediaBox", pageGeometry.getSize());
		}
	}

	@Override
	final int getLeafCount() {
		int sum = 0;
		for (Page child : children) {
			sum += child.getLeafCount();
		}
		return sum;
	}

	/**
	 * Reports the node as full at ten children, which is when DocumentCatalog.addPage starts a new
	 * node.
	 */
	final boolean getContents() {
		return (children.size() >= 10);
	}

	final void addChild(T page) {
		this.children.add(page);
	}

	@Override
	public final void writeTo(PdfOutputStream s) {
		// Setting these at write time makes them reflect every child added up to then. /Count sums
		// leaves, so a root over nodes holding 10, 10 and 3 pages reports 23.
		setEntry("/Kids", new PdfArray(children.toArray()));
		setEntry("/Count", getLeafCount());
		super.writeTo(s);
	}

}
