/*
 * Forwards each uploaded file and its name to the StaticFileUpload given at construction, which
 * does the saving.
 */
package com.zensario.book.controller;

import com.zensario.base.web.upload.FileHandler;
import com.zensario.book.domain.StaticFileUpload;

import org.apache.commons.fileupload.FileItem;

final class StaticUploadHandler implements FileHandler {

	private StaticFileUpload	staticUploader;
	private StaticController	controller;


	StaticUploadHandler(final StaticController controller, final StaticFileUpload staticUploader) {

		this.staticUploader = staticUploader;
	}


	@Override
	public final void upload(final FileItem item, final String name) {

		// The name is passed on as received, with no check in this class.
		this.staticUploader.saveUpload(item, name);
	}
}
