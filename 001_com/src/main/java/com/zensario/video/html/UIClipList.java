/*
 * Renders the editor's list of a video's clips inside a container whose id carries the video id,
 * with each clip from the video's nested clip list drawn as a UIClip. In editable mode every clip
 * is rendered editable. The container also holds the JSON of one shared drop-down menu of clip
 * actions and the path used to post a new sort order.
 */
package com.zensario.video.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.MenuBuilder;
import com.zensario.html.component.UIComponent;
import com.zensario.video.domain.Clip;
import com.zensario.video.domain.VideoBookView;

public class UIClipList extends UIComponent<UIClipList> {

    private VideoBookView video;

    private boolean editable;

    /**
     * Editability always comes from the video itself; the two-argument constructor is private, so
     * callers cannot override it.
     */
    public UIClipList(VideoBookView video) {
        this(video, video.isEditable());
    }

    private UIClipList(VideoBookView video, boolean editable) {
        this.video = video;
        this.editable = editable;
    }

    @Override
    public final void render(HtmlBuilder buf) {
        MenuBuilder menu = null;
        if (editable) {
            menu = new MenuBuilder();
            menu.addLabeledItem("updateClip", I18n.translateCurrent("label.update_clip"));
            menu.addLabeledItem("uploadClip", I18n.translateCurrent("label.upload_clip_file"));
            menu.addLabeledItem("poster", I18n.translateCurrent("label.set_current_frame_as_poster"));
            menu.addLabeledItem("editPoster", I18n.translateCurrent("label.edit_poster"));
            menu.addLabeledItem("removePoster", I18n.translateCurrent("label.remove_poster"));
            menu.addLabeledItem("setLabels", I18n.translateCurrent("label.set_labels"));
            menu.addLabeledItem("removeClip", I18n.translateCurrent("label.remove"));
        }
        // For a video id of 42, the container id is clips_42 and, when editable, the sort path is
        // /r/clip/sort/42.
        buf.openTag("div", "id", String.format("clips_%s", video.getId()), "class", editable ? "clips html5_dnd_place" : "clips", "data-drop-down-menu-json", menu == null ? null : menu.getJson(), "data-html5-dnd-sort-path", editable ? String.format("/r/clip/sort/%s", video.getId()) : null);
        for (Clip c : video.getNestedClips())
            new UIClip(video, c, editable).render(buf);
        buf.openTag("/div");
    }

}
