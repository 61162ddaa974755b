package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.tool.diff.StringDiffer;
import com.zensario.base.tool.json.Attributes;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ChapterContainer;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.book.domain.PublishingType;
import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.theme.context.NumberingContext;
import com.zensario.theme.context.ReaderNotice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * FileOutputController : 파일 출력의 생성 상태를 모니터링하는 기본 컨트롤러
 */
public abstract class FileOutputController extends BaseController {
    private static Map buildStatuses;
    
    static  {
    	buildStatuses = new HashMap();
    }

	/*
	 * 비동기호출 문서 생성 상태를 리턴
	 */
    public void monitor() {
        String monitorId = this.getPathSegment(2);
        int rate = 0;
        ChapterContainer marker = (ChapterContainer)buildStatuses.get(monitorId);
        if (marker != null) rate = marker.getDepth();
        Attributes attr = new Attributes();
        if (marker != null && marker.isNumbered()) {
            attr.put("code", "error");
            HtmlWriter writer = new HtmlWriter();
            writer.openTag("ul", "class", "build_result");
            for (ReaderNotice notice : (List<ReaderNotice>) marker.getChildren()) {
                writer.openTag("li").appendRaw(notice.toString()).openTag("/li");
            }
            writer.openTag("/ul");
            rate = 100;
            this.response.addHeader("X-JSON", attr.toString());
            this.writeText(writer.toString());
        }
        else {
            attr.putInt("rate", rate);
            this.response.addHeader("X-JSON", attr.toString());
        }
        if (rate == 100) buildStatuses.remove(monitorId);
    }

    protected static void putBuildStatus(String processId, ChapterContainer output) {
        buildStatuses.put(processId, output);
    }

    protected static String chooseByOutputType(String pdfValue, String epubValue, String typeValue) {
        PublishingType type = PublishingType.valueOf(typeValue);
        String result;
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

	/*
	 * 문서 링크(요청 파라미터 또는 출판 정보의 링크)를 뷰어 URL로 지정한다.
	 */
    protected final void getLongParameter(String paramValue) {
        String value = this.getParameter("document_link");
        if (StringUtils.isNotEmpty(value)) {
        	NumberingContext.current().getViewerUrl().setValue(value);
            return;
        }
        
        Publishing store = (Publishing) EntityDao.findFirstById(Publishing.class, paramValue);
        if (store == null) store = PublishingRepository.findPublicByBookId(paramValue);
        
        String linkValue;
        if (store != null && StringUtils.isNotEmpty(linkValue = store.getLink())) {
        	NumberingContext.current().getViewerUrl().setValue(linkValue);
        }
    }

    protected final void sendExportFile(OutputFormat type) {
        String documentId = this.getPathSegment(2);
        Publishing pub = StringDiffer.loadPublishing(documentId);
        if (pub != null && pub.isAlwaysPresent()) documentId = pub.getBookId();

        WhereCondition where = new WhereCondition();
        where.equalTo("REFERENCE", documentId);
        where.equalTo("TYPE", type);

        List<ExportFile> list = EntityDao.findByCondition(ExportFile.class, where);
        if (list.size() > 0) {
            ExportFile f = list.get(0);
            downloadFile2(f.getFileName(), f.getFile(), f.getSize());

            if (type == OutputFormat.PDF || type == OutputFormat.EPUB) {
            	Book book = BookUtils.findBook(documentId);
            	if (book != null) {
            		new VisitRecorder().recordPage(book, new StringBuilder("#").append(type.toString().toLowerCase()).toString(), this.request, this.response);
            	}
            }
        }
    }
}
