/*
 * Serves the clip pages of a video book under the /clip route: forms to create and edit clips and
 * groups of clips, deleting, reordering, file upload, poster images and video metadata. Most
 * actions read the book id from path segment 2 and a clip id from segment 3. They load the clip
 * through ModelDao and answer 404 unless isOfPathBook confirms that the clip belongs to that book.
 * Writes go through Clip setters followed by save(). After a successful POST, the client is sent
 * on to the book view through addSendToHeader.
 */
package com.zensario.video.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RateLimiter;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.upload.ImageUploadService;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonArray;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.video.domain.Clip;
import com.zensario.video.domain.ClipType;
import com.zensario.video.domain.VideoBookView;
import com.zensario.video.html.UIClipUploadForm;
import com.zensario.video.html.UIClipVideo;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/clip")
public class ClipController extends RequestController {

    /**
     * Path segment 3 may name a ClipType, and CLIP is used when it is blank. A GET shows an empty
     * form of that type. A POST binds the "clip" fields and sets the type, colour, parent group,
     * hidden flag and, for non-groups, the code and main-clip choice.
     */
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void create() {
        String bookId = getPathSegment(2);
        ClipType clipType = ClipType.CLIP;
        String type = getPathSegment(3);
        if (StringUtils.isNotBlank(type)) {
            // valueOf matches the enum constant name exactly and throws IllegalArgumentException
            // for any other text.
            clipType = ClipType.valueOf(type);
        }
        if (isPost()) {
            Clip clip = bindBean(Clip.class, "clip");
            clip.setType(clipType);
            clip.setColor(getParameter("clip[color]"));
            clip.setAttribute("R_PARENT_ID", getParameter("clip[group]"));
            clip.setHidden(getBoolean("clip[hide]"));
            // Groups are never made the main clip; for other clips, setMainClip first demotes
            // whatever clip currently holds that type in this book.
            if (!clip.isGroup() && getBoolean("clip[main_clip]")) {
                setMainClip(bookId, clip);
            }
            if (!clip.isGroup()) {
                clip.setCode(getParameter("clip[code]"));
            }
            clip.setBookId(bookId);
            addSendToHeader("/r/book/view/" + bookId);
        } else {
            Clip clip = new Clip();
            clip.setType(clipType);
            showClipForm(bookId, clip);
        }
    }

    /**
     * Every clip of the book that is currently MAIN_CLIP is saved at once, as OTHER when isOther()
     * holds and as CLIP otherwise. The given clip then becomes MAIN_CLIP, but it is not saved
     * here; the caller must save it.
     */
    private static void setMainClip(String bookId, Clip clip) {
        ModelDao.findAllWhere(Clip.class, condition -> {
            condition.addEqual("R_TYPE", ClipType.MAIN_CLIP);
            condition.addEqual("R_BOOK_ID", bookId);
        }).forEach(entity -> {
            if (entity.isOther()) {
                entity.setType(ClipType.OTHER);
            } else {
                entity.setType(ClipType.CLIP);
            }
            entity.save();
        });
        clip.setType(ClipType.MAIN_CLIP);
    }

    /**
     * Path segment 3 is the clip id. A missing clip, or one from another book, gets 404 before
     * either branch runs.
     */
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void update() {
        String bookId = getPathSegment(2);
        Clip clip = ModelDao.findById(Clip.class, getPathSegment(3));
        if (clip == null || !isOfPathBook(clip)) {
            sendNotFound();
            return;
        }
        if (isPost()) {
            clip.setTitle(getParameter("clip[title]"));
            clip.setDescription(getParameter("clip[description]"));
            clip.setAttribute("R_PARENT_ID", getParameter("clip[group]"));
            clip.setHidden(getBoolean("clip[hide]"));
            clip.setColor(getParameter("clip[color]"));
            // For non-groups the type is recomputed on every POST. If the main-clip switch is off,
            // a former MAIN_CLIP falls back to OTHER or CLIP according to isOther().
            if (!clip.isGroup()) {
                if (getBoolean("clip[main_clip]")) {
                    setMainClip(bookId, clip);
                } else if (clip.isOther()) {
                    clip.setType(ClipType.OTHER);
                } else {
                    clip.setType(ClipType.CLIP);
                }
            }
            // The code is read only after the type change above, so it is stored only for clips
            // whose type is now OTHER.
            if (clip.isOther()) {
                clip.setCode(getParameter("clip[code]"));
            }
            clip.save();
            addSendToHeader("/r/book/view/" + bookId);
        } else {
            showClipForm(bookId, clip);
        }
    }

