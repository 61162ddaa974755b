/*
 * Groups static helpers for book content and book records. One set rewrites chapter text: it
 * normalizes editor HTML, turns lines into numbered or bulleted list markup with #, * and +
 * markers, and strips or swaps those markers again. Another set prepares pasted media markup,
 * either forcing a transparent wmode or filtering embed code through a jsoup safelist. The rest
 * query and delete records through ModelDao, with book visibility built by CallerContext, and
 * compose viewer and export addresses for books and their publishings. No state is kept between
 * calls.
 */
package com.zensario.book;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.CharacterTags;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.HtmlToTextConverter;
import com.zensario.book.domain.MarkupLine;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.domain.render.HtmlRewriter;
import com.zensario.util.AppUtils;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.theme.StyleType;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;

public class BookRepository {

    /**
     * 빌트인 페이지 이름인지 확인
     */
    public static boolean isBuiltinPageName(String pageName) {
        // Matching is exact and case-sensitive over twelve reserved names; null matches none and
        // yields false.
        if ("toc".equals(pageName)
                || "list_of_figures".equals(pageName)
                || "list_of_tables".equals(pageName)
                || "index".equals(pageName)
                || "page_break".equals(pageName)
                || "blank_page".equals(pageName)
                || "space".equals(pageName)
                || "horizontal_line".equals(pageName)
                || "clear_float".equals(pageName)
                || "layout_page".equals(pageName)
                || "single_design_page".equals(pageName)
                || "include".equals(pageName)
        ) {
            return true;
        }
        return false;
    }

    /**
     * 목록 스타일 적용
     */
    public static String applyListStyle(String content, StyleType styleType) {
        // Content is always rendered in PDF mode here; a style type other than the two list types
        // returns the rendered text unchanged.
        String result = BookRepository.renderContent(content, true);
        if (styleType == StyleType.ORDERED_LIST) {
            result = BookRepository.toOrderedList(result);
        } else if (styleType == StyleType.UNORDERED_LIST) {
            result = BookRepository.toUnorderedList(result);
        }
        return result;
    }

    /**
     * 본문 내용 변환
     */
    public static String renderContent(String content, boolean isPdf) {
        // Null skips normalization and is passed on to the converter as is.
        if (content != null) {
            content = normalizeHtmlBlocks(content);
        }
        HtmlToTextConverter converter = new HtmlToTextConverter();
        return converter.convertHtml(content, isPdf);
    }

    /**
     * 본문 파싱
     */
    public static List<MarkupLine> parseParagraphs(String content) {
        // Newlines turn into <br> only after the inline tag fix, so each source line break reaches
        // the parser as markup.
        content = new CharacterTags().fixInlineTags(content);
        content = content.replaceAll("\n", "<br>");
        HtmlToTextConverter converter = new HtmlToTextConverter();
        List<MarkupLine> paragraphs = converter.parse(content);
        List<MarkupLine> estimatedParagraphs = new ArrayList<>();
        MarkupLine latestListParagraph = null;
        // Consecutive list paragraphs fold into the first of their run. A blank paragraph inside a
        // run adds a newline to it, a blank one outside a run is dropped, and any non-blank
        // non-list paragraph ends the run. Example: list A, list B, blank, text C gives two
        // entries: A with "\nB\n" appended, then C.
        for (MarkupLine paragraph : paragraphs) {
            if (paragraph.isList()) {
                if (latestListParagraph == null) {
                    latestListParagraph = paragraph;
                    estimatedParagraphs.add(paragraph);
                } else {
                    // This mutates the kept paragraph, so the later paragraph survives only as
                    // appended text.
                    latestListParagraph.appendContent("\n" + paragraph.render());
                }
            } else if (StringUtils.isNotBlank(paragraph.render())) {
                latestListParagraph = null;
                estimatedParagraphs.add(paragraph);
            } else if (latestListParagraph != null) {
                latestListParagraph.appendContent("\n");
            }
        }
        return estimatedParagraphs;
    }

