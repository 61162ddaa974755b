/*
 * Adds a live PDF preview to the page layout endpoints. preview binds the posted layout onto a
 * book without saving the layout, stores the theme and layout id on the book, and exports the
 * whole book into a PDF file. Each running PdfExporter sits in a shared static map keyed by book
 * id; monitor polls that map and clears an entry once its rate reaches 100. download streams the
 * first PDF export recorded for the book, with a Content-Disposition header chosen by browser.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.PdfExporter;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.ErrorReport;
import com.zensario.util.StreamUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;

import lombok.SneakyThrows;

@Route(path="/pdf_page_layout_previwer")
public class PdfPageLayoutPreviewController extends PdfPageLayoutController {

	/**
	 * Shared by all requests and threads, hence the synchronized map; preview adds entries and
	 * monitor removes them once they are done.
	 */
	private static Map<String, PdfExporter> previewTasks = Collections.synchronizedMap(new HashMap<String, PdfExporter>());
	
	public void monitor() {
		String bookId = this.getPathSegment(2);
		
		PdfExporter progress = previewTasks.get(bookId);
		
		// With no task under this id, the rate is reported as 100, i.e. finished.
		int rate = progress != null? progress.getRate() : 100;
		
		AttributeMap dataMap = new AttributeMap();
		// When isValid holds, the rate is forced to 100, the errors are written as an HTML list
		// and code=error is added to the header data.
		if (progress != null && progress.isValid()) {
			rate = 100;
			dataMap.putAttribute("code", "error");
			
			HtmlBuilder html = new HtmlBuilder();
			html.openTag("ul", "class", "build_result");
			
			for (ErrorReport report : progress.getErrors()) {
				html.openTag("li").appendText(report.toString()).openTag("/li");
			}
			
			html.openTag("/ul");
			
			this.writeText(html.toString());
		}
		
		// The rate goes into the X-JSON header in every case.
		dataMap.putAttribute("rate", rate);
		response.addHeader("X-JSON", dataMap.toString());
		
		// Finished entries are removed so the map does not keep completed exporters.
		if (rate == 100) {
			previewTasks.remove(bookId);
		}
	}
	
	@AccessControl2(roles=Role.EDITOR)
	public void preview() throws FileNotFoundException {
		// The book id comes from a parameter, while parseJsonBody takes the layout id from path
		// segment 2.
		String bookId = this.getParameter("book_id");
		Book book = BookRepository.findBook(bookId);
		PdfPageLayout layout = this.parseJsonBody();
		// The parsed layout is attached to the book for this export only and is not saved.
		book.setPageLayout(layout);
		
		this.applyPdfSettings(book);
		
		PdfExporter progress = new PdfExporter();
		// Registered under the book id before the export, replacing any earlier task for the same
		// book.
		previewTasks.put(bookId, progress);
		
		ExportFile f = ExportFile.createPdf(bookId, book.isDrmEnabled());
		progress.export(new FileOutputStream(f.getFile()), book, null);
		f.close();
		progress.finish();
	}
	
	/**
	 * Like the parent's version, but the layout id comes from path segment 2 instead of the
	 * pdf_page_layout parameter. Being private, it does not override the parent's method.
	 */
	private void applyPdfSettings(Book book) {
		String pdfThemeId = this.getParameter("pdf_theme");
		String pdfPageLayoutId = this.getPathSegment(2);
		
		if (!pdfThemeId.equals(book.getAttribute("PDF_THEME_ID")) || !pdfPageLayoutId.equals(book.getAttribute("PDF_PAGE_LAYOUT_ID"))) {
			book.setAttribute("PDF_THEME_ID", pdfThemeId);
			book.setAttribute("PDF_PAGE_LAYOUT_ID", pdfPageLayoutId);
			
			book.save();
		}
	}
	
	/**
	 * Preview 파일을 다운로드 요청한다.
	 */
	@AccessControl2(roles=Role.EDITOR)
	@SneakyThrows
	public void download() {
		String bookId = this.getPathSegment(2);
		
        // Matches PDF exports whose REFERENCE is the book id. With several matches the first one
        // returned is sent; with none the response stays empty.
        Condition condition = new Condition();
        condition.addEqual("REFERENCE", bookId);
        condition.addEqual("TYPE", ExportType.PDF);
		List<ExportFile> includes = ModelDao.findAllWhere(ExportFile.class, condition);
		
		if (includes.size() > 0) {
			ExportFile file = includes.get(0);
			
			response.setContentType("application/octet-stream");
			response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
			response.setHeader("Content-Disposition", buildContentDisposition(file.getFileName()));
			ServletOutputStream out = response.getOutputStream();
			byte buffer[] = new byte[10];
			
			FileInputStream in = new FileInputStream(file.getFile());
			
			try {
				int read;
				// Copies the file to the response in chunks of up to 10 bytes until read returns
				// -1.
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
			}
		}
	}
	
	/**
	 * Picks the browser from User-Agent substrings in the order MSIE, Chrome, Opera, with Firefox
	 * for anything else. MSIE gets URL encoding with + turned into %20, Firefox and Opera get
	 * UTF-8 bytes reread as ISO-8859-1 inside quotes, and Chrome gets per-character encoding.
	 */
	private String buildContentDisposition(String filename) {
		try {
			filename = StreamUtils.sanitizeFileName(filename);
			String userAgent = request.getHeader("User-Agent");
			String browserType = userAgent.indexOf("MSIE") >= 0 ? "MSIE"
					: userAgent.indexOf("Chrome") >= 0 ? "Chrome" : userAgent.indexOf("Opera") >= 0 ? "Opera" : "Firefox";
			
			StringBuilder dis = new StringBuilder();
			dis.append("attachment;filename=");
			
			if (browserType.equals("MSIE")) {
				dis.append(URLEncoder.encode(filename,"UTF-8").replaceAll("\\+", "%20"));
			} else if (browserType.equals("Firefox")) {
				dis.append("\""+new String(filename.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) + "\"");
			} else if (browserType.equals("Opera")) {
				dis.append("\""+new String(filename.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) + "\"");
			} else if (browserType.equals("Chrome")) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < filename.length(); i++) {
					char c = filename.charAt(i);
					// Only characters above ~ (0x7E) are URL-encoded, e.g. a Hangul syllable
					// becomes three %XX groups, while ASCII passes through unchanged.
					if (c > '~') {
						sb.append(URLEncoder.encode(c+"", "UTF-8"));
					} else {
						sb.append(c);
					}
				}
				
				dis.append(sb);
			}
			
			
			return dis.toString();
		} catch (Exception e) {
			// Checked exceptions from URLEncoder are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
	
}
