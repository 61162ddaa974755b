/*
 * Renders a video's banner theme: a colour block styled by the video's theme style is always
 * written, and a thumbnail of the theme image follows only when the video has one.
 */
package com.zensario.video.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.video.domain.VideoBookView;

public class UIVideoTheme extends UIComponent<UIVideoTheme> {

    private VideoBookView video;

    public UIVideoTheme(VideoBookView video) {
        this.video = video;
    }

    @Override
    public final void render(HtmlBuilder buf) {
        buf.openTag("div", "class", "video_banner_theme_color", "style", video.getThemeStyle());
        buf.openTag("/div");
        if (video.hasThemeImage()) {
            buf.openTag("div", "class", "video_banner_theme_image");
            buf.openTag("img", "src", "/r/image/thumbnail/" + video.getThemeImage());
            buf.openTag("/div");
        }
    }

}
