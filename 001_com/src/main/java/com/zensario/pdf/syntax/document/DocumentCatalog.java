/*
 * Builds the PDF document catalog. The constructor creates a root /Pages node that carries the
 * page size, plus a first intermediate node under it. addPage appends numbered pages to the
 * current intermediate node and opens a new one once that node holds ten children. Outlines and
 * page labels are added to the catalog only when first requested.
 */
package com.zensario.pdf.syntax.document;

import com.zensario.pdf.PageGeometry;
import com.zensario.pdf.syntax.interactive.OutlineItem;
import com.zensario.pdf.syntax.objects.PdfObject;
import com.zensario.pdf.syntax.writer.PdfDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DocumentCatalog extends PdfObject {

	private PageTreeNode<PageTreeNode<Page>> pageTree;
	private PageTreeNode<Page> rootPages;
	private List<Page> pages = new ArrayList<>();
	private Page lastPage;
	private OutlineItem outlines;
	private PageLabels pageLabels;

	public DocumentCatalog(PdfDocument document, PageGeometry pageGeometry) {
		super(document);
		setEntry("/Type", "/Catalog");
		this.pageTree = new PageTreeNode<PageTreeNode<Page>>(document, null, pageGeometry);
		setEntry("/Pages", pageTree);
		this.rootPages = new PageTreeNode<Page>(document, pageTree);
	}

	public final List<Page> checkNumbered() {
		return pages;
	}

	public final Page getLastPage() {
		return lastPage;
	}

	/**
	 * Page numbers are 1-based and come from the list size, so the third call yields page 3; the
	 * previous last page receives the new page through setParent.
	 */
	public final Page addPage() {
		// start a new intermediate node once the current one is full
		if (rootPages.getContents()) {
			rootPages = new PageTreeNode<>(getDocument(), pageTree);
		}
		Page newPage = new Page(getDocument(), rootPages, pages.size() + 1);
		pages.add(newPage);
		if (lastPage != null) {
			lastPage.setParent(newPage);
		}
		lastPage = newPage;
		return newPage;
	}

	public final OutlineItem getOutlines() {
		if (outlines == null) {
			outlines = new OutlineItem(getDocument());
			setEntry("/Outlines", outlines);
			setEntry("/PageMode", "/UseOutlines");
		}
		return outlines;
	}

	public final void setPageLabels(int romanPagesCount) {
		if (romanPagesCount > 0) {
			pageLabels = new PageLabels(romanPagesCount);
			setEntry("/PageLabels", pageLabels);
		}
	}

	/**
	 * Without page labels the plain number is shown with English digit grouping, so 1234 becomes
	 * "1,234".
	 */
	public final String formatPageNumber(Page page) {
		if (pageLabels == null) {
			return String.format(Locale.ENGLISH, "%,d", page.checkNumbered());
		}
		return pageLabels.formatLabel(page);
	}

}