    /**
     * The header key depends on two things: whether the clip is already stored and whether it is a
     * group. For example, a stored group gets label.update_group and a new clip gets
     * label.create_clip.
     */
    private void showClipForm(String bookId, Clip clip) {
        String title;
        if (clip.isPersistent()) {
            title = clip.isGroup() ? "label.update_group" : "label.update_clip";
        } else {
            title = clip.isGroup() ? "label.create_group" : "label.create_clip";
        }
        write(new UIApplicationHeader(title, UI.SIMPLE).configure(uiApplicationHeader -> {
            uiApplicationHeader.addLinkTo("back", "/book/view/" + bookId);
        }));
        write(new UIForm("clip", clip).configure(uiForm -> {
            uiForm.addFieldset("label.basics", uiFieldset -> {
                uiFieldset.addField("title", UI.REQUIRED, UI.X_LARGE, UI.ESCAPE);
                uiFieldset.addDefaultTextArea("description", UI.ESCAPE);
                if (!clip.isGroup()) {
                    uiFieldset.addColorField("color", clip.getColor());
                    // The empty first option means no parent group. The other options are the
                    // GROUP-type clips of this same book, labelled by their escaped titles.
                    uiFieldset.addLabeledSelectField("group", clip.getStringAttribute("R_PARENT_ID"), selection -> {
                        selection.addOption("", "");
                        ModelDao.forEachModel(Clip.class, condition -> {
                            condition.addEqual("R_TYPE", ClipType.GROUP);
                            condition.addEqual("R_BOOK_ID", bookId);
                        }, group -> {
                            selection.addOption(group.getId(), group.formatTitle(EscapeMode.ESCAPE_MD));
                        });
                    });
                    uiFieldset.addSwitchField("main_clip", clip.getType() == ClipType.MAIN_CLIP);
                }
                uiFieldset.addSwitchField("hide", !clip.isVisible());
            });
            // The code fieldset appears only for non-group clips that are either new or of the
            // OTHER kind, which matches what update accepts.
            if (!clip.isGroup() && (!clip.isPersistent() || clip.isOther())) {
                uiForm.addFieldset("label.code", uiFieldset -> {
                    uiFieldset.addTextArea("code", "label.code", clip.getCode(), UI.ESCAPE);
                });
            }
            uiForm.addSaveButton();
            uiForm.addCancelLink("/book/view/" + bookId);
        }));
        // The script receives the book id, the clip id (or an empty string for an unsaved clip)
        // and the type name.
        write(new UIScript(String.format("new VideoClipFormUI('%s', '%s', '%s');", bookId, clip.isPersistent() ? clip.getId() : "", clip.getType())));
    }

    /**
     * Only a POST deletes the clip. A GET that passes the checks does nothing.
     */
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void remove() {
        Clip clip;
        if ((clip = ModelDao.findById(Clip.class, getPathSegment(3))) == null || !isOfPathBook(clip)) {
            sendNotFound();
            return;
        }
        if (isPost()) {
            clip.delete();
        }
    }

    /**
     * A group is deleted only when no clip names it as R_PARENT_ID; otherwise a JSON error message
     * is returned. A non-POST request, or an id that is not a group, ends in IllegalAccessError.
     */
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void removeGroup() {
        Clip group;
        if ((group = ModelDao.findById(Clip.class, getPathSegment(3))) == null || !isOfPathBook(group)) {
            sendNotFound();
            return;
        }
        if (isPost() && group.isGroup()) {
            if (ModelDao.findAllWhere(Clip.class, Condition.fromPairs("R_PARENT_ID", group.getId())).isEmpty()) {
                group.delete();
            } else {
                writeJsonObject(json -> {
                    json.put("error", I18n.translateCurrent("label.cannot_remove_group_which_has_clips"));
                });
            }
        } else {
            throw new IllegalAccessError();
        }
    }

    /**
     * The body is a JSON array of {id, clips:[{id}]} entries. One counter numbers SORT across
     * parents and children in document order. For example, [{A, clips:[B,C]}, {D}] gives A=1, B=2,
     * C=3 and D=4. A and D lose any parent, while B and C get parent A. Unknown ids and clips of
     * other books are skipped and take no number.
     */
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void sort() {
        JsonArray request;
        if ((request = getJsonArray()) == null) {
            return;
        }
        // An AtomicInteger is used because the counter is incremented inside the nested lambdas.
        AtomicInteger theTag = new AtomicInteger(1);
        request.forEachObject(jsonObject -> {
            Clip entity;
            if ((entity = ModelDao.findById(Clip.class, jsonObject.getString("id"))) != null && isOfPathBook(entity)) {
                entity.setAttribute("SORT", theTag.getAndIncrement());
                entity.setAttribute("R_PARENT_ID", null);
                entity.save();
                if (jsonObject.hasKey("clips")) {
                    jsonObject.getArray("clips").forEachObject(childObject -> {
                        Clip child;
                        if ((child = ModelDao.findById(Clip.class, childObject.getString("id"))) != null && isOfPathBook(child)) {
                            child.setAttribute("SORT", theTag.getAndIncrement());
                            child.setAttribute("R_PARENT_ID", entity.getId());
                            child.save();
                        }
                    });
                }
            }
        });
    }

