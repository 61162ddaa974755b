/*
 * Renders the full body of one blog post. The warning, the chapter elements, the footnotes and the
 * optional sharing and comment areas come first, then links to the previous and next posts. The
 * NumberingContext shared for the request is pointed at the chapter first and at each element
 * before it renders. Each export text gets its in-page anchors moved under the blog's URL.
 */
package com.zensario.blog.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.blog.domain.BlogContext;
import com.zensario.blog.domain.BlogPost;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.html.FootnotePanel;
import com.zensario.html.layout.SharingPanel;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;

import org.apache.commons.lang3.StringUtils;

public class PostContentPanel extends WebComponent {

    private BlogPost post;

    public PostContentPanel(BlogPost post) {
        this.post = post;
    }

    @Override
    public final void writeTo(HtmlBuilder html) {
        NumberingContext numbering = NumberingContext.current();
        BlogContext models = post.getBlog();
        Chapter chapter = post.getChapter();
        Theme theme = models.getTheme();
        // The chapter must be set before any element exports its text.
        numbering.setChapter(chapter);
        String blogUrl = models.getUrls().getBlogUrl();
        html.openTag("div", "class", "r_content_container");
        // A warning is shown for any non-POST chapter, or when the blog has no public publishing.
        if (!post.isPost() || !models.isPublished()) {
            html.openTag("div", "class", "r_warning").localizedText("label.this_post_is_hidden").openTag("/div");
        }
        html.openTag("div", "id", "content", "class", "r_content");
        for (ChapterElement element : post.getElements()) {
            numbering.setSourcePath(element.getId());
            // An in-page link such as href="#intro" becomes href="<blogUrl>/intro", for example
            // "/r/blog/<bookId>/intro".
            html.appendText(element.getExportText(theme).replaceAll("href=\"#", "href=\"" + blogUrl + "/"));
        }
        // Footnotes collected while the elements rendered are written after them, inside the
        // content div.
        html.appendText(new FootnotePanel().getText());
        html.openTag("/div");
        if (models.isSharingEnabled()) {
            html.appendText(new SharingPanel().toHtml());
        }
        if (models.isCommentEnabled()) {
            html.openTag("div", "id", "post_comment_panel", "class", "r_comment").openTag("/div");
        }
        html.openTag("/div");
        BlogPost previous = post.getPrevious();
        BlogPost next = post.getNext();
        // r_has_only_one is added when either neighbour is missing, and also when both are.
        html.openTag("div", "class", "r_previous_and_next" + (previous == null || next == null ? " r_has_only_one" : ""));
        renderNeighbour(html, previous, true);
        renderNeighbour(html, next, false);
        html.openTag("/div");
    }

    /**
     * Writes nothing for a null neighbour. Otherwise it writes a link styled with the neighbour's
     * full-size banner, holding its title and any subtitle.
     */
    private static void renderNeighbour(HtmlBuilder html, BlogPost neighbour, boolean previous) {
        if (neighbour == null) {
            return;
        }
        html.openTag("a", "href", neighbour.getBlog().getUrls().getPageUrl(neighbour.getId()),
                "class", previous ? "r_previous" : "r_next", "style", neighbour.buildStyle(false));
        html.openTag("div");
        html.openTag("h1").appendEscapedHtml(neighbour.getTitleMarkdown()).openTag("/h1");
        String subTitle = neighbour.getTitleHtml();
        if (StringUtils.isNotBlank(subTitle)) {
            html.openTag("h2").appendText(subTitle).openTag("/h2");
        }
        html.openTag("/div");
        html.openTag("/a");
    }
}
