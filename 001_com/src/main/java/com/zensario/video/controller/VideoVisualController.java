/*
 * Saves and loads the poster of a clip as an editable visual. save turns a JSON drawing into a new
 * CLIP_POSTER upload and points the clip at it. get returns the stored drawing, a layout built
 * around a plain poster image, or an empty canvas when the clip has no poster.
 */
package com.zensario.video.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.ImageUploadService;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.video.domain.Clip;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/video_visual")
public class VideoVisualController extends RequestController {

    /**
     * The clip id comes from the "id" field of the JSON body, not the path. Ownership is checked
     * against the clip's book before anything is deleted.
     */
    @NoTransaction
    public void save() {
        JsonObject request = getJsonObject();
        String clipId = request.getString("id");
        Upload poster;
        Clip clip = ModelDao.findById(Clip.class, clipId);
        if (clip == null) {
            sendNotFound();
            return;
        }
        if (!new BookAccessChecker(BookRepository.findBook(clip.getStringAttribute("R_BOOK_ID")), "owner").accessible()) {
            sendUnauthorized();
            return;
        }
        // The old poster's files are deleted only when that poster carries visual text. A plain
        // image poster is left in place when the clip is pointed at the new upload.
        if ((poster = clip.getPoster()) != null && StringUtils.isNotBlank(poster.getVisual())) {
            poster.deleteFiles(true);
        }
        Upload upload = (new ImageUploadService()).createUploadFromJson(UploadType.CLIP_POSTER, request);
        clip.setAttribute("R_POSTER_ID", upload.getId());
        clip.save();
        writeJsonObject(object -> {
            object.put("id", upload.getId());
        });
    }

    public void get() {
        Clip clip;
        if ((clip = ModelDao.findById(Clip.class, getPathSegment(2))) == null) {
            sendNotFound();
            return;
        }
        response.setContentType("application/json; charset=UTF-8");
        Upload poster;
        // With no poster, an empty 100 by 100 canvas with zero objects is returned.
        if ((poster = clip.getPoster()) == null) {
            writeJsonObject(json -> {
                json.put("width", 100);
                json.put("height", 100);
                json.put("count", 0);
                json.put("objects", new JsonArray());
            });
            return;
        }
        String visual;
        // A plain image becomes one image object placed 20 pixels in, on a canvas 100 pixels
        // larger. For example, a 640x360 image gives a 740x460 canvas and point [20, 20, 660,
        // 380].
        if (StringUtils.isBlank((visual = poster.getVisual()))) {
            int[] dim = poster.getImageSize();
            int width = dim[0];
            int height = dim[1];
            writeJsonObject(json -> {
                json.put("width", width + 100);
                json.put("height", height + 100);
                json.put("count", 1);
                json.putArray("objects", objects -> objects.addObject(object -> {
                    object.put("type", "image");
                    object.put("image", poster.getId());
                    object.putArray("point", point -> {
                        point.add(20);
                        point.add(20);
                        point.add(width + 20);
                        point.add(height + 20);
                    });
                }));
            });
            return;
        }
        // A stored visual is returned unchanged as text, under the JSON content type set above.
        writeText(visual);
    }
}