    /**
     * 장 요소 내용 렌더링
     */
    public static String renderChapterElement(ChapterElement chapterElement) {
        String content = chapterElement.getContent();
        // Blank or null content keeps its newlines and goes straight to the rewriter.
        if (StringUtils.isNotBlank(content)) {
            content = content.replaceAll("\n", "<br>");
        }

        content = new HtmlRewriter().rewrite(content);
        // The space replacement runs after rewriting, so it also covers spaces in markup the
        // rewriter produced.
        if (chapterElement.isWhiteSpaceReserved()) {
            //if white-space is important, replace them with &nbsp; outside of tags
            String contentToSave = content;
            if (contentToSave != null) {
                StringBuilder sb = new StringBuilder();
                boolean isHtmlTag = false;
                // Only spaces outside angle brackets become &nbsp;, so tag attributes still parse.
                // Example: "<b class=x>a b</b>" gives "<b class=x>a&nbsp;b</b>".
                for (int i = 0; i < contentToSave.length(); i++) {
                    char c = contentToSave.charAt(i);
                    if (c == '<') {
                        isHtmlTag = true;
                    } else if (c == '>') {
                        isHtmlTag = false;
                    } else {
                        if (isHtmlTag == false) {
                            if (c == ' ') {
                                sb.append("&nbsp;");
                                continue;
                            }
                        }
                    }
                    sb.append(c);
                }
                content = sb.toString();
            }
        }
        return content;
    }

    /**
     * 순서 있는 목록으로 변환
     */
    public static String toOrderedList(String value) {
        // Each line is trimmed and prefixed with "# " unless it is blank or already starts with an
        // ordered or nested marker. A separator newline is added only once result is non-blank, so
        // leading blank lines are dropped while inner ones stay. Example: "a\n# b\n\nc" gives "#
        // a\n# b\n\n# c".
        if (StringUtils.isBlank(value)) {
            return value;
        }
        boolean changed = false;
        String result = "";
        for (String oneLine : value.split("\n")) {
            String trimmed = StringUtils.trim(oneLine);
            if (StringUtils.isNotBlank(result)) {
                result += "\n";
            }
            if (StringUtils.isNotBlank(trimmed)
                    && !trimmed.startsWith("#")
                    && !trimmed.startsWith("+")
                    && !trimmed.startsWith("**")
                    && !trimmed.startsWith("*+")
                    && !trimmed.startsWith("**+")
                    ) {
                changed = true;
                trimmed = "# " + trimmed;
            }
            result += trimmed;
        }

        // When no line needed a prefix, the untouched input is returned, keeping its original
        // indentation.
        if (changed) {
            return result;
        } else {
            return value;
        }
    }

    /**
     * 순서 없는 목록으로 변환
     */
    public static String toUnorderedList(String value) {
        // Mirrors toOrderedList with a "* " prefix; lines already starting with *, + or an ordered
        // nested marker such as ## or #+ are left as they are. Example: "x\n* y" gives "* x\n* y".
        if (StringUtils.isBlank(value)) {
            return value;
        }
        boolean changed = false;
        String result = "";
        for (String oneLine : value.split("\n")) {
            String trimmed = StringUtils.trim(oneLine);
            if (StringUtils.isNotBlank(result)) {
                result += "\n";
            }
            if (StringUtils.isNotBlank(trimmed)
                    && !trimmed.startsWith("*")
                    && !trimmed.startsWith("+")
                    && !trimmed.startsWith("##")
                    && !trimmed.startsWith("#+")
                    && !trimmed.startsWith("#*+")
                    ) {
                changed = true;
                trimmed = "* " + trimmed;
            }
            result += trimmed;
        }

        if (changed) {
            return result;
        } else {
            return value;
        }
    }

