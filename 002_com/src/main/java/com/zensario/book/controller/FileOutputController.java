/*
 * Base class for controllers that build output files asynchronously and report progress. A single
 * static map, shared by every subclass and request, holds each process id's ChapterContainer,
 * registered through putBuildStatus. monitor reads that container's depth as a percent and its
 * numbered flag as a failure marker. Helpers choose a value by publishing type, set the viewer URL
 * from a link, and send a stored export file.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.tool.diff.StringDiffer;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ChapterContainer;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingLink;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.book.domain.PublishingType;
import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;
import com.zensario.theme.context.NumberingContext;
import com.zensario.theme.context.ReaderNotice;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * FileOutputController : 파일 출력의 생성 상태를 모니터링하는 기본 컨트롤러
 */
public abstract class FileOutputController extends ProgressController {
    /**
     * Maps a process id to its ChapterContainer; it is synchronized because it is static and read
     * and written by concurrent requests.
     */
    private static Map buildStatuses;
    
    static  {
    	buildStatuses = Collections.synchronizedMap(new HashMap());
    }

	/*
	 * 비동기호출 문서 생성 상태를 리턴
	 */
    public void monitor() {
        String monitorId = this.getPathSegment(2);
        // Ids that were never registered here are handled by ProgressController's own monitor.
        if (!buildStatuses.containsKey(monitorId)) {
            super.monitor();
            return;
        }
        int rate = 0;
        ChapterContainer marker = (ChapterContainer)buildStatuses.get(monitorId);
        // A null entry leaves the rate at 0.
        if (marker != null) rate = marker.getDepth();
        AttributeMap attr = new AttributeMap();
        // isNumbered marks a failed build here. The children are read as ReaderNotice objects and
        // written as an HTML list, with code "error" in the X-JSON header.
        if (marker != null && marker.isNumbered()) {
            attr.put("code", "error");
            HtmlBuilder writer = new HtmlBuilder();
            writer.openTag("ul", "class", "build_result");
            for (ReaderNotice notice : (List<ReaderNotice>) marker.getChildren()) {
                writer.openTag("li").appendRaw(notice.toString()).openTag("/li");
            }
            writer.openTag("/ul");
            // Forcing 100 on error makes the entry be removed below, like a finished build.
            rate = 100;
            this.response.addHeader("X-JSON", attr.toString());
            this.writeText(writer.toString());
        }
        else {
            // A normal poll sends only the X-JSON header with the rate and no body.
            attr.putInt("rate", rate);
            this.response.addHeader("X-JSON", attr.toString());
        }
        // After the poll that reports 100, later polls for the same id fall through to
        // super.monitor.
        if (rate == 100) buildStatuses.remove(monitorId);
    }

    protected static void putBuildStatus(String processId, ChapterContainer output) {
        buildStatuses.put(processId, output);
    }

    protected static String chooseByOutputType(String pdfValue, String epubValue, String typeValue) {
        // valueOf throws IllegalArgumentException for a name that is not a PublishingType
        // constant.
        PublishingType type = PublishingType.valueOf(typeValue);
        String result;
        // Time-tag types return the EPUB value. Other types must be always-present to get the PDF
        // value; anything else throws.
        if (type.isTimeTag()) {
            result = epubValue;
        }
        else {
            if (!type.isAlwaysPresent()) {
                throw new RuntimeException("This type[" + type + "] does not file output");
            }
            result = pdfValue;
        }
        return result;
    }

    protected static String chooseFileName(String name, String timeTagName, String typeName) {
        // File names follow the same rule as chooseByOutputType, with name as the PDF value and
        // timeTagName as the EPUB value.
        return chooseByOutputType(name, timeTagName, typeName);
    }

    protected final PublishingLink newDocumentLink(String id) {
        return new PublishingLink(id, getParameter("document_link"));
    }

	/*
	 * 문서 링크(요청 파라미터 또는 출판 정보의 링크)를 뷰어 URL로 지정한다.
	 */
    protected final void getLongParameter(String paramValue) {
        String value = this.getParameter("document_link");
        // A non-empty document_link parameter takes priority over any stored publishing link.
        if (StringUtils.isNotEmpty(value)) {
        	NumberingContext.current().getViewerUrl().setUrl(value);
            return;
        }
        
        Publishing store = ModelDao.findById(Publishing.class, paramValue);
        // The id is tried first as a Publishing id and then as a book id with a public publishing.
        if (store == null) store = PublishingRepository.findPublicByBookId(paramValue);
        
        String linkValue;
        // When no publishing is found or its link is empty, the viewer URL is left unchanged.
        if (store != null && StringUtils.isNotEmpty(linkValue = store.getLink())) {
        	NumberingContext.current().getViewerUrl().setUrl(linkValue);
        }
    }

    protected final void sendExportFile(ExportType type) {
        String documentId = this.getPathSegment(2);
        Publishing pub = StringDiffer.loadPublishing(documentId);
        // Always-present publishings store their export files under the book id, so the lookup
        // switches to that id.
        if (pub != null && pub.isAlwaysPresent()) documentId = pub.getBookId();

        Condition where = new Condition();
        where.equalTo("REFERENCE", documentId);
        where.equalTo("TYPE", type);

        List<ExportFile> list = ModelDao.findAllWhere(ExportFile.class, where);
        // Only the first matching file is sent; with no match the response is left empty.
        if (list.size() > 0) {
            ExportFile f = list.get(0);
            sendFile(f.getFileName(), f.getFile(), f.getSize());

            if (type == ExportType.PDF || type == ExportType.EPUB) {
            	Book book = BookUtils.findBook(documentId);
            	if (book != null) {
            		// PDF and EPUB downloads are recorded as visits to a page named "#pdf" or
            		// "#epub".
            		new VisitRecorder().recordPage(book, new StringBuilder("#").append(type.toString().toLowerCase()).toString(), this.request, this.response);
            	}
            }
        }
    }
}
