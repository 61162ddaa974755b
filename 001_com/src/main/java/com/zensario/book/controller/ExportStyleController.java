/*
 * Shows the style export page and builds an archive of the chosen styles. export adds the web
 * theme, PDF theme, web viewer layout and PDF page layout named by request parameters to a
 * StyleExporter. It then sends the archive as an attachment and logs start and end with the user
 * id. cleanup runs in finally, so it also runs when adding a part or sending fails.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.theme.StyleExporter;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

/**
 * Controls exporting styles.
 */
@Route(value = "/export_style")
public class ExportStyleController extends RequestController {

  private Logger logger = Logger.getLogger(ExportStyleController.class.getName());

  /**
   * Shows the style export page.
   */
  @Override
  @AccessControl2(roles = Role.WRITER)
  public void load() {
    forward("/book/style_export.jsp");
  }

  /**
   * Exports of some styles.
   */
  @AccessControl2(roles = Role.WRITER)
  public void export() throws FileNotFoundException, UnsupportedEncodingException {
    StyleExporter exporter = new StyleExporter();
    try {
      logger.info("style_export_started_by_" + getUser().getUserid());
      exporter.addTheme(getParameter("web_theme"));
      exporter.addTheme(getParameter("pdf_theme"));
      exporter.addWebViewerStyle(getParameter("web_viewer_layout"));
      exporter.addPdfPageLayout(getParameter("pdf_page_layout"));
      // The archive is built only after all four parts have been added.
      sendFileAttachment(exporter.exportArchive());
      logger.info("style_export_ended_by_" + getUser().getUserid());
    }
    finally {
      exporter.cleanup();
    }
  }
}
