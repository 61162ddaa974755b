/*
 * Runs conversion and import of one uploaded Word file as a single-unit job tracked under the
 * given job id.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RateLimit;
import com.zensario.base.web.upload.FileCallback;

import org.apache.commons.fileupload.FileItem;

final class ImportWordUploadHandler implements FileCallback {

	private String				jobId;
	private ImportWordController	controller;


	ImportWordUploadHandler(final ImportWordController controller, final String jobId) {

		this.controller = controller;
		this.jobId = jobId;
	}


	@Override
	public final void onFile(final FileItem item, final String fileName) {

		// The job counts one unit. block is reached also when convertAndImport throws.
		final RateLimit rateLimit = RateLimit.create(this.jobId, 1);

		try {
			// onFile declares no checked exceptions, so anything thrown here is unchecked and
			// still reaches the caller after block.
			this.controller.convertAndImport(item);
		} finally {
			rateLimit.block();
		}
	}
}
