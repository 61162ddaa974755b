/*
 * Renders one clip of the editor's clip list as a block holding its title, labels, optional
 * description and then one of three things: its player, an upload form, or, for a group, its child
 * clips. Child clips are rendered recursively by further instances of this component. The editable
 * flag adds drag-and-drop classes and a menu handle, and it is passed unchanged to every child.
 */
package com.zensario.video.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UILabelPanel;
import com.zensario.video.domain.Clip;
import com.zensario.video.domain.ClipType;
import com.zensario.video.domain.VideoBookView;

public class UIClip extends UIComponent<UIClip> {

    private VideoBookView video;

    private Clip clip;

    private boolean editable;

    public UIClip(VideoBookView video, Clip clip, boolean editable) {
        this.video = video;
        this.clip = clip;
        this.editable = editable;
    }

    @Override
    public final void render(HtmlBuilder buf) {
        // A main clip is labelled as such even when hidden, because that check comes first. The
        // hidden label applies only to other clips, and visible ordinary clips get no type name.
        String type = null;
        if (clip.getType() == ClipType.MAIN_CLIP)
            type = "Main Clip";
        else if (!clip.isVisible())
            type = "Hidden Clip";
        buf.openTag("div", "id", String.format("clip_%s", clip.getId()),
                "class", editable ? "clip html5_dnd_target" : "clip",
                "data-id", clip.getId(), "data-type", clip.getType(), "data-type-name", type,
                "data-metadata-configured", clip.getMetadata() != null ? true : null);
        buf.openTag("h1", "class", editable ? "html5_dnd_handle" : null, "draggable", editable ? true : null)
                .appendText(clip.formatTitle(EscapeMode.ESCAPE_MD));
        buf.appendText(new UILabelPanel(clip.getId()).toHtml());
        // Groups get update and remove links whether or not the list is editable. Only non-group
        // clips get the menu handle, and only when editable.
        if (editable && !clip.isGroup())
            buf.openTag("span", "class", "more_vertical").openTag("/span");
        else if (clip.isGroup()) {
            buf.openTag("a", "href", "/!#/r/clip/update/" + video.getId() + "/" + clip.getId()).localizedText("label.update_group").openTag("/a");
            buf.openTag("a", "href", "/#", "class", "remove").localizedText("label.remove").openTag("/a");
        }
        buf.openTag("/h1");
        if (clip.hasDescription()) {
            buf.openTag("p").appendText(clip.formatDescription(EscapeMode.ESCAPE_MD)).openTag("/p");
        }
        // Having a source is checked before being a group, so a group with a source shows a
        // player. A non-group clip without a source gets an upload form with no cancel link.
        if (clip.hasSource()) {
            new UIClipVideo(video, clip).render(buf);
        } else if (!clip.isGroup()) {
            new UIClipUploadForm(false).render(buf);
        } else {
            buf.openTag("div", "class", "clips_in_group html5_dnd_target");
            clip.getChildren().forEach(c -> new UIClip(video, c, editable).render(buf));
            buf.openTag("/div");
        }
        buf.openTag("/div");
    }

}
