/*
 * Renders the viewer-facing grid of clip cards for a video, optionally marking one clip as
 * selected. The constructor keeps only groups and clips with a source, then hands that flat list
 * to VideoBookView.nestChildren. Render walks the resulting top-level list and first writes a
 * selector strip of group titles. It then writes each group's children as cards inside a titled
 * block, and each ungrouped clip as a card of its own. Each card links to the clip's page and
 * shows its poster or title, its duration and a play icon.
 */
package com.zensario.video.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.html.component.CssClassBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UIIcon;
import com.zensario.html.component.UILabelPanel;
import com.zensario.video.domain.Clip;
import com.zensario.video.domain.ClipType;
import com.zensario.video.domain.VideoBookView;

import java.util.List;
import java.util.stream.Collectors;

public class UIClipCards extends UIComponent<UIClipCards> {

    private VideoBookView video;

    private List<Clip> clips;

    private Clip selectedClip;

    /**
     * Without a selected clip no card gets the selected class; the video overview page uses this
     * form.
     */
    public UIClipCards(VideoBookView video, List<Clip> clips) {
        this(video, clips, null);
    }

    public UIClipCards(VideoBookView video, List<Clip> clips, Clip selectedClip) {
        // Filtering runs on the flat list passed in, before nesting, and collects into a new list,
        // so the caller's list itself is not filtered.
        clips = clips.stream().filter(c -> c.isGroup() || c.hasSource()).collect(Collectors.toList());
        this.video = video;
        this.clips = VideoBookView.nestChildren(clips, true);
        this.selectedClip = selectedClip;
    }

    @Override
    public final void render(HtmlBuilder buf) {
        // When nothing is left after filtering, no wrapper markup is written at all.
        if (clips.isEmpty())
            return;
        List<Clip> groups = clips.stream().filter(c -> c.isGroup()).collect(Collectors.toList());
        buf.openTag("div", "class", "r_clips r_panel");
        buf.openTag("div", "class", "r_panel_inner");
        // The selector lists every top-level group, including groups whose children list is empty,
        // which the loop below leaves out of the body.
        if (!groups.isEmpty()) {
            buf.openTag("div", "class", "r_group_selector");
            groups.forEach(g -> {
                buf.openTag("span", "data-id", g.getId(), "data-action", "select");
                buf.appendText(g.formatTitle(EscapeMode.ESCAPE_MD));
                buf.openTag("/span");
            });
            buf.openTag("/div");
        }
        for (Clip clip : clips) {
            if (clip.isGroup()) {
                List<Clip> children = clip.getChildren();
                if (!children.isEmpty()) {
                    buf.openTag("div", "class", "r_clip_group", "data-id", clip.getId());
                    buf.openTag("h1").openTag("span", "class", "r_text").appendText(clip.formatTitle(EscapeMode.ESCAPE_MD)).openTag("/span").openTag("/h1");
                    buf.openTag("p").openTag("span", "class", "r_text").appendText(clip.formatDescription(EscapeMode.ESCAPE_MD)).openTag("/span").openTag("/p");
                    buf.openTag("div");
                    children.forEach(c -> renderCard(buf, c));
                    buf.openTag("/div");
                    buf.openTag("/div");
                }
            } else {
                renderCard(buf, clip);
            }
        }
        buf.openTag("/div");
        buf.openTag("/div");
    }

    private void renderCard(HtmlBuilder buf, Clip clip) {
        // Cards match the selection by id rather than by object identity, so a clip loaded
        // separately from this list is still highlighted.
        boolean selected = selectedClip != null && selectedClip.getId().equals(clip.getId());
        ClipType actualType = clip.getActualType();
        buf.openTag("div", "class", new CssClassBuilder(c -> {
            c.add("r_clip");
            if (selected)
                c.add("r_selected");
        }), "data-type", actualType, "data-color", clip.getColor());
        // Without this poster id the poster box gets no background style and shows the clip title
        // instead. Clips of other kinds show no duration.
        String poster = clip.getStringAttribute("R_POSTER_ID");
        buf.openTag("a", "href", video.getUrls().getClipUrl(clip));
        buf.openTag("div", "class", "r_poster", "style", poster == null ? null : "background-image: url(/r/image/get/" + poster + ");", "data-poster-configured", poster != null);
        if (poster == null) {
            buf.openTag("span").appendText(clip.formatTitle(EscapeMode.ESCAPE_MD)).openTag("/span");
        }
        if (!clip.isOther())
            buf.openTag("div", "class", "r_duration").appendText(clip.getDuration()).openTag("/div");
        new UIIcon("play_circle").render(buf);
        buf.openTag("/div");
        buf.openTag("/a");
        buf.openTag("h1").openTag("span", "class", "r_text").appendText(clip.formatTitle(EscapeMode.ESCAPE_MD)).openTag("/span");
        buf.appendText(new UILabelPanel(clip.getId(), true).toHtml());
        buf.openTag("/h1");
        buf.openTag("p").openTag("span", "class", "r_text").appendText(clip.formatDescription(EscapeMode.ESCAPE_MD)).openTag("/span").openTag("/p");
        buf.openTag("/div");
    }

}
