/*
 * Stores raw upload bodies under random names in the upload directory and serves each file back
 * only to its creator.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.util.AppUtils;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

@Route(path = "/file")
public class FileController extends RequestController {

	public void upload() {
		try {
			String id = AppUtils.randomHexToken();
			File file = new File(Upload.getUploadDirectory(), id);
			// The request body is copied as-is; the name and content type come from the
			// URL-encoded r-file-name header and the r-file-type header.
			Files.copy(request.getInputStream(), file.toPath());

			Upload upload;
			(upload = new Upload(id, file, true)).setName(URLDecoder.decode(request.getHeader("r-file-name"), "UTF-8"));
			upload.setContentType(request.getHeader("r-file-type"));
			upload.setSize(file.length());
			upload.save();

			writeJson(upload.incrementVersion());
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public void download() {
		User user = getUser();
		if (user == null) throw new IllegalAccessError();

		Upload upload = Upload.findById(getPathSegment(2));
		if (upload == null) {
			sendNotFound();
			return;
		}

		// Only the creator may download; any other user, or no user at all, gets
		// IllegalAccessError.
		if (user.getUserid().equals(upload.getCreator())) {
			write4(upload);
		} else {
			throw new IllegalAccessError();
		}
	}

	/**
	 * Rethrows any throwable unwrapped, because the cast to the erased T lets checked exceptions
	 * escape without being declared; the return type only lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
