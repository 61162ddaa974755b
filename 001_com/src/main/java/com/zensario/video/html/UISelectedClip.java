/*
 * Renders the large player panel for one clip, used on the clip page and, through the second
 * constructor, for exports. Sizes come from the clip's metadata when present. Source and poster
 * paths depend on the export type. The description, sharing panel and comment container are
 * switched by flags that the constructors set.
 */
package com.zensario.video.html;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.ExportType;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UILabelPanel;
import com.zensario.html.layout.SharingPanel;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.video.domain.Clip;
import com.zensario.video.domain.VideoBookView;

import org.apache.commons.lang3.StringUtils;

public class UISelectedClip extends UIComponent<UISelectedClip> {

    /**
     * Defaults to web, so the relative export paths are produced only when the export constructor
     * sets another type.
     */
    private ExportType exportType = ExportType.WEB;

    private VideoBookView video;

    private Clip clip;

    private boolean showDescription;

    private boolean showSharing;

    private boolean showComments;

    public UISelectedClip(Clip clip, ExportType exportType) {
        // The book is looked up from the clip's BOOK_ID attribute. The flags are cleared after the
        // delegated constructor has set them, so output from this constructor never shows a
        // description, sharing panel or comments.
        this(new VideoBookView(BookRepository.findBook((String) clip.getAttribute("BOOK_ID"))), clip);
        this.exportType = exportType;
        showDescription = false;
        showSharing = false;
        showComments = false;
    }

    public UISelectedClip(VideoBookView video, Clip clip) {
        this.video = video;
        this.clip = clip;
        showDescription = clip.hasDescription();
        showSharing = video.isPublished();
        showComments = video.isPublished();
    }

    @Override
    public final void render(HtmlBuilder buf) {
        JsonObject meta = clip.getMetadata();
        // Without metadata the panel is 1044px wide and the video 1038 by 584. With metadata, the
        // panel and the video both take videoWidth; for example, 640 gives "width: 640px;".
        buf.openTag("div", "class", "r_selected_clip r_panel", "style", String.format("width: %dpx;", meta == null ? 1044 : meta.getInt("videoWidth")));
        buf.openTag("div", "class", "r_panel_inner");
        if (clip.isOther()) {
            buf.appendText(clip.getCode());
        } else {
            buf.openTag("video", "width", meta == null ? 1038 : meta.getInt("videoWidth"), "height", meta == null ? 584 : meta.getInt("videoHeight"), "controls", "controls", "preload", "none", "poster", getPoster());
            buf.openTag("source", "src", getClipPath(), "type", "video/mp4");
            buf.openTag("/video");
        }
        buf.appendText(new UILabelPanel(clip.getId(), true).toHtml());
        if (showDescription) {
            String desc = clip.formatDescription(EscapeMode.ESCAPE_MD);
            if (desc != null) {
                // Each line of the description becomes its own paragraph, so a description "a\nb"
                // yields two paragraphs.
                for (String line : desc.split("\n"))
                    buf.openTag("p").openTag("span", "class", "r_text").appendText(line).openTag("/span").openTag("/p");
            }
        }
        if (showSharing)
            buf.appendText(new SharingPanel().toHtml());
        if (showComments)
            buf.openTag("div", "id", "clip_comment_panel", "class", "r_comment").openTag("/div");
        buf.openTag("/div");
        buf.openTag("/div");
    }

    private String getClipPath() {
        // HTML export points at a relative file/<upload id>.<extension> path instead of the stream
        // URL.
        if (exportType == ExportType.HTML) {
            Upload u = clip.getClipFile();
            return String.format("file/%s.%s", u.getId(), u.getExtension());
        }
        return video.getUrls().getClipStreamUrl(clip);
    }

    private String getPoster() {
        String id = (String) clip.getAttribute("POSTER_ID");
        if (StringUtils.isBlank(id))
            return null;
        if (exportType == ExportType.HTML) {
            // The extension is appended only when this setting is on and the upload record exists,
            // and png is used when the record has no extension. For example, poster id abc with no
            // extension becomes image/get/abc.png.
            if (SystemSettings.supportHtmlImageExtension.isTrue()) {
                Upload img = ModelDao.findById(Upload.class, id);
                if (img != null) {
                    String ext = img.getExtension();
                    id = String.format("%s.%s", id, ext == null ? "png" : ext);
                }
            }
            return "image/get/" + id;
        }
        return "/r/image/get/" + id;
    }

}
