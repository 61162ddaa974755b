/*
 * Builds a video's overview page on top of VideoPageBuilder, supplying its header and main area.
 * The header shows the markdown title and, when present, the HTML title below it. The main area
 * shows an optional banner from the theme image, then a featured panel for the main clip. The card
 * grid of the video's clips follows, with no clip selected.
 */
package com.zensario.video.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.html.component.UIIcon;
import com.zensario.video.domain.Clip;
import com.zensario.video.domain.ClipType;
import com.zensario.video.domain.VideoBookView;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public final class VideoPage extends VideoPageBuilder {

    public VideoPage(Book book, String mobile, String locale) {
        super(book, mobile, locale);
    }

    @Override
    protected final HtmlBuilder buildHeader(VideoBookView video) {
        HtmlBuilder buf = new HtmlBuilder();
        buf.openTag("div");
        buf.openTag("h1").openTag("span", "class", "r_text").appendText(video.getMarkdownTitle()).openTag("/span").openTag("/h1");
        // Blank or missing HTML titles are skipped rather than written as an empty h2.
        String html = video.getHtmlTitle();
        if (StringUtils.isNotBlank(html))
            buf.openTag("h2").openTag("span", "class", "r_text").appendText(html).openTag("/span").openTag("/h2");
        buf.openTag("/div");
        return buf;
    }

    @Override
    protected final HtmlBuilder buildMain(VideoBookView video) {
        HtmlBuilder buf = new HtmlBuilder();
        if (video.hasThemeImage()) {
            buf.openTag("div", "class", "r_banner r_panel");
            buf.openTag("div", "class", "r_panel_inner", "style", String.format("background-image: url(/r/image/get/%s);", video.getThemeImage()));
            buf.openTag("/div");
            buf.openTag("/div");
        }
        List<Clip> clips = video.getClips();
        // Only the first clip of main type in list order is featured. The list handed to the cards
        // below is not stripped of it.
        Optional<Clip> mainClip = clips.stream().filter(s -> s.getType() == ClipType.MAIN_CLIP).findFirst();
        if (mainClip.isPresent()) {
            Clip clip = mainClip.get();
            buf.openTag("div", "class", "r_main_clip r_panel", "data-color", clip.getColor());
            buf.openTag("div", "class", "r_panel_inner");
            buf.openTag("div");
            // The poster comes from the POSTER_ID attribute. With no poster the box gets no
            // background style, and the duration is shown for every main clip.
            String poster = (String) clip.getAttribute("POSTER_ID");
            buf.openTag("a", "href", video.getUrls().getClipUrl(clip));
            buf.openTag("div", "class", "r_poster", "style", poster == null ? null : "background-image: url(/r/image/get/" + poster + ");", "data-poster-configured", poster != null);
            buf.openTag("div", "class", "r_duration").appendText(clip.getDuration()).openTag("/div");
            new UIIcon("play_circle").render(buf);
            buf.openTag("/div");
            buf.openTag("/a");
            buf.openTag("/div");
            buf.openTag("div");
            buf.openTag("h1").openTag("span", "class", "r_text").appendText(clip.formatTitle(EscapeMode.ESCAPE_MD)).openTag("/span").openTag("/h1");
            String desc = clip.formatDescription(EscapeMode.ESCAPE_MD);
            if (desc != null) {
                // Each description line becomes its own paragraph, and a null description writes
                // none.
                for (String line : desc.split("\n"))
                    buf.openTag("p").openTag("span", "class", "r_text").appendText(line).openTag("/span").openTag("/p");
            }
            buf.openTag("/div");
            buf.openTag("/div");
            buf.openTag("/div");
        }
        new UIClipCards(video, clips).render(buf);
        return buf;
    }

}