    /**
     * 유튜브 iframe, embed, param 태그의 wmode 를 transparent로 변경한다.
     */
    public static String forceTransparentWmode(String html) {
        // There are two paths. A YouTube iframe without any wmode gets it as a query parameter on
        // its src. Everything else has wmode set on embed attributes and param tags by regular
        // expressions.
        if (StringUtils.isBlank(html)) {
            return html;
        }
        if (html.contains("<iframe") && html.contains("youtube") && !html.contains("wmode")) {
            HtmlParser parser = new HtmlParser(html);
            // Only the first child of the parsed markup is kept, and html becomes that node's
            // serialization.
            Node2 iframe = parser.parseClean(true).firstChild();
            String oldSrc = iframe.getAttribute("src");
            if (oldSrc != null) {
                // The parameter joins an existing query if src has one: "/embed/x" becomes
                // "/embed/x?wmode=transparent", while "/embed/x?a=1" becomes
                // "/embed/x?a=1&wmode=transparent".
                if (oldSrc.indexOf('?') == -1) {
                    iframe.setAttribute("src", oldSrc + "?wmode=transparent");
                } else {
                    iframe.setAttribute("src", oldSrc + "&wmode=transparent");
                }
                html = iframe.toString();
            }
        } else {
            // Every quoted alphabetic wmode value is rewritten to transparent; with no such
            // attribute, only the first <embed gets one inserted.
            String embedTagRegex = "(?i)wmode\\s*=\\s*('|\")[a-zA-Z]+('|\")";
            Pattern pattern = Pattern.compile(embedTagRegex);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                html = html.replaceAll(embedTagRegex, "wmode=\"transparent\"");
            } else {
                html = html.replaceFirst("(?i)<embed\\s", "<embed wmode=\"transparent\" ");
            }

            // A wmode param written as name then value is rewritten to transparent. Otherwise a
            // new wmode param is placed before the first <param, and markup without any <param is
            // left unchanged by this step.
            String objectTagRegex = "(?i)<param\\s+name\\s*=\\s*('|\")wmode('|\")\\s+value\\s*=\\s*('|\")[a-zA-Z]+('|\")\\s*\\/?>";
            Pattern objectTagPattern = Pattern.compile(objectTagRegex);
            Matcher objectTagMatcher = objectTagPattern.matcher(html);
            if (objectTagMatcher.find()) {
                html = html.replaceAll(objectTagRegex, "<param name=\"wmode\" value=\"transparent\" />");
            } else {
                html = html.replaceFirst("(?i)<param", "<param name=\"wmode\" value=\"transparent\" /><param");
            }
        }
        return html;
    }

    /**
     * Cleans the embed code that a writer pastes (mode "other" of an image): frames, objects and
     * ordinary text markup stay; scripts, event attributes and addresses other than http(s) or
     * relative ones go. An address alone (starting with "http") is shown as an image; a quote in
     * it is written %22.
     */
    public static String cleanEmbedCode(String html) {
        // Blank input and bare addresses bypass the safelist; null stays null through
        // StringUtils.replace.
        if (StringUtils.isBlank(html) || html.startsWith("http")) {
            return StringUtils.replace(html, "\"", "%22");
        }
        // The relaxed safelist is widened with frame, object and embed tags and their sizing
        // attributes, while src and data on them accept only http and https; preserving relative
        // links keeps relative addresses instead of dropping them.
        Safelist safelist = Safelist.relaxed().preserveRelativeLinks(true)
                .addTags("iframe", "object", "param", "embed")
                .addAttributes("iframe", "src", "width", "height", "frameborder", "allow", "allowfullscreen", "title")
                .addAttributes("object", "data", "type", "width", "height")
                .addAttributes("param", "name", "value")
                .addAttributes("embed", "src", "type", "width", "height", "wmode", "allowfullscreen")
                .addProtocols("iframe", "src", "http", "https")
                .addProtocols("object", "data", "http", "https")
                .addProtocols("embed", "src", "http", "https");
        // A base URI is supplied so relative links can be resolved during cleaning; XML syntax
        // writes void tags self-closed, and disabled pretty printing keeps the original
        // whitespace.
        return Jsoup.clean(html, "http://localhost/", safelist, new Document.OutputSettings().prettyPrint(false).syntax(Document.OutputSettings.Syntax.xml));
    }

    /**
     * 모든 목록 태그 처리
     * @param isOrdered 순서 있는 목록여부
     */
    public static String stripAllListMarkers(String value, boolean isOrdered) {
        if (StringUtils.isBlank(value)) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        // Each line is stripped on its own and rejoined with newlines; split drops trailing empty
        // lines.
        for (String oneLine : value.split("\n")) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(stripListMarker(oneLine, isOrdered));
        }
        return sb.toString();
    }

    /**
     * 한 줄에 있는 목록 태그 처리
     */
    public static String stripListMarker(String value, boolean isOrdered) {
        if (StringUtils.isBlank(value)) {
            return value;
        }
        if (isOrdered) {
            // A marker at line start or right after <br>, made of any run of # then an optional +
            // and a space, is removed while the <br> is kept. Example: "## a<br>#+ b" gives
            // "a<br>b"; a bare leading space also matches and is removed.
            return value.replaceAll("(^|(<br>))(#)*(\\+)? ", "$1");
        } else {
            return value.replaceAll("(^|(<br>))(\\*)*(\\+)? ", "$1");
        }
    }

    /**
     * 목록의 # 태그와 * 태그를 서로 변환
     */
    public static String swapListMarkers(String value, boolean isOrdered) {
        if (StringUtils.isBlank(value)) {
            return value;
        }
        if (isOrdered) {
            // Every * in the text is replaced, not only those in markers, so literal asterisks in
            // content change too.
            return value.replaceAll("\\*", "#");
        } else {
            return value.replaceAll("#", "*");
        }
    }

    /**
     * 출판 정보 리턴
     */
    public static String describeRevision(String requestValue) {
        // The literal "current_time" labels the live revision; any other value must parse as epoch
        // milliseconds, or Long.valueOf throws NumberFormatException.
        if ("current_time".equals(requestValue)) {
            String currentText = I18n.translateCurrent("label.current_revision");
            return I18n.formatCurrent("label.revision_title", currentText);
        }
        SimpleDateFormat sdf = AppUtils.getDateFormat();
        Long timeTag = Long.valueOf(requestValue);
        Condition condition = new Condition();
        condition.addEqual("TIME_TAG", new Timestamp(timeTag));
        // Publishing rows whose TIME_TAG equals that instant are looked up; the first one supplies
        // its name and its own time, giving a label like "name [date]".
        List<Publishing> publishings = ModelDao.findAllWhere(Publishing.class, condition);
        if (publishings.size() != 0) {
            StringBuilder sb = new StringBuilder();
            Publishing publishing = publishings.get(0);
            sb.append(publishing.getName());
            sb.append(" ");
            sb.append("[");
            sb.append(sdf.format(new Date(publishing.getTimeTagInMillis())));
            sb.append("]");
            return I18n.formatCurrent("label.revision_title", sb.toString());
        }

        // With no matching publishing, the label shows only the formatted date of the requested
        // milliseconds.
        return I18n.formatCurrent("label.revision_title", sdf.format(new Date(timeTag)));
    }

    /**
     * 책 찾기
     */
    public static Book findBook(String bookRefId) {
        return ModelDao.findById(Book.class, bookRefId);
    }

    /**
     * 사용자가 접근 가능한 책 목록 조회
     */
    public static List<Book> findBooksForUser(User caller, SortOrder sortOrder, Condition conditionOnCaller) {
        // The access clause from CallerContext is joined with conditionOnCaller; a null
        // conditionOnCaller leaves the access clause alone.
        Condition condition = CallerContext.buildAccessCondition(caller, conditionOnCaller);
        List<Book> books = ModelDao.findAllSorted(Book.class, condition, sortOrder);
        return books;
    }

    /**
     * 공개된 책 목록을 제목순으로 조회
     */
    public static List<Book> findPublicBooksByTitle() {
        // A book is kept when its R_ID appears as R_BOOK_ID in a public R_PUBLISHING row of type
        // ALWAYS_PRESENT or TIME_TAG; results sort by R_TITLE.
        List<Book> books = ModelDao.findAllSorted(Book.class, condition -> {
            condition.addInTable("R_ID", "R_BOOK_ID", "R_PUBLISHING", (Condition where)->{
                where.addInEnums("R_TYPE", PublishingType.ALWAYS_PRESENT, PublishingType.TIME_TAG);
                where.addEqual("R_IS_PUBLIC", Boolean.TRUE);
            });
        }, new SortOrder("R_TITLE"));
        return books;
    }

    /**
     * 책 삭제
     */
    public static void deleteBook(Book book) {
        String orgBookRefId = book.getId();
        ModelDao.purgeById(Book.class, orgBookRefId);
    }

    /**
     * 출판물 삭제
     */
    public static void deletePublishings(Book book) {
        String bookRefId = book.getId();
        if (bookRefId == null) {
            return;
        }

        // A book with a null id returns early; otherwise each publishing found through AppHelper
        // has its cache entry evicted.
        List<Publishing> publishings = AppHelper.findPublishings(bookRefId, true);
        for (Publishing publishing : publishings) {
            AppHelper.evictPublishingCache(publishing);
        }
    }

    /**
     * URL 생성
     */
    public static String buildPublishingUrl(Book book, Publishing publishing) {
        return buildPublishingUrl(book, publishing, ExportType.WEB);
    }

    /**
     * URL 생성
     */
    public static String buildPublishingUrl(Book book, Publishing publishing, ExportType exportType) {
        // A publishing takes precedence over the book: with link "p1" the result is "p1.html" for
        // HTML export and "/p1" otherwise. Without a publishing, book id "b1" gives "b1.html" for
        // HTML, or else a static loader path or a viewer path chosen by isStatic.
        if (publishing != null) {
            if (exportType == ExportType.HTML) {
                return publishing.getLink() + ".html";
            } else {
                return "/" + publishing.getLink();
            }
        } else {
            if (exportType == ExportType.HTML) {
                return book.getId() + ".html";
            } else {
                if (book.isStatic()) {
                    return "/r/static/load/" + book.getId();
                } else {
                    return "/r/viewer/book/" + book.getId();
                }
            }
        }
    }

    /**
     * 문자열 공백 뜯다듬고 중복 공백 처리
     */
    public static String trimAndCollapseSpaces(String content) {
        if (content == null) {
            return null;
        }
        // strip trims all edge whitespace, but only runs of spaces collapse, so inner tabs and
        // newlines stay. Example: "  a   b\t" gives "a b".
        return StringUtils.strip(content).replaceAll("( )+", " ");
    }

    /**
     * 빈 테이블 처리
     */
    public static String replaceBlankTable(String content) {
        // Null, empty or whitespace-only content becomes a one-cell table carrying an error
        // marker, so a placeholder renders instead of nothing.
        if (StringUtils.isBlank(content)) {
            content = "<table class=\"table column_count_1\"><tbody><tr><td><p><strong>ERROR_BLANK_TABLE</strong></p></td></tr></tbody></table>";
        }
        return content;
    }

    /**
     * 장들 찾기
     */
    public static List<Chapter> findChapters(Book ownerBook) {
        // Selects chapters whose REF_CHAPTER_ID is the ID of some CHAPTER row with this book's
        // BOOK_ID.
        List<Chapter> chapters = ModelDao.findAllWhere(Chapter.class, (Condition where)->{
            where.addInTable("REF_CHAPTER_ID", "ID", "CHAPTER", (Condition cond)->{
                cond.addEqual("BOOK_ID", ownerBook.getId());
            });
        });
        return chapters;
    }

    /**
     * 본문 데이터 가공
     */
    private static String normalizeHtmlBlocks(String content) {
        if (StringUtils.isBlank(content)) {
            return content;
        }
        // A leading <div> is removed and its first closing tag turned into <br> before the general
        // rules run. Example: "<div>a</div><div>b</div>" becomes "a<br><div>b</div>". The
        // <br><div> rule then gives "a<br>b</div>", and dropping the closing tag leaves "a<br>b".
        if(content.startsWith("<div>")){
            content = content.replaceFirst("<div>", "");
            content = content.replaceFirst("</div>", "<br>");
        }
        // Order matters here: the empty-paragraph rules must run while &nbsp; is still present,
        // before it turns into a plain space, and a trailing <br> is cut only at the very end.
        return content
                .replaceAll("^<div>", "")
                .replaceAll("</div><div>", "<div>")
                .replaceAll("<br/?><div>", "<br>")
                .replaceAll("<div>", "<br>")
                .replaceAll("</div>", "")
                .replaceAll("<P>&nbsp;</P>", "<br>")
                .replaceAll("<p>&nbsp;</p>", "<br>")
                .replaceAll("<br><p><br></p>", "<br>")
                .replaceAll("<p><br></p>", "<br>")
                //empty-tags
                .replaceAll("&nbsp;", " ")
                .replaceAll("<br>$", "")
                ;
    }

    /**
     * Always returns true, without consulting the caller or any record.
     */
    public boolean accessible() {
        return true;
    }
}
