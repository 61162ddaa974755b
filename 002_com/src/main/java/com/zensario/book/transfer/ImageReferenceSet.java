package com.zensario.book.transfer;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

final class ImageReferenceSet {

	/**
	 * Ids are kept in a set, so repeated references collapse to one.
	 */
	private Set	references				= new HashSet();

	private static final String	IMAGE_JSON_LABEL	= "\"image\":";


	final Set getReferences() {

		return this.references;
	}


	final void add(final String reference) {

		this.references.add(reference);
	}


	/**
	 * Content is a file id, optionally followed by a newline and JSON. Every "image": value in the
	 * JSON is added too. For a1\n{"image":"b2"} both a1 and b2 are added.
	 */
	final void addContent(final String content) {

		if (StringUtils.isEmpty(content)) {

			return;
		}

		final int newLineAt = content.indexOf("\n");

		if (newLineAt == -1) {

			this.references.add(content);
			return;
		}

		/* 1. Add file id of an image element */

		this.references.add(content.substring(0, newLineAt));


		/* 2. Add file ids of inline images */

		final String mode = content.substring(newLineAt + 1);

		int at = mode.indexOf(IMAGE_JSON_LABEL);

		while (at != -1) {

			/* 1. Look for the starting quote of the value */

			final int startAt = mode.indexOf("\"", at + IMAGE_JSON_LABEL.length());

			if (startAt == -1) {

				break;
			}

			/* 2. Look for the ending quote of the value */

			final int endAt = mode.indexOf("\"", startAt + 1);

			final String fileId = mode.substring(startAt + 1, endAt);

			this.references.add(fileId);

			/* 3. Look for the next file id */

			at = mode.indexOf(IMAGE_JSON_LABEL, endAt);
		}
	}
}
