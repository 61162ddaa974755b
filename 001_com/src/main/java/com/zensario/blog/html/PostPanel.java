/*
 * Renders one row of the editor's post list. The row holds the post's id and sort order, its
 * thumbnail banner, its category and title and its labels. Edit, publish, label and remove links
 * follow, and which ones appear depends on the blog context's permissions and publishing state.
 */
package com.zensario.blog.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.blog.domain.BlogContext;
import com.zensario.blog.domain.BlogPost;
import com.zensario.html.component.UILabelPanel;
import com.zensario.task.domain.Category;

public class PostPanel extends WebComponent {

    private BlogPost post;

    public PostPanel(BlogPost post) {
        this.post = post;
    }

    @Override
    public final void writeTo(HtmlBuilder html) {
        BlogContext models = post.getBlog();
        String blogId = models.getBookId(), postId = post.getId();
        boolean editable = models.isEditable();
        // data-id and data-sort carry the chapter id and its SORT attribute on the row element.
        html.openTag("div", "class", "insertable", "data-id", post.getId(), "data-sort", post.getSortOrder());
        html.openTag("p", "class", "post_banner", "style", post.getThumbnailStyle()).openTag("/p");
        html.openTag("div");
        Category category = post.getCategory();
        if (category != null) {
            html.openTag("span", "class", "category").appendEscapedHtml(category.getName()).openTag("/span");
        }
        html.appendText(post.getTitleMarkdown());
        html.appendText(new UILabelPanel(post.getId()).toHtml());
        html.openTag("/div");
        html.openTag("p");
        // Update, label and remove links appear only for users with owner access.
        if (editable) {
            html.openTag("a", "href", "/!#/r/post/update/" + blogId + "/" + postId).localizedText("label.update_post").openTag("/a");
        }
        if (post.isCommentable()) {
            html.openTag("a", "href", "/r/editor/edit/" + post.getId(), "target", "_blank", "rel", "noopener")
                    .localizedText("label.edit_content").appendText("...").openTag("/a");
        }
        if (editable) {
            // The publish toggle appears only when the blog is published, reading "hide" for a
            // POST and "publish" for any other type.
            if (post.getBlog().isPublished()) {
                html.openTag("a", "class", "publish", "href", "/!#/r/post/publish/" + blogId + "/" + postId)
                        .localizedText(post.isPost() ? "label.hide" : "label.publish").openTag("/a");
            }
            html.openTag("a", "class", "set_labels", "href", "#").localizedText("label.set_labels").appendText("...").openTag("/a");
            html.openTag("a", "class", "remove", "href", "#").localizedText("label.remove").openTag("/a");
        }
        html.openTag("/p");
        html.openTag("/div");
    }
}
