/*
 * Renders a multipart POST form for uploading a clip file through an input named clip_file, with
 * an optional cancel link, followed by an empty progress bar.
 */
package com.zensario.video.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UIComponent;

public class UIClipUploadForm extends UIComponent<UIClipUploadForm> {

    private boolean cancellable;

    public UIClipUploadForm(boolean cancellable) {
        this.cancellable = cancellable;
    }

    @Override
    public final void render(HtmlBuilder buf) {
        buf.openTag("form", "class", "upload_form", "method", "post", "enctype", "multipart/form-data");
        buf.openTag("span", "class", "upload_link");
        buf.openTag("a", "class", "link", "href", "#").localizedText("label.upload_clip_file").openTag("/a");
        buf.emptyTag("input", "name", "clip_file", "type", "file");
        buf.openTag("/span");
        if (cancellable)
            buf.openTag("a", "class", "link cancel", "href", "#").localizedText("label.cancel").openTag("/a");
        buf.openTag("/form");
        // The progress bar is written after the form closes, so it is the form's sibling rather
        // than part of it.
        buf.openTag("div", "class", "file_progress_bar").openTag("div").openTag("/div").openTag("/div");
    }

}
