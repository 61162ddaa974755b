/*
 * Lets a writer export chosen web and PDF themes plus viewer and page layouts as one zip. load
 * only shows the form. export passes four request parameters to a single ThemeExporter, packages
 * what it collected, and sends the result as an attachment. deleteExport runs in finally, so
 * temporary output is removed even when an export step fails.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.theme.ThemeExporter;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

@Route(path="/export_style")
public class ExportStyleController extends RequestController {
	private Logger logger = Logger.getLogger(ExportStyleController.class.getName());

	/*
	 * 웹 테마/뷰어 스타일 전송
	 */
	@Override
	@AccessControl2(roles=Role.WRITER)
	public void load() {
        this.forward("/book/style_export.jsp");
	}

	/*
	 * 웹/PDF 테마 및 뷰어 스타일 전송
	 */
	@AccessControl2(roles=Role.WRITER)
	public void export() throws FileNotFoundException, UnsupportedEncodingException {
		ThemeExporter exporter = new ThemeExporter();
        try {
            this.logger.info("style_export_started_by_" + this.getUser().getUserid());
            // Both themes go through the same exportTheme call; only the parameter name differs.
            exporter.exportTheme(this.getParameter("web_theme"));
            exporter.exportTheme(this.getParameter("pdf_theme"));
            exporter.exportWebViewerStyle(this.getParameter("web_viewer_layout"));
            exporter.exportPdfPageLayout(this.getParameter("pdf_page_layout"));
			// Packaging must come after all four export calls so the zip contains everything
			// collected.
			this.sendAttachment(exporter.packageZip());
            this.logger.info("style_export_ended_by_" + this.getUser().getUserid());
		} finally {
			exporter.deleteExport();
		}
	}
}
