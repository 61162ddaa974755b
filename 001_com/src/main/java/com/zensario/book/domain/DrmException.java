/*
 * Unchecked exception that ExportFile.applyDrm throws to wrap a failure of the DRM step.
 */
package com.zensario.book.domain;

/**
 * DRM Exception class.
 *
 */
public final class DrmException extends RuntimeException {

	private static final long serialVersionUID = 513869533903278676L;

	DrmException(Throwable cause) {
		super(cause);
	}
}
