/*
 * Builds a list of download entries for a book export, one per format that is enabled and has an
 * export file, each holding a link and a nested list with the file size and creation time.
 */
package com.zensario.book.viewer2;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.html.Anchor;
import com.zensario.html.ListItem;
import com.zensario.html.Span;
import com.zensario.html.UnorderedList;

public class DownloadPanel extends UnorderedList {
	
	/**
	 * Checks PDF, EPUB, HTML and Word in that order. PDF is skipped when the book disables PDF
	 * download, and each of the others when its book flag returns true. Returns this so calls can
	 * be chained.
	 */
	public final DownloadPanel addDownloads(BookExport bookExport) {
		String bookId = bookExport.getId();
		
		Book book = bookExport.getBook();
		{
			if (!book.isPdfDownloadDisabled()) {
				addDownloadItem(ExportFile.findExport(bookId, ExportType.PDF));
			}
			if (!book.applyPreSaveAnnotation()) {
				addDownloadItem(ExportFile.findExport(bookId, ExportType.EPUB));
			}
			if (!book.applyPostSaveAnnotation()) {
				addDownloadItem(ExportFile.findExport(bookId, ExportType.HTML));
			}

			if (!book.incrementVersion()) {
				addDownloadItem(ExportFile.findExport(bookId, ExportType.WORD));
			}
		}

		return this;
	}
	
	private void addDownloadItem(ExportFile exportFile) {
		// A format with no stored export adds no entry. The link path uses the lowercased type,
		// e.g. a PDF file with reference r1 gives /r/pdf/download/r1.
		if (exportFile != null) {
			String type = exportFile.getType().toString().toLowerCase();
			ListItem listItem = addListItem();
			listItem.addChild(new Anchor(exportFile.getFileName(), "/r/" + type + "/download/" + exportFile.getReference(), type));
			UnorderedList detailList = new UnorderedList();
			listItem.addChild(detailList);
			ListItem detailItem = detailList.addListItem();
			detailItem.addChild(Span.formatSize(exportFile.getSize()));
			detailItem.addChild(Span.formatTime(exportFile.getCreateTimeInMillis()));
		}
	}

}
