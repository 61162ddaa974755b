/*
 * Renders a post as one clickable summary card that links to the post's page. The card holds a
 * title block with the category, a banner, the first normal element as an excerpt with labels, and
 * the author and time line. NumberingContext is set to the chapter before any content renders, and
 * the excerpt then sets each element's source path.
 */
package com.zensario.blog.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.blog.domain.BlogPost;
import com.zensario.book.domain.ChapterElement;
import com.zensario.html.component.UILabelPanel;
import com.zensario.task.domain.Category;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;

import org.apache.commons.lang3.StringUtils;

public class PostSummaryPanel extends WebComponent {

    private BlogPost post;

    public PostSummaryPanel(BlogPost post) {
        this.post = post;
    }

    @Override
    public final void writeTo(HtmlBuilder html) {
        // Must come before content(), which exports element text under this chapter.
        NumberingContext.current().setChapter(post.getChapter());
        html.openTag("a", "class", getKlass(), "href", post.getBlog().getUrls().getPageUrl(post.getId()));
        html.openTag("div", "data-id", post.getId());
        h1(html);
        banner(html);
        content(html);
        meta(html);
        html.openTag("/div");
        html.openTag("/a");
    }

    /**
     * For example, a hidden post with an image gets "r_post_summary r_has_theme_image
     * r_hidden_post".
     */
    private String getKlass() {
        String klass = "r_post_summary";
        if (post.hasThemeImage()) {
            klass += " r_has_theme_image";
        }
        if (!post.isPost()) {
            klass += " r_hidden_post";
        }
        return klass;
    }

    private void h1(HtmlBuilder html) {
        Category category = post.getCategory();
        html.openTag("h1", "data-category", category == null ? null : category.getName());
        html.openTag("p");
        html.appendText(post.getTitleMarkdown());
        String subtitle = post.getTitleHtml();
        if (StringUtils.isNotBlank(subtitle)) {
            html.openTag("span").appendText(subtitle).openTag("/span");
        }
        html.openTag("/p");
        html.openTag("/h1");
    }

    private void banner(HtmlBuilder html) {
        html.openTag("div", "class", "r_banner", "style", post.buildStyle(false)).openTag("/div");
    }

    private void content(HtmlBuilder html) {
        html.openTag("div", "id", "content", "class", "r_text_summary");
        NumberingContext numbering = NumberingContext.current();
        Theme theme = post.getBlog().getTheme();
        for (ChapterElement element : post.getElements()) {
            // Only the first "normal" element is shown. Its anchors become spans because the whole
            // card already sits inside an <a>, and HTML does not allow nested links.
            if (element.getType().equals("normal")) {
                numbering.setSourcePath(element.getId());
                html.appendText(element.getExportText(theme).replaceAll("<a", "<span").replaceAll("</a>", "</span>"));
                break;
            }
        }
        html.openTag("/div");
        html.appendText(new UILabelPanel(post.getId(), true).toHtml());
    }

    private void meta(HtmlBuilder html) {
        String summary = post.getSummaryHtml();
        // A blank post summary falls back to the blog's author text; if that is blank too, the
        // author span is left out.
        if (StringUtils.isBlank(summary)) {
            summary = post.getBlog().getDescriptionHtml();
        }
        html.openTag("p", "class", "r_author_and_time");
        if (StringUtils.isNotBlank(summary)) {
            html.openTag("span", "class", "r_author").appendText(summary).openTag("/span");
        }
        // The post time is always shown, using getPostTime's fallback order.
        html.openTag("span", "class", "r_time").openTag("code").appendText(post.getPostTime()).openTag("/code").openTag("/span");
        html.openTag("/p");
    }
}
