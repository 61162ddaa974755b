/*
 * Writes index.xhtml in the given root directory. The page holds the book title, the stylesheets,
 * a search form and result panel, and a nested table of contents. It then adds the chapter content
 * that was already built and passed in, followed by the page scripts. The table of contents comes
 * from the navigation of the current NumberingContext, walked recursively by writeNavList, with
 * links resolved through the ChapterLinkResolver. The chapter level is reset before the walk, and
 * the top level is reset after it even if the walk throws.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.navigation.ChapterNode;
import com.zensario.book.domain.navigation.NameFormatType;
import com.zensario.book.domain.navigation.NavigationTab;
import com.zensario.book.domain.navigation.Node;
import com.zensario.epub.cache.ChapterLinkResolver;
import com.zensario.theme.numbering.NumberingContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class IndexPageWriter {

    private Book book;

    private ChapterLinkResolver exporter;

    /**
     * Chapter content already rendered; its text goes into the content div unchanged.
     */
    private HtmlBuilder content;

    public IndexPageWriter(Book book, ChapterLinkResolver exporter, HtmlBuilder content) {

        this.book = book;
        this.exporter = exporter;
        this.content = content;
    }

    public final void writeIndex(File rootDir) throws IOException {
        HtmlBuilder htmlBuilder = new HtmlBuilder();

        // 헤더 영역을 작성합니다.
        htmlBuilder.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        htmlBuilder.appendText(
                "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n");
        htmlBuilder.openTag("html", "xmlns", "http://www.w3.org/1999/xhtml", "xml:lang", book.getLocale().toLanguageTag());

        htmlBuilder.openTag("head");

        // 제목을 추가합니다.
        htmlBuilder.openTag("title").appendEscapedHtml(book.getTitle()).openTag("/title");

        // 스타일시트를 추가합니다.
        htmlBuilder.emptyTag("link", "rel", "stylesheet", "href", "css/book.css", "type", "text/css");
        htmlBuilder.emptyTag("link", "rel", "stylesheet", "href", "css/index.css", "type", "text/css");

        // 인코딩 방식을 설정합니다.
        htmlBuilder.emptyTag("meta", "http-equiv", "Content-Type", "content", "application/xhtml+xml; charset=utf-8");
        htmlBuilder.openTag("/head");

        htmlBuilder.openTag("body");

        htmlBuilder.openTag("div", "id", "contents");

        // 책 내 검색 폼 영역을 구성합니다.
        htmlBuilder.openTag("form", "id", "search");
        htmlBuilder.openTag("input", "type", "text");
        htmlBuilder.openTag("button").openTag("/button");
        htmlBuilder.openTag("/form");

        // 검색창 영역을 구성합니다.
        htmlBuilder.openTag("div", "id", "search_panel");
        htmlBuilder.openTag("span", "class", "close").openTag("/span");
        htmlBuilder.openTag("progress", "value", 0, "max", 100).openTag("/progress");
        // 검색 결과가 없을 때 표시할 문구를 추가합니다.
        htmlBuilder
                .openTag("div", "id", "search_result", "data-i18n-no",
                        I18n.translate(book.getLocale(), "label.string_not_found"))
                .openTag("/div");
        htmlBuilder.openTag("/div");

        NumberingContext numContext = NumberingContext.current();
        try {
            // Reset before the walk so numbering starts from the chapter level; the finally block
            // restores the top level even if writeNavList throws.
            numContext.resetChapterLevel();
            writeNavList(htmlBuilder, numContext.getNavigation(), null);
        } finally {
            numContext.resetTopLevel();
        }

        htmlBuilder.openTag("/div");

        // 장 내용을 삽입합니다.
        htmlBuilder.openTag("div", "id", "content").appendText(content.toString()).openTag("/div");

        htmlBuilder.openTag("script", "src", "script/prototype.js", "type", "text/javascript").openTag("/script");
        htmlBuilder.openTag("script", "src", "script/search.js", "type", "text/javascript").openTag("/script");
        htmlBuilder.openTag("script", "src", "script/html.js", "type", "text/javascript").openTag("/script");

        htmlBuilder.openTag("/body");

        htmlBuilder.openTag("/html");

        File file = new File(rootDir, "index.xhtml");

        FileUtils.writeStringToFile(file, htmlBuilder.toString(), StandardCharsets.UTF_8);
    }
    
    /**
     * Writes one ul for the children of topNode and recurses into any child that has children. The
     * chapter argument carries the nearest chapter seen so far, so a non-chapter node inherits it
     * from its parent or from an earlier chapter sibling.
     */
    private void writeNavList(HtmlBuilder htmlBuilder, Node topNode, Chapter chapter) {
        htmlBuilder.openTag("ul");
        
        for (Node child : NavigationTab.getItems(topNode, false)) {
            // 장 노드가 아니면 앞서 정해진 장을 그대로 사용합니다.
            chapter = (child instanceof ChapterNode) ? ((ChapterNode) child).getChapter() : chapter;

            // The chapters stand in this page, each in the div named by chapterFileName: a chapter
            // node links to its div, any other node to its anchor, e.g. #r_12 for target 12.
            String href = "#" + exporter.chapterFileName(chapter);
            if (!(child instanceof ChapterNode)) {
                href = "#r_" + child.getTarget();
            }

            List<Node> subChildren = NavigationTab.getItems(child, false);
            
            // Only items with children get the closed class.
            htmlBuilder.openTag("li", "class", (subChildren.isEmpty())? null : "closed")
                .openTag("a", "href", href)
                .appendEscapedHtml(child.getDisplayName(NameFormatType.PLAIN))
                .openTag("/a");

            // 하위 목차가 있다면 추가합니다.
            if (!subChildren.isEmpty()) {
                // The chapter passed down is the one in effect for this child.
                writeNavList(htmlBuilder, child, chapter);            
            }
            
            // </li>
            htmlBuilder.openTag("/li");
        }

        // A node with no children would still produce an empty ul, but only the top-level call can
        // do so, since the recursive call is guarded by the emptiness check.
        htmlBuilder.openTag("/ul");
        
    }
}
