/*
 * Serves editor-only pages for creating, viewing, listing, sorting, editing, copying and removing
 * PDF page layout entities, each addressed by the id in path segment 2. Listing and sorting share
 * parseMultipartParameters, which reads the user's stored sort preferences and builds a table
 * renderer. ensureWriter copies paper size, page dimensions, the six margins and parsed layout
 * items from the request onto a loaded layout without saving, leaving persistence to callers such
 * as updatePageLayout. Text previews render styled text to a PNG and return its URL, and
 * getPreviewTextImage serves such images only from the theme preview directory.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.AppSettings;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.base.web.tag.LengthParser;
import com.zensario.book.domain.layout.LayoutItemParser;
import com.zensario.book.domain.layout.PageLayoutXmlReader;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.html.PageLayoutTable;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.SortDirection;
import com.zensario.pdf.preview.HtmlPreviewPanel;
import com.zensario.theme.ElementDisplay;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleProperty;
import com.zensario.util.AppEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

@Route(path="/pdf_page_layout")
public class PdfPageLayoutController extends BaseController
{
	private Logger logger = Logger.getLogger(PdfPageLayoutController.class.getName());

	@Secured(roles={Role.EDITOR})
	public void view()
	{
		// prepareForEdit is called before the layout reaches the JSP, just as update calls it
		// before changing fields.
		PdfPageLayout pdfPageLayout = EntityDao.findFirstById(PdfPageLayout.class, getPathSegment(2));
		pdfPageLayout.prepareForEdit();
		request.setAttribute("pdf_page_layout", pdfPageLayout);
		forward("/book/pdf_page_layout.jsp");
	}

	@Secured(roles={Role.EDITOR})
	public void list()
	{
		request.setAttribute("pdf_page_layout_list", parseMultipartParameters());
		forward("/book/pdf_page_layouts.jsp");
	}
	
	@Secured(roles={Role.EDITOR})
	public void sort()
	{
		User user = getUser();
		// Preferences are stored before the table is rebuilt because parseMultipartParameters
		// reads them back; writeText then returns only the table markup instead of forwarding to a
		// page.
		user.setPreference("pdf_page_layout_sort_mode", getParameter("sort_mode"));
		user.setPreference("pdf_page_layout_sort_column", getParameter("sort_column"));
		
		writeText(parseMultipartParameters().getText());
	}
	
	/**
	 * Builds the table from all PdfPageLayout rows ordered by the user's saved column and
	 * direction, defaulting to NAME ascending when no preference exists.
	 */
	private TableRenderer parseMultipartParameters()
	{
		User user = getUser();
		String theme = user.getPreferenceOr("pdf_page_layout_sort_mode", "asc");
		// Only the exact string asc selects ascending; any other stored value, including desc or
		// an unexpected string, sorts descending.
		SortDirection mode = "asc".equals(theme) ? SortDirection.ASC : SortDirection.DESC;
		String column = user.getPreferenceOr("pdf_page_layout_sort_column", "NAME");
		
		return new PageLayoutTable(EntityDao.findByQuery(PdfPageLayout.class, new OrderBy(column, mode)));
	}
	
	@Secured(roles={Role.EDITOR})@NoTransaction
	public void create()
	{
		if(isPost()) {
			// A POST starts from the bundled default A4 layout resource and overrides only name
			// and description, so a new layout inherits its page size, margins and items; after
			// saving, the client is sent to the new layout's view URL.
			PdfPageLayout pdfPageLayout = new PageLayoutXmlReader().read(new InputStreamReader(PdfPageLayout.class.getResourceAsStream("default_a4_pdf_page_layout.xml")));
			pdfPageLayout.setName(getParameter("pdf_page_layout[name]"));
			pdfPageLayout.setDescription(getParameter("pdf_page_layout[description]"));
			pdfPageLayout.save();
			addSendToHeader("/r/pdf_page_layout/view/"+pdfPageLayout.getId());
		} else {
			// GET shows the form with an empty layout.
			request.setAttribute("pdf_page_layout", new PdfPageLayout());
			forward("/book/pdf_page_layout_form.jsp");			
		}
	}

	@Secured(roles={Role.EDITOR})@NoTransaction
	public void update()
	{
		PdfPageLayout pdfPageLayout = EntityDao.findFirstById(PdfPageLayout.class, getPathSegment(2));
		if(isPost()) {
			// Only name and description change here; page geometry and items are edited through
			// updatePageLayout.
			pdfPageLayout.prepareForEdit();
			pdfPageLayout.setName(getParameter("pdf_page_layout[name]"));
			pdfPageLayout.setDescription(getParameter("pdf_page_layout[description]"));
			pdfPageLayout.save();
			addSendToHeader("/r/pdf_page_layout/view/"+pdfPageLayout.getId());
		} else {
			request.setAttribute("pdf_page_layout", pdfPageLayout);
			forward("/book/pdf_page_layout_form.jsp");
		}
	}

	@Secured(roles={Role.EDITOR})@NoTransaction
	public void updatePageLayout()
	{
		PdfPageLayout pdfPageLayout = ensureWriter();
		pdfPageLayout.save();
	}
	
	/**
	 * Loads the layout in path segment 2 and overwrites its geometry and items from request
	 * parameters, returning it unsaved; the preview subclass relies on this to attach edited
	 * settings to a book without persisting the layout.
	 */
	protected final PdfPageLayout ensureWriter()
	{
		PdfPageLayout pdfPageLayout = EntityDao.findFirstById(PdfPageLayout.class, getPathSegment(2));
		pdfPageLayout.setPaperSize(getParameter("paper_size"));
		pdfPageLayout.setPageHeight(getDoubleParameter("page_height"));
		pdfPageLayout.setPageWidth(getDoubleParameter("page_width"));
		
		pdfPageLayout.setMarginTop(getDoubleParameter("margin_top"));
		pdfPageLayout.setMarginBottom(getDoubleParameter("margin_bottom"));
		pdfPageLayout.setMarginInsideLeft(getDoubleParameter("margin_inside_left"));
		pdfPageLayout.setMarginOutsideLeft(getDoubleParameter("margin_outside_left"));
		pdfPageLayout.setMarginInsideRight(getDoubleParameter("margin_inside_right"));
		pdfPageLayout.setMarginOutsideRight(getDoubleParameter("margin_outside_right"));
		// The item_class, item_style and item_content arrays are handed to LayoutItemParser
		// together, and the items it creates are passed to setItems.
		LayoutItemParser layoutItemParser = new LayoutItemParser(request.getParameterValues("item_class"), request.getParameterValues("item_style"), request.getParameterValues("item_content"));
		
		pdfPageLayout.setItems(layoutItemParser.createItems());
		return pdfPageLayout;
	}
	
	@Secured(roles={Role.EDITOR})@NoTransaction
	public void remove()
	{
		if(isPost()) {
			PdfPageLayout pdfPageLayout = EntityDao.findFirstById(PdfPageLayout.class, getPathSegment(2));
			pdfPageLayout.delete();
			// After deleting, list() forwards the refreshed table; the log line records the
			// layout's name and id and the acting user's id.
			list();
			logger.info(new StringBuilder("pdf_page_layout(").append(pdfPageLayout.getName()).append("/").append(pdfPageLayout.getId()).append(")_removed_by_").append(getUser().getUserid()).toString());
		}
	}
	
	@Secured(roles={Role.EDITOR})@NoTransaction
	public void copy()
	{
		if(isPost()) {
			PdfPageLayout pdfPageLayout = EntityDao.findFirstById(PdfPageLayout.class, getPathSegment(2));
			// The copy is saved as its own entity, and list then renders the table that includes
			// it.
			PdfPageLayout copy = (PdfPageLayout)pdfPageLayout.copy();
			copy.save();
			list();
		}
	}
	
	@Secured(roles={Role.EDITOR})
	public void previewText()
	{
		String content = getParameter("text");
		String fontFamily = getParameter("font-family");
		String fontStyle = AppEnvironment.file.combineFontStyle(getParameter("font-style"), getParameter("font-weight"));
		// This fallback URL is what gets written if rendering throws, so the client receives a URL
		// either way.
		String imageUrl = "/resource/image/book/layout/default_text.png";
		
		if(StringUtils.isEmpty(fontFamily)) {
			fontFamily = "NanumGothic"; // pdf의 기본 폰트
		}
		// fontFamily cannot be empty here because of the fallback just above, so the rendering
		// branch runs on every call.
		if(StringUtils.isNotEmpty(fontFamily)) try {
			// Double quotes are stripped, e.g. "My Font" with its quotes becomes My Font, so a
			// CSS-quoted family can be used as a plain style property.
			fontFamily = fontFamily.replaceAll(Pattern.quote("\""), "");
			
			ElementStyle2 style = new ElementStyle2(ElementDisplay.NORMAL);
			style.setProperty(StyleProperty.COLOR, getParameter("color"));
			style.setProperty(StyleProperty.FONT_FAMILY, fontFamily);
			style.setProperty(StyleProperty.FONT_SIZE, getParameter("font-size"));
			style.setProperty(StyleProperty.FONT_STYLE, fontStyle);
			style.setProperty(StyleProperty.LINE_HEIGHT, getParameter("line-height"));
			style.setProperty(StyleProperty.TEXT_ALIGN, getParameter("text-align"));
			
			HtmlPreviewPanel htmlPreviewPanel = new HtmlPreviewPanel(content, style);
			String width = getParameter("width");
			// The width parameter is parsed with 0 as the fallback; renderToPng returns a hash
			// that names the image in the returned URL, flagged is_temp=true.
			String imageHash = htmlPreviewPanel.renderToPng(LengthParser.parseLength(width, 0));
			
			imageUrl = "/r/pdf_page_layout/get_preview_text_image/"+imageHash+"?is_temp=true";
		} catch(Exception e) {
			e.printStackTrace();
		}
		writeText(imageUrl);
	}

	@Secured(roles={Role.EDITOR})
	public void getPreviewTextImage()
	{
		// The hash from previewText arrives as path segment 2 and is resolved against the theme
		// preview directory.
		String name = getPathSegment(2);
		File baseDir = new File(AppSettings.themePreviewDir.getDirectory(), ".");
		File image = new File(AppSettings.themePreviewDir.getDirectory(), name);
		// Names that resolve outside that directory, such as ones with ../ segments, end the
		// request with nothing written.
		if(!isInsideDirectory(baseDir, image)) {
			return;
		}
		sendImage(image, "true".equals(getParameter("is_temp")));
	}

	/**
	 * Compares canonical paths so symbolic links and dot segments are resolved before the prefix
	 * test; adding the trailing separator stops a base of /preview from also matching a sibling
	 * such as /preview2. Any IOException while resolving counts as outside.
	 */
	private static boolean isInsideDirectory(File baseDir, File file)
	{
		try {
			String basePath = baseDir.getCanonicalPath();
			if(!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch(IOException e) {
			return false;
		}
	}
}
