package com.zensario.pdf.syntax.filter;

import com.zensario.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

public enum Filter {
	INSTANCE;

	/**
	 * Filter the input using the Deflate filter.
	 *
	 * @param bytes
	 *            Input bytes
	 * @return filtered byte array.
	 */
	public final byte[] filter(byte[] bytes) {
		try {
			ByteArrayOutputStream capture = new ByteArrayOutputStream();
			OutputStream unzipStream = new DeflaterOutputStream(capture);
			try {
				unzipStream.write(bytes);
			} finally {
				// Closing finishes the deflate stream; capture holds the complete compressed bytes
				// only after this.
				AppUtils.configHelper.closeAll(unzipStream);
			}
			return capture.toByteArray();
		} catch (Throwable ex) {
			// Any failure, checked or not, is rethrown unchanged, without wrapping.
			throw sneakyThrow(ex);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original throwable propagates. The return type
		// only lets callers write throw.
		throw (T) thrown;
	}

}
