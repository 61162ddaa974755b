/*
 * Attaches, shows and removes a print image for a chapter element. The image is stored as an
 * Upload, and its id is kept under the element's print_image config key. upload passes the
 * multipart request to FileUploader with a PrintImageUploadHandler, which reports back to this
 * controller, and monitorProgress reports progress for the same upload key from path segment 2.
 * view streams the image file, remove clears the key, and get returns the element's annotated
 * HTML.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

@Route(path = "/editor_print_image")
public class EditorPrintImageController extends RequestController {

	private FileUploader uploader;

	/**
	 * Package-private, so the upload handler, which is given this controller, can reach it. upload
	 * reads its id once the files are handled.
	 */
	Upload printImage;

	/**
	 * Set only through reportFailure. Despite its name, a true value means the upload failed, and
	 * upload then stops before linking anything.
	 */
	boolean uploadFinished;

	/** Called by the upload handler when the uploaded file is not a readable image. */
	final void reportFailure(boolean failed) {
		this.uploadFinished = failed;
	}

	/**
	 * Stores the uploaded file and links it as the print image of the element named by the "id" form field.
	 */
	@AccessControl2(roles=Role.WRITER)
	@NoTransaction
	public void upload() {
		uploader = new FileUploader(getPathSegment(2), request);
		uploader.handleFiles(new PrintImageUploadHandler(this));

		// On failure no element is changed.
		if (uploadFinished)
			return;

		String id = uploader.getFormField("id");

		ChapterElement element = ModelDao.findById(ChapterElement.class, id);
		// The method returns silently when the element is gone or the user may not edit it, even
		// though the file has already been stored.
		if (element == null || !EditorAccessHandler.canEditElement(element))
			return;
		// Only the upload's id is stored in the config, and view resolves it again later.
		element.setConfig(new Object[]{"print_image",printImage.getId()});
		element.save();
		element.getChapter().saveAndNotify();
	}

	public void monitorProgress() {
		// Uses the same path-segment key that upload gave to FileUploader, so both calls refer to
		// the same transfer.
		FileUploader.writeProgress(getPathSegment(2), response);
	}

	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
    public void view() {
		ChapterElement element = ModelDao.findById(ChapterElement.class,getPathSegment(2));
        if (element == null) {
            sendNotFound();
            return;
        }
        // A 404 is sent when either the element or the upload named by its print_image config is
        // missing.
        Upload image = ModelDao.findById(Upload.class,element.getConfigText("print_image"));
        if (image == null) {
            sendNotFound();
            return;
        }
        sendImage(image.getFile());
	}

	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
	@NoTransaction
    public void remove() {
		ChapterElement element = ModelDao.findById(ChapterElement.class,getPathSegment(2));
        if (element == null) return;
        // Storing null under print_image clears the link. The Upload itself is left in place.
        element.setConfig(new Object[]{"print_image",null});
        element.save();
        element.getChapter().saveAndNotify();
		// Returns the refreshed element HTML so the editor can redraw it.
		writeText(element.applyPreSaveAnnotation());
	}

	@AccessControl2(roles=Role.WRITER,handler=EditorAccessHandler.class,tags={"owner","collaborator"})
    public void get() {
		ChapterElement element = ModelDao.findById(ChapterElement.class,getPathSegment(2));
		if (element == null) return;
		writeText(element.applyPreSaveAnnotation());
	}

}
