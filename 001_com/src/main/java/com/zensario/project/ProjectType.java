/*
 * Kinds of project node, where each directory kind maps to a short key and to the path of its
 * explorer page.
 */
package com.zensario.project;

public enum ProjectType {
	PROEJCT, DIRECTORY, IMAGE_DIRECTORY, INLINE_IMAGE_DIRECTORY, LABEL_DIRECTORY, TEMPLATE_DIRECTORY;

	public final String getKey() {
		if (this == DIRECTORY) {
			return "file";
		} else if (this == IMAGE_DIRECTORY) {
			return "image";
		} else if (this == INLINE_IMAGE_DIRECTORY) {
			return "inline_image";
		} else if (this == LABEL_DIRECTORY) {
			return "label";
		} else if (this == TEMPLATE_DIRECTORY) {
			return "template";
		}

		// PROEJCT has no key and ends up here, and it does the same in getPage.
		throw new IllegalStateException();
	}

	/**
	 * For example, IMAGE_DIRECTORY gives /r/image_explorer.
	 */
	public final String getPage() {
		if (this == DIRECTORY) {
			return "/r/file_explorer";
		} else if (this == IMAGE_DIRECTORY) {
			return "/r/image_explorer";
		} else if (this == INLINE_IMAGE_DIRECTORY) {
			return "/r/inline_image_explorer";
		} else if (this == LABEL_DIRECTORY) {
			return "/r/label_explorer";
		} else if (this == TEMPLATE_DIRECTORY) {
			return "/r/template_explorer";
		}

		throw new IllegalStateException();
	}
}
