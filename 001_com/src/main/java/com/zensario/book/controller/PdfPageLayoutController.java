/*
 * Editor-only endpoints under /pdf_page_layout to list, view, create, edit, copy and delete PDF
 * page layouts, and to render a styled text preview image. Page size and the six margins arrive as
 * numeric request parameters. create applies PdfPageLayoutDefaults before the first save, while
 * parseJsonBody overwrites an existing layout's geometry and merges in items built from the
 * item_class, item_style and item_content arrays. list and sort share ensureWriter, which builds
 * the table from the user's saved sort column and direction. previewText answers with a URL that
 * points at getPreviewTextImage, and that method serves a file from the theme preview directory.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.controller.RequestController;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.layout.PdfPageLayoutDefaults;
import com.zensario.book.domain.layout.PdfPageLayoutItemFactory;
import com.zensario.book.html.PageLayoutTable;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.pdf.preview.LayoutPreviewPanel;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

@Route(path="/pdf_page_layout")
public class PdfPageLayoutController extends RequestController {

	private Logger logger = Logger.getLogger(PdfPageLayoutController.class.getName());

	@AccessControl2(roles=Role.EDITOR)
	public void view() {
		String layoutId = this.getPathSegment(2);
		// The stored content is loaded before the layout is handed to the JSP.
		PdfPageLayout pageLayout = ModelDao.findById(PdfPageLayout.class, layoutId);
		pageLayout.loadContent();
		request.setAttribute("pdf_page_layout", pageLayout);
		this.forward("/book/pdf_page_layout.jsp");
	}
	
	@AccessControl2(roles=Role.EDITOR)
	public void list() {
		// list and sort both build the same sorted table; list renders it inside the page, while
		// sort writes only the table text.
		TableRenderer table = this.ensureWriter();
		request.setAttribute("pdf_page_layout_list", table);
		this.forward("/book/pdf_page_layouts.jsp");
	}
	
	@AccessControl2(roles=Role.EDITOR)
	public void sort() {
		User user = this.getUser();
		// The preferences are stored before the table is built so that ensureWriter reads the new
		// order.
		user.setPreference("pdf_page_layout_sort_mode", this.getParameter("sort_mode"));
		user.setPreference("pdf_page_layout_sort_column", this.getParameter("sort_column"));
		
		TableRenderer table = this.ensureWriter();
		this.writeText(table.getText());
	}
	
	/**
	 * Reads the user's sort preferences, defaulting to NAME ascending; any mode other than exactly
	 * asc sorts descending. All layouts are then loaded in that order and wrapped in a
	 * PageLayoutTable.
	 */
	private TableRenderer ensureWriter() {
		User user = this.getUser();
		String sortType = user.getPreference("pdf_page_layout_sort_mode", "asc");
		String sortColumn = user.getPreference("pdf_page_layout_sort_column", "NAME");
		
		SortType type = "asc".equals(sortType) ? SortType.ASC : SortType.DESC;
		
		SortOrder so = new SortOrder(sortColumn, type);
		List<PdfPageLayout> list = ModelDao.findAllSorted(PdfPageLayout.class, so);
		
		TableRenderer table = new PageLayoutTable(list);
		return table;
	}
	
	@AccessControl2(roles=Role.EDITOR)
	@NoTransaction
	public void create() {
		if (this.isPost()) {
			// Simple fields are bound from the pdf_page_layout form prefix, while page size and
			// margins are set one by one from their bracketed parameter names.
			PdfPageLayout pageLayout = this.bindBean(PdfPageLayout.class, "pdf_page_layout");
			pageLayout.setWidth(this.getDouble("pdf_page_layout[page_width]"));
			pageLayout.setHeight(this.getDouble("pdf_page_layout[page_height]"));
			pageLayout.setMarginTop(this.getDouble("pdf_page_layout[margin_top]"));
			pageLayout.setMarginBottom(this.getDouble("pdf_page_layout[margin_bottom]"));
			pageLayout.setMarginInsideLeft(this.getDouble("pdf_page_layout[margin_inside_left]"));
			pageLayout.setMarginOutsideLeft(this.getDouble("pdf_page_layout[margin_outside_left]"));
			pageLayout.setMarginInsideRight(this.getDouble("pdf_page_layout[margin_inside_right]"));
			pageLayout.setMarginOutsideRight(this.getDouble("pdf_page_layout[margin_outside_right]"));
			// Defaults are applied after the dimensions are set and before the first save, so the
			// new layout is stored with them.
			PdfPageLayoutDefaults defaults = new PdfPageLayoutDefaults(pageLayout);
			defaults.applyDefaults();
			pageLayout.save();
			
			// Sends the client to the new layout's view page, using the id the layout has after
			// the save.
			this.addSendToHeader("/r/pdf_page_layout/view/" + pageLayout.getId());
		} else {
			// A GET shows the form with an empty layout.
			PdfPageLayout pageLayout = new PdfPageLayout();
			request.setAttribute("pdf_page_layout", pageLayout);
			
			this.forward("/book/pdf_page_layout_form.jsp");
		}
	}
	
	@AccessControl2(roles=Role.EDITOR)
	@NoTransaction
	public void update() {
		String layoutId = this.getPathSegment(2);
		PdfPageLayout pageLayout = ModelDao.findById(PdfPageLayout.class, layoutId);
		
		if (this.isPost()) {
			// Only name, description and locale change here; geometry and items are edited through
			// updatePageLayout.
			pageLayout.loadContent();
			pageLayout.setName(this.getParameter("pdf_page_layout[name]"));
			pageLayout.setDescription(this.getParameter("pdf_page_layout[description]"));
			// The parameter is used as a language code, e.g. ko gives new Locale("ko").
			pageLayout.setLocale(new Locale(this.getParameter("pdf_page_layout[locale]")));
			pageLayout.save();
			
			this.addSendToHeader("/r/pdf_page_layout/view/" + pageLayout.getId());
		} else {
			request.setAttribute("pdf_page_layout", pageLayout);
			this.forward("/book/pdf_page_layout_form.jsp");
		}
	}
	
	@AccessControl2(roles=Role.EDITOR)
	@NoTransaction
	public void updatePageLayout() {
		// parseJsonBody applies geometry and items; this action only saves the result.
		PdfPageLayout pageLayout = this.parseJsonBody();
		pageLayout.save();
	}
	
	/**
	 * Loads the layout named by path segment 2 and overwrites its paper size, dimensions and
	 * margins from plain request parameters. The three item arrays go to the factory together, and
	 * the built items are merged in through mergeRevisionRecords. Nothing is saved here, so
	 * callers decide whether to save or only preview.
	 */
	protected final PdfPageLayout parseJsonBody() {
		String pageLayoutId = this.getPathSegment(2);
		PdfPageLayout pageLayout = ModelDao.findById(PdfPageLayout.class, pageLayoutId);
		
		pageLayout.setPaperSize(this.getParameter("paper_size"));
		pageLayout.setHeight(this.getDouble("page_height"));
		pageLayout.setWidth(this.getDouble("page_width"));
		pageLayout.setMarginTop(this.getDouble("margin_top"));
		pageLayout.setMarginBottom(this.getDouble("margin_bottom"));
		pageLayout.setMarginInsideLeft(this.getDouble("margin_inside_left"));
		pageLayout.setMarginOutsideLeft(this.getDouble("margin_outside_left"));
		pageLayout.setMarginInsideRight(this.getDouble("margin_inside_right"));
		pageLayout.setMarginOutsideRight(this.getDouble("margin_outside_right"));
		
		PdfPageLayoutItemFactory factory = new PdfPageLayoutItemFactory(request.getParameterValues("item_class"), request.getParameterValues("item_style"), request.getParameterValues("item_content"));
		pageLayout.mergeRevisionRecords(factory.buildItems());
		
		return pageLayout;
	}
	
	@AccessControl2(roles=Role.EDITOR)
	@NoTransaction
	public void remove() {
		if (this.isPost()) {
			String pageLayoutId = this.getPathSegment(2);
			PdfPageLayout pageLayout = ModelDao.findById(PdfPageLayout.class, pageLayoutId);
			// After the delete the table is rendered again through list, and the log line reads
			// the name and id from the deleted object still in memory.
			pageLayout.delete();
			
			this.list();
			
			logger.info("pdf_page_layout(" + pageLayout.getName() + "/" + pageLayout.getId() + ")_removed_by_" + this.getUser().getUserid());
		}
	}
	
	@AccessControl2(roles=Role.EDITOR)
	@NoTransaction
	public void copy() {
		if (this.isPost()) {
			String pageLayoutId = this.getPathSegment(2);
			PdfPageLayout pageLayout = ModelDao.findById(PdfPageLayout.class, pageLayoutId);
			// applyPreSaveAnnotation runs on the loaded layout, which is then saved before the
			// list is rendered again.
			pageLayout.applyPreSaveAnnotation().save();
			
			this.list();
		}
	}
	
	@AccessControl2(roles=Role.EDITOR)
	public void previewText() {
		String text = this.getParameter("text");
		String fontFamily = this.getParameter("font-family");
		// Font style and weight are merged into a single style key.
		String fontStyle = AppUtils.stringHelper.styleKey(this.getParameter("font-style"), this.getParameter("font-weight"));
		// Returned as the preview URL whenever rendering does not succeed.
		String resultUri = "/resource/image/book/layout/default_text.png";
		
		// A blank font family falls back to NanumGothic.
		if (StringUtils.isBlank(fontFamily)) {
			fontFamily = "NanumGothic";
		}
		
		if (StringUtils.isNotBlank(fontFamily)) {
			try {
				// Double quotes are stripped, e.g. "Serif" with its quotes becomes Serif.
				String qt = Pattern.quote("\"");
				fontFamily = fontFamily.replaceAll(qt, "");
				Style style = new Style(StyleType.NORMAL);
				style.setValue(PropertyType.COLOR, this.getParameter("color"));
				style.setValue(PropertyType.FONT_FAMILY, fontFamily);
				style.setValue(PropertyType.FONT_SIZE, this.getParameter("font-size"));
				style.setValue(PropertyType.FONT_STYLE, fontStyle);
				style.setValue(PropertyType.LINE_HEIGHT, this.getParameter("line-height"));
				style.setValue(PropertyType.TEXT_ALIGN, this.getParameter("text-align"));
				
				// The numbering context is put into PDF mode and given either the layout's locale
				// or the book that owns the chapter element; release in finally frees it even when
				// rendering throws.
				try (NumberingContext ctx = NumberingContext.current()) {
					ctx.enablePdf();

					// Path segment 2 is tried as a page layout id first and otherwise taken as a
					// chapter element id.
					String id = this.getPathSegment(2);
					PdfPageLayout page = ModelDao.findById(PdfPageLayout.class, id);
					if (page != null) {
						ctx.setLocale(page.getLocale());
					} else {
						ctx.setBook(ModelDao.findById(ChapterElement.class, id).getChapter().getBook());
					}
					LayoutPreviewPanel panel = new LayoutPreviewPanel(text, style);
					// The width goes through parseIntOrDefault with 0 as the default.
					float width = AppHelper.parseIntOrDefault(this.getParameter("width"), 0);
					// the rendered image name becomes the preview URL
					resultUri = String.format("/r/pdf_page_layout/get_preview_text_image/%s?is_temp=true", panel.renderToPng(width, AppUtils.randomHexToken()));
				}
			} catch (Exception e) {
				// Rendering errors are only printed, so the default image URL is written.
				e.printStackTrace();
			} finally {
				NumberingContext.release();
			}
		}
		
		this.writeText(resultUri);
	}
	
	@AccessControl2(roles=Role.EDITOR)
	public void getPreviewTextImage() {
		String filename = this.getPathSegment(2);
		
		// The requested name is resolved inside the preview directory and normalized; a path that
		// leaves the directory, such as ../x, or that names the directory itself returns without
		// sending anything.
		File file = new File(SystemSettings.themePreviewDir.getDirectory(), filename);
		Path baseDir = new File(SystemSettings.themePreviewDir.getDirectory(), ".").toPath().toAbsolutePath().normalize();
		Path filePath = file.toPath().toAbsolutePath().normalize();
		if (!filePath.startsWith(baseDir) || filePath.equals(baseDir)) {
			return;
		}
		
		// is_temp=true, as in the URL built by previewText, is passed on to sendImage.
		boolean isTemp = "true".equals(this.getParameter("is_temp"));
		
		this.sendImage(file, isTemp);
	}
}
