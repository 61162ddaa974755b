/*
 * Builds the page for a single clip of a video book on top of VideoPageBuilder, which supplies the
 * page frame and calls back into the title, Open Graph, header and main hooks overridden here. The
 * header links back to the video's own page above the clip title. The main area shows the clip's
 * player followed by the card grid with this clip marked as selected. The root of the built page
 * carries the clip id.
 */
package com.zensario.video.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.viewer2.OpenGraph;
import com.zensario.html.layout.Page;
import com.zensario.video.domain.Clip;
import com.zensario.video.domain.VideoBookView;

public final class ClipPage extends VideoPageBuilder {

    private Clip clip;

    public ClipPage(Book book, Clip clip, String mobile, String locale) {
        super(book, mobile, locale);
        this.clip = clip;
    }

    @Override
    public final Page buildPage() {
        Page page = super.buildPage();
        // The base builder may return no page, so the clip id attribute is added only when one
        // exists.
        if (page != null)
            page.setAttribute("data-clip-id", clip.getId());
        return page;
    }

    @Override
    protected final String getTitle() {
        return clip.getTitle();
    }

    @Override
    protected final OpenGraph createOpenGraph(VideoBookView video) {
        return new OpenGraph(video, clip);
    }

    @Override
    protected final HtmlBuilder buildHeader(VideoBookView video) {
        HtmlBuilder buf = new HtmlBuilder();
        buf.openTag("div");
        buf.openTag("p", "class", "r_video_title");
        buf.openTag("a", "href", video.getUrls().getVideoPageUrl());
        writeText(buf, video.getMarkdownTitle());
        buf.openTag("/a");
        buf.openTag("/p");
        buf.openTag("h1");
        writeText(buf, clip.formatTitle(EscapeMode.MD));
        buf.openTag("/h1");
        buf.openTag("/div");
        return buf;
    }

    @Override
    protected final HtmlBuilder buildMain(VideoBookView video) {
        HtmlBuilder buf = new HtmlBuilder();

        new UISelectedClip(video, clip).render(buf);

        new UIClipCards(video, video.getClips(), clip).render(buf);

        return buf;
    }

}
