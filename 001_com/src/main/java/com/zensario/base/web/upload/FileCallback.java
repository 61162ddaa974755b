package com.zensario.base.web.upload;

import org.apache.commons.fileupload.FileItem;

/**
 * Takes each file of an upload, with the name of the form field it came in.
 */
public interface FileCallback {

	void onFile(FileItem file, String field) throws Exception;
}
