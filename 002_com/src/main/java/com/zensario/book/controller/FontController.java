/*
 * Editor pages for the fonts held in FontRegistry. They cover listing, upload with progress
 * polling, an edit form with alternative fonts, removal, and two font listings written directly to
 * the response: an HTML checkbox form and a JSON array. upload and monitorProgress both use path
 * segment 2 as the upload id, so the client polls with the same id it uploaded with.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.base.web.html.ListSelectionPanel;
import com.zensario.book.html.FontTable;
import com.zensario.font.AlternativeFont;
import com.zensario.font.FontInformation;
import com.zensario.font.FontRegistry;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;

@Route(path="/font")
public class FontController extends RequestController {
	private Logger logger = Logger.getLogger(FontController.class.getName());

	@AccessControl2(roles=Role.EDITOR)
	public void list() {
		FontTable fontTable = new FontTable();
		this.request.setAttribute("list", fontTable);
		this.forward("/book/fonts.jsp");
	}

	@AccessControl2(roles=Role.EDITOR)
	public void upload() {
		// FontUploadHandler receives this controller and is given the uploaded data by
		// FileUploader.
		FileUploader uploader = new FileUploader(this.getPathSegment(2), this.request);
		FontUploadHandler handler = new FontUploadHandler(this);
		uploader.upload(handler);
	}

	@AccessControl2(roles=Role.EDITOR)
	public void monitorProgress() {
		FileUploader.monitorProgress(this.getPathSegment(2), this.response);
	}

	@AccessControl2(roles=Role.EDITOR)
	public void update() {
		String fontId = this.getPathSegment(2);
		FontRegistry registry = FontRegistry.getInstance();
		FontInformation font = registry.getFont(fontId);
		this.request.setAttribute("font", font);

		ListSelectionPanel panel = new ListSelectionPanel("alternative_fonts");
		Condition where = new Condition();
		where.equalTo("FONT", fontId);
		// Alternatives are stored rows with FONT equal to this font's id. Rows whose alternative
		// is no longer registered are skipped.
		Iterator<AlternativeFont> iterator = ModelDao.findAllWhere(AlternativeFont.class, where).iterator();
		while (iterator.hasNext()) {
			AlternativeFont alternative = iterator.next();
			FontInformation alternativeFont = registry.getFont(alternative.getAlternative());
			// The option value is the alternative's id and its label is the display name; it
			// starts unselected and carries the stored scale.
			if (alternativeFont != null) panel.addOption(alternative.getAlternative(), alternativeFont.getDisplayName(), false, alternative.getScale());
		}
		this.request.setAttribute("panel", panel);

		this.forward("/book/font_form.jsp");
	}

	@AccessControl2(roles=Role.EDITOR)
	public void remove() {
        String fontId;
        FontInformation font =  FontRegistry.getInstance().getFont(fontId = this.getPathSegment(2));
        // Nanum fonts cannot be removed; an unknown id gives a null font and still reaches
        // removeFont.
        if (font != null && font.isNanum()) throw new IllegalArgumentException("cannot_remove_nanum_font");
        FontRegistry.getInstance().removeFont(fontId);
		// After removal the updated font list page is rendered, and the removal is logged
		// afterwards.
		this.list();
        this.logger.info("font(" + fontId + ")_removed_by_" + this.getUser().getUserid());
	}

	/*
	 * 폰트 목록 출력을 위한 컨트롤러: 저장된 폰트 응답
	 */
	@AccessControl2(roles=Role.EDITOR)
	public void listFont() {
		FontRegistry registry = FontRegistry.getInstance();
        this.writeText("<form id='select_font_form'>");
        this.writeText("<ul class='list_panel'>");
        Iterator<FontInformation> iterator = registry.getAllFonts().iterator();
        while (iterator.hasNext()) {
        	FontInformation info = iterator.next();
        	// The display name is HTML-escaped before it is placed inside the label.
        	Object[] values = { info.getId(), StringEscapeUtils.escapeHtml4(info.getDisplayName()) };
        	this.writeText(String.format("<li><label><input name='font' value='%s' type='checkbox' class='checkbox' />%s</label></li>", values));
        }
        this.writeText("</ul>");
        this.writeText("</form>");
	}

	/*
	 * 폰트 목록 출력을 위한 컨트롤러: 저장된 폰트 응답
	 */
	@AccessControl2(roles=Role.EDITOR)
	public void getJson() {
		this.response.setContentType("application/json; charset=UTF-8");
		FontRegistry registry = FontRegistry.getInstance();

		this.writeText("[");
        // flag records whether an item has been written, so ", " goes before every item except the
        // first across both loops. Example: two registered fonts and one standard font produce
        // "[a, b, c]".
        boolean flag = false;
        Iterator<FontInformation> iterator = registry.getAllFonts().iterator();
        while (iterator.hasNext()) {
        	FontInformation info = iterator.next();
        	if (flag) {
				this.writeText(", ");
			} else {
				flag = true;
			}
        	Object[] json = { info.getId(), StringEscapeUtils.escapeJson(info.getDisplayName()) };
			this.writeText(String.format("{\"id\": \"%s\", \"name\": \"%s\"}", json));
        }

        // Standard PDF fonts follow the registered ones; %1$s reuses the font name as both id and
        // name.
        AdobeStandardFont[] fonts = AdobeStandardFont.commonFonts();
        int index = 0;
        for (int count = fonts.length; index < count; ++index) {
        	AdobeStandardFont info = fonts[index];
        	if (flag) {
				this.writeText(", ");
			} else {
				flag = true;
			}
        	Object[] json = { info.getName() };
			this.writeText(String.format("{\"id\": \"%1$s\", \"name\": \"%1$s\"}", json));
        }
		this.writeText("]");
	}
}
