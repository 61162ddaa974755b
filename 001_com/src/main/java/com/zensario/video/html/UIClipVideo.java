/*
 * Renders a clip's inline player for the editor's clip list. Clips of other kinds emit their
 * stored code as is. Every other clip gets a 320 by 180 video element that preloads only metadata
 * and streams MP4 from the clip's stream URL.
 */
package com.zensario.video.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.video.domain.Clip;
import com.zensario.video.domain.VideoBookView;

import org.apache.commons.lang3.StringUtils;

public class UIClipVideo extends UIComponent<UIClipVideo> {

    private VideoBookView video;

    private Clip clip;

    public UIClipVideo(VideoBookView video, Clip clip) {
        this.video = video;
        this.clip = clip;
    }

    @Override
    public final void render(HtmlBuilder buf) {
        if (clip.isOther()) {
            buf.appendText(clip.getCode());
            return;
        }
        String pid = (String) clip.getAttribute("POSTER_ID");
        // A blank or missing poster id passes null as the poster value.
        buf.openTag("video", "width", 320, "height", 180, "controls", "controls", "preload", "metadata", "poster", StringUtils.isBlank(pid) ? null : "/r/image/get/" + pid);
        buf.openTag("source", "src", video.getUrls().getClipStreamUrl(clip), "type", "video/mp4");
        buf.openTag("/video");
    }

}
