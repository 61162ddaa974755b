package com.zensario.video.domain;

import com.zensario.base.domain.Upload;
import com.zensario.base.tool.text.SuperscriptFormatter;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.html.layout.ColorType;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * A single clip is the document on the video platform. A Clip has either an uploaded file attached
 * or embed code for an external source.
 *
 */
public class Clip extends Model {

    /**
     * Options are parsed lazily from the R_JSON attribute and cached here; every change must go
     * through saveOptions to be stored.
     */
    private static final long serialVersionUID = 2584974757477223813L;

    private String title;
    private String description;
    private ClipType type;
    private JsonObject options;
    private List<Clip> children;

    public String getTitle() {
        return title;
    }

    /**
     * MD and ESCAPE_MD escape HTML first, so the superscript formatter and the caret removal only
     * ever see escaped text. Any other mode returns the raw title.
     */
    public final String formatTitle(EscapeMode mode) {
        if (mode == EscapeMode.TRUE) {
            return StringEscapeUtils.escapeHtml4(title);
        }
        if (mode == EscapeMode.MD) {
            SuperscriptFormatter formatter;
            formatter = new SuperscriptFormatter(StringEscapeUtils.escapeHtml4(title));
            return formatter.getHtml();
        }
        if (mode == EscapeMode.ESCAPE_MD) {
            return StringEscapeUtils.escapeHtml4(title).replaceAll("\\^", "");
        }
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public final boolean hasDescription() {
        return StringUtils.isNotBlank(description);
    }

    /**
     * Format the description.
     *
     * @param mode the escape mode to use.
     * @return the formatted description, or null if there is none.
     */
    public final String formatDescription(EscapeMode mode) {
        // Null is returned before any mode is applied, so callers of this method never get escaped
        // "null" text.
        if (description == null) {
            return null;
        }
        if (mode == EscapeMode.TRUE) {
            return StringEscapeUtils.escapeHtml4(description);
        }
        if (mode == EscapeMode.MD) {
            SuperscriptFormatter formatter;
            formatter = new SuperscriptFormatter(StringEscapeUtils.escapeHtml4(description));
            return formatter.getHtml();
        }
        if (mode == EscapeMode.ESCAPE_MD) {
            return StringEscapeUtils.escapeHtml4(description).replaceAll("\\^", "");
        }
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public ClipType getType() {
        // An unset type counts as CLIP, but isGroup reads the field directly, so an unset type is
        // never a group.
        if (type == null) {
            return ClipType.CLIP;
        }
        return type;
    }

    public ClipType getActualType() {
        // Embed code wins over the stored type, and MAIN_CLIP is reported as a plain CLIP.
        if (isOther()) {
            return ClipType.OTHER;
        }

        ClipType type;
        type = getType();
        if (type == ClipType.MAIN_CLIP) {
            return ClipType.CLIP;
        } else {
            return type;
        }
    }

    public final void setType(ClipType type) {
        this.type = type;
    }

    public boolean isGroup() {
        if (type == ClipType.GROUP) {
            return true;
        }
        return false;
    }

    /**
     * Check if this clip has external code attached.
     *
     * @return TRUE if been setup with embed code.
     */
    public boolean isOther() {
        // A non-blank "code" option makes the clip external even when the stored type says
        // otherwise.
        if ((type == ClipType.OTHER) || (StringUtils.isNotBlank(getOptions().getString("code")))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if this clip has content: embed code for external clips, an upload otherwise.
     *
     * @return TRUE if content is present.
     */
    public final boolean hasSource() {
        if (isOther()) {
            return StringUtils.isNoneBlank(getCode());
        }
        return StringUtils.isNotBlank(getStringAttribute("UPLOAD_ID"));
    }

    /**
     * Get the UPLOAD belonging to this clip.
     *
     * @return the attached file. Can be null.
     */
    public Upload getClipFile() {
        return ModelDao.findById(Upload.class, getStringAttribute("UPLOAD_ID"));
    }

    /**
     * Get the POSTER for this clip.
     *
     * @return the associated upload record, or null if none is set.
     */
    public Upload getPoster() {
        String id;
        id = getStringAttribute("R_POSTER_ID");
        if (StringUtils.isBlank(id)) {
            return null;
        }
        return ModelDao.findById(Upload.class, id);
    }

    public String getCode() {
        return getOptions().getString("code");
    }

    /**
     * Set the embed code for this clip. If a non-blank code is set, the type is set to
     * {@link ClipType#OTHER} unless the clip is a {@link ClipType#MAIN_CLIP}.
     *
     * @param code the code to embed.
     */
    public final void setCode(String code) {
        // Blank code is ignored unless the clip is already external. In that case it is stored,
        // and the type stays OTHER.
        if ((StringUtils.isNotBlank(code)) || (isOther())) {
            // MAIN_CLIP keeps its type so the main clip is not demoted when it gets embed code.
            if (type != ClipType.MAIN_CLIP) {
                this.type = ClipType.OTHER;
            }
            getOptions().put("code", code);
            saveOptions();
        }
    }

    public ColorType getColor() {
        String color;
        color = getOptions().getString("color");
        if (StringUtils.isBlank(color)) {
            return null;
        }
        // valueOf throws IllegalArgumentException unless the stored text is exactly a ColorType
        // constant name.
        return ColorType.valueOf(color);
    }

    public final void setColor(String color) {
        if (StringUtils.isBlank(color)) {
            getOptions().removeKey("color");
        } else {
            getOptions().put("color", color);
        }
        saveOptions();
    }

    /**
     * Get the clip options. If none exist, create an empty JSON.
     *
     * @return the options -- never null.
     */
    public JsonObject getOptions() {
        if (options == null) {
            String json;
            json = getStringAttribute("R_JSON");
            if (StringUtils.isNotBlank(json)) {
                // R_JSON must hold a JSON object; any other JSON value fails this cast.
                options = (JsonObject) new JsonParser(json).parse();
            } else {
                options = new JsonObject();
            }
        }
        return options;
    }

    private void saveOptions() {
        setAttribute("R_JSON", getOptions().toJson());
    }

    /**
     * Without an attached upload this does nothing. Metadata is keyed per upload id, so after the
     * upload is replaced, getMetadata returns null until this is called again.
     */
    public final void setVideoMetadata(double duration, int width, int height) {
        Upload clipFile;
        clipFile = getClipFile();
        if (clipFile == null) {
            return;
        }

        JsonObject options;
        options = getOptions();
        JsonObject metadata;
        // For example, upload id "42" is stored under "upload_42".
        metadata = options.getOrCreateObject(String.format("upload_%s", clipFile.getId()), true);
        metadata.put("id", clipFile.getId());
        metadata.put("duration", duration);
        metadata.put("videoWidth", width);
        metadata.put("videoHeight", height);
        saveOptions();
    }

    public JsonObject getMetadata() {
        Upload clipFile;
        clipFile = getClipFile();
        if (clipFile == null) {
            return null;
        }
        return getOptions().getObject(String.format("upload_%s", clipFile.getId()));
    }

    public String getDuration() {
        JsonObject metadata;
        metadata = getMetadata();
        if (metadata == null) {
            return "n/a";
        }
        long duration;
        // Fractions are truncated, not rounded. 3725.9 gives 1:02:05 and 125 gives 02:05. Hours
        // are not capped at 24.
        duration = (long) metadata.getDouble("duration");
        long hours;
        hours = duration / 60 / 60;
        long minutes;
        minutes = (duration % 3600) / 60;
        long seconds;
        seconds = (duration % 3600) % 60;
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * Assign this clip to a book and insert it.
     *
     * @param bookId the book the clip belongs to.
     */
    public final void setBookId(String bookId) {
        // This also inserts the record, so it belongs on a clip that has not been stored yet.
        setAttribute("BOOK_ID", bookId);
        super.insert();
    }

    @Override
    public final void delete() {
        Upload upload;
        upload = getClipFile();
        // The upload and poster files are removed before the clip record itself.
        if (upload != null) {
            upload.deleteFiles(true);
        }
        upload = getPoster();
        if (upload != null) {
            upload.deleteFiles(true);
        }
        super.delete();
    }

    public List<Clip> getChildren() {
        if (children == null) {
            // The shared empty list is immutable; children can only be added through addChild.
            return Collections.emptyList();
        }
        return children;
    }

    public final void addChild(Clip clip) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(clip);
    }

    /**
     * Retrieve if this Clip is currently visible.
     *
     * @return TRUE if not hidden.
     */
    public final boolean isVisible() {
        if (!getOptions().isTrue("hide")) {
            return true;
        }
        return false;
    }

    /**
     * Set if this Clip IS hidden.
     *
     * @param hide the new state.
     */
    public final void setHidden(boolean hide) {
        JsonObject node;
        node = getOptions();
        if (hide) {
            node.putBoolean("hide", hide);
        } else {
            // Showing the clip removes the key instead of storing false, so a visible clip has no
            // "hide" entry.
            node.removeKey("hide");
        }
        saveOptions();
    }

}
