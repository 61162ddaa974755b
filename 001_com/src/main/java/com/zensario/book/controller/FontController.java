/*
 * Lets editors manage the fonts held by FontRegistry. It covers a list page, uploads with progress
 * polling, a metadata form with alternative fonts, removal of non-default fonts, and two listings:
 * an HTML checkbox form and a JSON array. Uploads and progress share the key in path segment 2, so
 * monitorProgress reports the upload that upload started with the same key.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.web.html.ListSelectionPanel;
import com.zensario.base.web.upload.UploadHandler;
import com.zensario.book.html.FontTable;
import com.zensario.font.AlternativeFont;
import com.zensario.font.FontInformation;
import com.zensario.font.FontRegistry;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.pdf.syntax.font.simple.StandardType1FontType;

import java.util.logging.Logger;

/**
 * Controls the fonts.
 */
@Route(value = "/font")
public class FontController extends RequestController {

  private Logger logger = Logger.getLogger(FontController.class.getName());

  /**
   * Shows a list of fonts.
   */
  @AccessControl2(roles = Role.EDITOR)
  public void list() {
    request.setAttribute("list", new FontTable());
    forward("/book/fonts.jsp");
  }

  /**
   * Upload files.
   */
  @AccessControl2(roles = Role.EDITOR)
  public void upload() {
    // Path segment 2 keys the upload; monitorProgress reads progress by the same key.
    new UploadHandler(getPathSegment(2), request).handleFiles(new FontUploadHandler(this));
  }

  /**
   * Monitors the upload progress.
   */
  @AccessControl2(roles = Role.EDITOR)
  public void monitorProgress() {
    UploadHandler.writeProgress(getPathSegment(2), response);
  }

  /**
   * Shows the form to update the font metadata.
   */
  @AccessControl2(roles = Role.EDITOR)
  public void update() {
    String fontId = getPathSegment(2);
    FontInformation font = FontRegistry.getInstance().getFont(fontId);
    request.setAttribute("font", font);
    ListSelectionPanel panel = new ListSelectionPanel("alternative_fonts");
    Condition condition = new Condition();
    condition.addNull("FONT", fontId);
    // Alternatives whose font is missing from the registry are left out; the rest are added
    // unchecked with their scale.
    for (AlternativeFont alternative : ModelDao.findAllWhere(AlternativeFont.class, condition)) {
      FontInformation alternativeFont = FontRegistry.getInstance().getFont(alternative.getAlternative());
      if (alternativeFont != null) {
        panel.addOption(alternative.getAlternative(), alternativeFont.getDisplayName(), false, alternative.getScale());
      }
    }
    request.setAttribute("panel", panel);
    forward("/book/font_form.jsp");
  }

  /**
   * Removes a font.
   */
  @AccessControl2(roles = Role.EDITOR)
  public void remove() {
    String id = getPathSegment(2);
    FontInformation font = FontRegistry.getInstance().getFont(id);
    // Default fonts are refused; an id with no registered font still goes to removeFont.
    if (font != null && font.isDefault()) {
      throw new IllegalArgumentException("cannot_remove_default_font");
    }
    FontRegistry.getInstance().removeFont(id);
    // The list page is re-rendered after removal, and the log entry is written after that.
    list();
    logger.info("font(" + id + ")_removed_by_" + getUser().getUserid());
  }

  /**
   * Lists fonts.
   */
  @AccessControl2(roles = Role.EDITOR)
  public void listFont() {
    FontRegistry register = FontRegistry.getInstance();
    writeText("<form id='select_font_form'>");
    writeText("<ul class='list_panel'>");
    for (FontInformation font : register.getFonts()) {
      writeText(String.format("<li>"
          + "<label>"
          + "<input name='font' value='%s' type='checkbox' class='checkbox' />%s"
          + "</label>"
          + "</li>", font.getId(), font.getDisplayName()));
    }
    writeText("</ul>");
    writeText("</form>");
  }

  /**
   * Gets a list of font in JSON format.
   */
  @AccessControl2(roles = Role.EDITOR)
  public void getJson() {
    response.setContentType("application/json; charset=UTF-8");
    FontRegistry register = FontRegistry.getInstance();
    writeText("[");
    // The flag puts ", " before every registry font except the first.
    boolean hasOne = false;
    for (FontInformation font : register.getFonts()) {
      if (hasOne) {
        writeText(", ");
      }
      else {
        hasOne = true;
      }
      writeText(String.format("{\"id\": \"%s\", \"name\": \"%s\"}", font.getId(), font.getDisplayName()));
    }
    // Standard Type1 fonts follow the registry fonts, each using its name as both id and name.
    for (StandardType1FontType font : StandardType1FontType.getNormals()) {
      writeText(", ");
      writeText(String.format("{\"id\": \"%1$s\", \"name\": \"%1$s\"}", font.getName()));
    }
    writeText("]");
  }
}
