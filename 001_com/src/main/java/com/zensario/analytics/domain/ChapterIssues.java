/*
 * Collects the problems found in one chapter's elements as ErrorReport lists grouped by kind. Most
 * findings also bump a counter on the shared BookAnalytics; the exceptions are addContent and
 * direct addImage or addReference calls. scanHtml reads the text of one tag and takes the src of
 * an img or the href of an a. The add methods record contents, unescaped lines, illegal structures
 * and includes, and chapter markers. Each list keeps findings in the order the add methods are
 * called.
 */
package com.zensario.analytics.domain;

import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.ArrayList;
import java.util.List;

/**
* Element별 Html 오류를 체크하기 위한 Validator 객체
**/
class ChapterIssues {
    /**
     * Shared counter sink that scanHtml and most add methods report to.
     */
    private BookAnalytics analytics;
    Chapter chapter;
    /**
     * One list per finding kind; each entry records the element id and, where given, the offending
     * text.
     */
    List<ErrorReport> contents = new ArrayList<>();
    List<ErrorReport> images = new ArrayList<>();
    List<ErrorReport> references = new ArrayList<>();
    List<ErrorReport> unescapedContents = new ArrayList<>();
    List<ErrorReport> illegalStructures = new ArrayList<>();
    List<ErrorReport> illegalIncludes = new ArrayList<>();
    List<ErrorReport> illegalChapters = new ArrayList<>();

    ChapterIssues(BookAnalytics analytics, Chapter chapter) {
        this.analytics = analytics;
        this.chapter = chapter;
    }
    
    /**
     * Expects tag text that begins with the tag name, such as img src="a.png"; null text is
     * ignored. Only the first src or href value is recorded, and text with neither prefix records
     * nothing.
     */
    void scanHtml(ChapterElement element, String html) {
        if (html == null) {
            return;
        }
        
        String prefix = "img";
        if (html.startsWith(prefix)) {
            String keyword = "src=\"";
            int startIndex = html.indexOf(keyword);
            // The keyword cannot sit at index 0 because the text starts with "img". For img
            // src="a.png", the value runs from index 9 to 14, giving "a.png". A value with no
            // closing quote makes indexOf return -1, and the tag is then skipped.
            if (startIndex > 0) {
                startIndex += keyword.length();
                int endIndex = html.indexOf("\"", startIndex);
                if (endIndex < 0) {
                    return;
                }
                // The image is counted only once a complete src value has been read.
                addImage(element.getId(), html.substring(startIndex, endIndex));
                analytics.countElement(chapter, element, DocumentAnalyticsType.INLINE_IMAGE);
            }            
            return;
        }
        
        // Reached only when the text does not start with img. For a href="#x", the value spans
        // indexes 8 to 10 and gives #x.
        prefix = "a";
        if (html.startsWith(prefix)) {
            String keyword = "href=\"";
            int startIndex = html.indexOf(keyword);
            if (startIndex > 0) {
                startIndex += keyword.length();
                int endIndex = html.indexOf("\"", startIndex);
                if (endIndex < 0) {
                    return;
                }
                addReference(element.getId(), html.substring(startIndex, endIndex));
                analytics.countElement(chapter, element, DocumentAnalyticsType.REFERENCE);
            }
        }
    }
    
    /**
     * Records the element's whole content with its mode property and leaves the analytics counts
     * untouched.
     */
    void addContent(ChapterElement element) {
        final String type = element.getProperty("mode");
        final String html = element.getContent();
        contents.add(new ErrorReport(this, element.getId(), html, type));
    }
    
    /**
     * scanHtml does the counting for this list, so a direct call records without counting.
     */
    void addImage(String elementId, String path) {
        images.add(new ErrorReport(this, elementId, path));
    }
    
    void addReference(String elementId, String href) {
        references.add(new ErrorReport(this, elementId, href));
    }
    
    void addUnescaped(ChapterElement element, String line) {
        unescapedContents.add(new ErrorReport(this, element.getId(), line));
        analytics.countElement(chapter, element, DocumentAnalyticsType.UNESCAPED_CONTENT);
    }
    
    void addIllegalStructure(ChapterElement element) {
        illegalStructures.add(new ErrorReport(this, element.getId()));
        analytics.countElement(chapter, element, DocumentAnalyticsType.ILLEGAL_HTML_STRUCTURE);
    }
    
    void addIllegalInclude(ChapterElement element, String include) {
        illegalIncludes.add(new ErrorReport(this, element.getId(), include));
        analytics.countElement(chapter, element, DocumentAnalyticsType.ILLEGAL_INCLUDE);
    }
    
    /**
     * Not tied to an element, so the report carries a null element id and the count goes to the
     * document total.
     */
    void addIllegalChapter(String marker) {
        illegalChapters.add(new ErrorReport(this, null, marker));
        analytics.incrementDocument(DocumentAnalyticsType.ILLEGAL_CHAPTER);
    }
    
}
