/*
 * Extends the layout controller to render a whole book to PDF with the layout settings from the
 * current request, to report progress of that rendering, and to download the result. preview
 * registers a PdfBookExporter in the static exportJobs map keyed by book id before exporting, so
 * monitor calls from other requests can poll its depth as a rate; a missing job reports 100, and a
 * job reporting 100 is removed from the map. download looks up the stored PDF export by reference
 * and streams it with a Content-Disposition header built for the detected browser.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.PdfBookExporter;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.theme.context.ReaderNotice;
import com.zensario.util.AppEnvironment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;

import lombok.SneakyThrows;

@Route(path="/pdf_page_layout_previwer")
public class PdfPageLayoutPreviewController extends PdfPageLayoutController
{
	/**
	 * Shared across all requests; the synchronized wrapper guards single get, put and remove
	 * calls. Entries are added by preview and removed by monitor once the rate it reports is 100.
	 */
	private static Map exportJobs = Collections.synchronizedMap(new HashMap());
	
	public void monitor()
	{
		String id = getPathSegment(2);
		PdfBookExporter pdfBookExporter = (PdfBookExporter)exportJobs.get(id);
		// A missing job under the id is treated as complete, e.g. after monitor has already
		// removed it.
		int count = (pdfBookExporter == null) ? 100 : pdfBookExporter.getDepth();
		Attributes attributes = new Attributes();
		// 오류 처리
		if(null != pdfBookExporter && pdfBookExporter.isNumbered()) {
			// When the exporter reports isNumbered, its children are written as an HTML list of
			// notices in the body, the code attribute is set to error, and the rate is forced to
			// 100 so the job is dropped from the map.
			attributes.put("code", "error");
			HtmlWriter htmlWriter = new HtmlWriter();
			htmlWriter.openTag("ul", "class", "build_result");
			for(ReaderNotice notice : (List<ReaderNotice>)pdfBookExporter.getChildren()) {
				htmlWriter.openTag("li").appendRaw(notice.toString()).openTag("/li");
			}
			htmlWriter.openTag("/ul");
			count = 100;
			writeText(htmlWriter.toString());
		}
		
		attributes.putInt("rate", count);
		// Status travels in the X-JSON header as the Attributes text, while the body carries only
		// the error list, if any.
		response.addHeader("X-JSON", attributes.toString());
		if(count == 100) {
			exportJobs.remove(id);
		}
	}
	
	@Secured(roles={Role.EDITOR})
	public void preview() throws FileNotFoundException
	{
		// pdf layout이 book으로부터 분리된 상태 => 아직 저장을 한 것이 아니다.
		String bookId = getParameter("book_id");
		
		// 분리된 pdf layout을 book에 연결한다. 
		Book book = EntityDao.findFirstById(Book.class, bookId);
		// The layout comes from request parameters via ensureWriter and is not saved; only the
		// book's attributes may be saved, in applyThemeAndLayout.
		book.setPageLayout(ensureWriter());
		
		applyThemeAndLayout(book);
		
		PdfBookExporter pdfBookExporter = new PdfBookExporter(book);
		// Registered before export starts so monitor can see progress while this request is still
		// exporting; a second preview for the same book replaces the earlier entry.
		exportJobs.put(bookId, pdfBookExporter);
		ExportFile exportFile = ExportFile.createPdf(bookId, book.isDrmEnabled());
		// Export runs synchronously in this request, and markFinished comes only after the file is
		// committed.
		pdfBookExporter.export(new FileOutputStream(exportFile.getFile()));
		exportFile.commit();
		pdfBookExporter.markFinished();
	}
	
	/**
	 * Theme id comes from the pdf_theme parameter and layout id from path segment 2; the book is
	 * saved only when either differs from its stored attribute.
	 */
	private void applyThemeAndLayout(Book book) {
		String themeId = getParameter("pdf_theme");
		String layoutId = getPathSegment(2);
		
		if(!themeId.equals(book.getAttribute("PDF_THEME_ID")) 
			|| !layoutId.equals(book.getAttribute("PDF_PAGE_LAYOUT_ID"))) {
			// 필요한 경우에만 갱신한다.
			book.setAttribute("PDF_THEME_ID", themeId);
			book.setAttribute("PDF_PAGE_LAYOUT_ID", layoutId);
			book.save();
		}		
	}
	
	@Secured(roles={Role.EDITOR})
	@SneakyThrows
	public void download()
	{
		// reference is matched against REFERENCE together with TYPE PDF; with no match nothing is
		// written, and with several only the first is streamed.
		String reference = getPathSegment(2);
		WhereCondition whereCondition = new WhereCondition();
		whereCondition.equalTo("REFERENCE", reference);
		whereCondition.equalTo("TYPE", OutputFormat.PDF);
		List exportFiles = EntityDao.findByCondition(ExportFile.class, whereCondition);
		if(exportFiles.size() > 0) {
			ExportFile exportFile = (ExportFile)exportFiles.get(0);
			response.setContentType("application/octet-stream");
			// getLongParameter builds the whole Content-Disposition value from the stored file
			// name.
			response.setHeader("Content-Disposition", getLongParameter(exportFile.getFileName()));
			response.setHeader("Expires", "0");
			response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
			response.setHeader("Pragma", "public");
			
			ServletOutputStream outputStream = response.getOutputStream();
			// Copies the file to the response in 10-byte chunks; the input stream is closed in
			// finally even if a write fails.
			byte[] buffer = new byte[10];
			FileInputStream fileInputStream = new FileInputStream(exportFile.getFile());
			
			try {
				int bytesRead;
				while ((bytesRead=fileInputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}
			} finally {
				fileInputStream.close();
			}
		}
	}

	// 브라우저별 Content-Disposition 헤더 값 생성
	private String getLongParameter(String value)
	{
		// The name is sanitized first, then encoded per browser: MSIE gets URL encoding with +
		// turned into %20, e.g. a b.pdf becomes a%20b.pdf; Firefox and Opera get the UTF-8 bytes
		// reread as ISO-8859-1 inside quotes; Chrome gets only high characters percent-encoded.
		try {
		    value = AppEnvironment.context.sanitizeFileName(value);
		    String browser = parseMultipartParameters();
		    StringBuilder headerBuilder = new StringBuilder();
		    headerBuilder.append("attachment;filename=");

		    if (browser.equals("MSIE")) {
				headerBuilder.append(URLEncoder.encode(value, "UTF-8").replaceAll("\\+", "%20"));
		    } else if (browser.equals("Firefox")) {
				value = new String(value.getBytes("UTF-8"), "8859_1");
				headerBuilder.append("\"" + value + "\"");
		    } else if (browser.equals("Opera")) {
				value = new String(value.getBytes("UTF-8"), "8859_1");
				headerBuilder.append("\"" + value + "\"");
		    } else if (browser.equals("Chrome")) {
				  StringBuilder sb = new StringBuilder();
				  for (int i = 0; i < value.length(); i++) {
					char c = value.charAt(i);
					// Characters above '~' (code 126) are URL-encoded one at a time as UTF-8,
					// while printable ASCII, including spaces, passes through unchanged.
					if (c > '~') {
					  sb.append(URLEncoder.encode("" + c, "UTF-8"));
					} else {
					  sb.append(c);
					}
				  }
				  headerBuilder.append(sb.toString());
		    }
		    return headerBuilder.toString();
		} catch (Exception e) {
		    throw new RuntimeException(e);
		}
	}
    /**
     * Checks run in this order, so a header containing both Chrome and Opera is reported as
     * Chrome; any user agent matching none of them falls back to Firefox.
     */
    private String parseMultipartParameters()
	{
		String userAgent = request.getHeader("User-Agent");
		
		if (userAgent.indexOf("MSIE") >= 0)	{
			return "MSIE";
		} else if (userAgent.indexOf("Chrome") >= 0) {
			return "Chrome";
		} else if (userAgent.indexOf("Opera") >= 0) {
			return "Opera";
		}
		return "Firefox";
	}
}