    public void getUploadForm() {
        write(new UIClipUploadForm(true));
    }

    /**
     * Path segment 3 is the target file name and segment 4 the clip id. A blank value, a missing
     * clip or a clip of another book gets 400. The stored file and clip update come from
     * ClipUploadHandler.
     */
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void upload() {
        String fileName = getPathSegment(3);
        String clipId = getPathSegment(4);
        if (StringUtils.isBlank(fileName) || StringUtils.isBlank(clipId)) {
            sendBadRequest();
            return;
        }
        Clip clip;
        if ((clip = ModelDao.findById(Clip.class, clipId)) == null || !isOfPathBook(clip)) {
            sendBadRequest();
            return;
        }
        new FileUploader(fileName, request).handleFiles(new ClipUploadHandler(this, fileName, clip));
    }

    /**
     * Writes the rate header for the key in path segment 2, and checks roles only, not book
     * ownership.
     */
    @AccessControl2(roles = {Role.WRITER, Role.VISUAL})
    public void monitorProgress() {
        RateLimiter.writeRateHeader(getPathSegment(2), response);
    }

    /**
     * Renders the player markup for the clip, using a VideoBookView of the book named by the
     * clip's R_BOOK_ID.
     */
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void getVideo() {
        Clip clip;
        if ((clip = ModelDao.findById(Clip.class, getPathSegment(3))) == null || !isOfPathBook(clip)) {
            sendNotFound();
            return;
        }
        write(new UIClipVideo(new VideoBookView(BookRepository.findBook(clip.getStringAttribute("R_BOOK_ID"))), clip));
    }

    /**
     * No AccessControl2 applies here, and path segment 2 is the clip id. Ownership is instead
     * checked against the clip's own book. The new upload is created before the old poster files
     * are deleted, and the response gives the image URL of the new upload.
     */
    @NoTransaction
    public void savePoster() {
        Clip clip;
        if ((clip = ModelDao.findById(Clip.class, getPathSegment(2))) == null) {
            sendNotFound();
            return;
        }
        if (!new BookAccessChecker(BookRepository.findBook(clip.getStringAttribute("R_BOOK_ID")), "owner").accessible()) {
            sendUnauthorized();
            return;
        }
        Upload upload = new ImageUploadService().createUpload(UploadType.CLIP_POSTER, getParameter("poster"));
        Upload old;
        if ((old = clip.getPoster()) != null) {
            old.deleteFiles(true);
        }
        clip.setAttribute("R_POSTER_ID", upload.getId());
        clip.save();
        writeJsonObject(json -> {
            json.put("poster", "/r/image/get/" + upload.getId());
        });
    }

    /**
     * Uses the same lookup and owner check as savePoster. When the clip has no poster, nothing is
     * changed or saved.
     */
    @NoTransaction
    public void removePoster() {
        Clip clip;
        if ((clip = ModelDao.findById(Clip.class, getPathSegment(2))) == null) {
            sendNotFound();
            return;
        }
        if (!new BookAccessChecker(BookRepository.findBook(clip.getStringAttribute("R_BOOK_ID")), "owner").accessible()) {
            sendUnauthorized();
            return;
        }
        Upload old;
        if ((old = clip.getPoster()) != null) {
            old.deleteFiles(true);
            clip.setAttribute("R_POSTER_ID", null);
            clip.save();
        }
    }

    /**
     * Stores the duration and the pixel width and height sent as request parameters on the clip.
     */
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void setMetadata() {
        Clip clip;
        if ((clip = ModelDao.findById(Clip.class, getPathSegment(3))) == null || !isOfPathBook(clip)) {
            sendNotFound();
            return;
        }
        clip.setVideoMetadata(getDouble("duration"), getInt("videoWidth"), getInt("videoHeight"));
        clip.save();
    }

    /** Whether the clip belongs to the book in path segment 2, the book that the access check passed. */
    private boolean isOfPathBook(Clip clip) {
        return getPathSegment(2).equals(clip.getStringAttribute("R_BOOK_ID"));
    }
}
