/*
 * Renders one exported book as a block: a heading link to its file path, then download links for
 * PDF, HTML, EPUB and Word. A format is offered only when the book's flag permits it and a stored
 * export file of that type exists for the item's id.
 */
package com.zensario.book.library;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UILink;
import com.zensario.util.AppUtils;

final class ExportLinkComponent extends UIComponent<ExportLinkComponent> {
	private BookExport item;

	public ExportLinkComponent(BookExport item) {
		this.item = item;
	}

	@Override
	public final void render(HtmlBuilder b) {
		Book book = item.getBook();
		String filePath = item.getFilePath();

		b.openTag("div");
		b.openTag("h1");
		new UILink("web_viewer", book.getEscapedTitle(EscapeMode.ESCAPE_MD), filePath,
				UI.PLAIN, UI.NEW_WINDOW_WITH_ICON).render(b);
		b.openTag("/h1");

		b.openTag("ul");
		b.openTag("li");
		// PDF is skipped when downloads are disabled; the HTML, EPUB and Word links are each
		// rendered only when the book method checked before them returns false.
		if (!book.isPdfDownloadDisabled()) {
			renderExportLink(b, filePath, ExportType.PDF);
		}
		if (!book.applyPostSaveAnnotation()) {
			renderExportLink(b, filePath, ExportType.HTML);
		}
		if (!book.applyPreSaveAnnotation()) {
			renderExportLink(b, filePath, ExportType.EPUB);
		}
		if (!book.incrementVersion()) {
			renderExportLink(b, filePath, ExportType.WORD);
		}
		b.openTag("/ul");
		b.openTag("/div");
	}

	private void renderExportLink(HtmlBuilder b, String filePath, ExportType exportType) {
		String bookHolderId = item.getId();
		// Looked up by the item's own id, not the book id; a null result writes nothing for this
		// format.
		ExportFile export = ExportFile.findExport(bookHolderId, exportType);
		if (export != null) {
			b.openTag("li");
			// For a path starting with "/r/" the URL becomes "/r/<type id>/download/<item id>";
			// otherwise the extension is appended, so "docs/guide" with extension "epub" becomes
			// "docs/guide.epub".
			String url = filePath.startsWith("/r/")
					? String.format("/r/%s/download/%s", exportType.getId(), bookHolderId)
					: String.format("%s.%s", filePath, exportType.getExtension());
			new UILink(exportType.getId(), url, UI.PLAIN, UI.NEW_WINDOW_PLAIN).render(b);
			b.openTag("code").appendText(AppUtils.formatMegabytes(export.getSize())).openTag("/code");
			b.openTag("span").appendText(AppUtils.formatDateTime(export.getCreateTimeInMillis())).openTag("/span");
		}
	}
}
