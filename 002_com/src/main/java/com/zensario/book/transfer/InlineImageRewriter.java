/*
 * Rewrites an HTML fragment so that each img tag whose src starts with the /r/image/get store path
 * and lacks a width or height is replaced, when its image can be read, by a minimal tag carrying
 * the image's pixel size. Sizes come from decoding the upload named by the id after that path and
 * are cached per instance, misses included, so one rewriter used across many fragments decodes
 * each image once. rewrite returns the new text, or null when the input is blank or nothing
 * changed.
 */
package com.zensario.book.transfer;

import com.zensario.base.domain.Upload;
import com.zensario.model.ModelDao;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;

final class InlineImageRewriter {

	/**
	 * Holds a Dimension or null per image id; containsKey is what tells a cached miss from an id
	 * not yet seen.
	 */
	private Map		dimensionCache;

	private static final String	IMG_TAG_OPENER	= "<img";
	private static final String	SRC_ATTR_NAME	= "src";
	private static final String	W_ATTR_NAME		= "width";
	private static final String	H_ATTR_NAME		= "height";

	private static final String	ELEMENT_STORE_URI	= "/r/image/get";


	InlineImageRewriter() {

		this.dimensionCache = new HashMap();
	}


	final String rewrite(final String htmlFragment) {

		if (StringUtils.isBlank(htmlFragment)) {

			return null;
		}

		final StringBuilder output = new StringBuilder();
		boolean changed = false;
		// lastSavedAt is the first input character not yet copied to output.
		int lastSavedAt = 0;
		int imgTagCloserAt;

		// Each search resumes at the previous tag's '>', so tags are visited left to right.
		for (int imgTagOpenerAt = htmlFragment.indexOf(IMG_TAG_OPENER); imgTagOpenerAt != -1; imgTagOpenerAt = htmlFragment.indexOf(IMG_TAG_OPENER, imgTagCloserAt)) {

			imgTagCloserAt = htmlFragment.indexOf(">", imgTagOpenerAt);

			if (imgTagCloserAt == -1) {

				break;
			}

			final String src = attributeValue(htmlFragment, SRC_ATTR_NAME, imgTagOpenerAt, imgTagCloserAt);

			if (src != null && src.startsWith(ELEMENT_STORE_URI)) {

				final String w = attributeValue(htmlFragment, W_ATTR_NAME, imgTagOpenerAt, imgTagCloserAt);
				final String h = attributeValue(htmlFragment, H_ATTR_NAME, imgTagOpenerAt, imgTagCloserAt);

				if (w == null || h == null) {

					// e.g. src '/r/image/get/abc' gives id 'abc'.
					final String imageElementId = src.replace(ELEMENT_STORE_URI + "/", "");
					final Dimension dimension = dimensionsOf(imageElementId);

					if (dimension != null) {

						output.append(htmlFragment.substring(lastSavedAt, imgTagOpenerAt));
						// Only src, width and height survive; other attributes of the original tag
						// are dropped.
						output.append("<img src=\"").append(src).append("\" width=\"").append(dimension.width).append("\" height=\"").append(dimension.height).append("\" />");
						changed = true;

						lastSavedAt = imgTagCloserAt + 1;
					}
				}
			}
		}

		/* Save the remaining data, which is the data after the last image element */

		final boolean reachedEnd = lastSavedAt < htmlFragment.length();

		// reachedEnd is true when input remains after the last replaced tag; e.g. in 'x<img ...>y'
		// the trailing 'y' is appended.
		if (changed && reachedEnd) {

			output.append(htmlFragment.substring(lastSavedAt));
		}

		/* Return null for an unchanged fragment */

		return changed ? output.toString() : null;
	}


	private static String attributeValue(final String htmlFragment, final String attributeName, final int startAt, final int endAt) {

		/* 1. Look for the starting position of an attribute */

		final int attributeAt = htmlFragment.indexOf(attributeName + "=\"", startAt);

		/* The element has no attribute */

		if (attributeAt > endAt || attributeAt == -1) {

			// indexOf searches past the tag, so a match beyond endAt belongs to a later tag and
			// counts as absent.
			return null;
		}

		/* 2. Look for the value between the quotes */

		final int valueStartAt = attributeAt + attributeName.length() + 2;
		final int valueEndAt = htmlFragment.indexOf("\"", valueStartAt);

		/* The value has no closing quote */

		if (valueStartAt == -1 || valueEndAt == -1) {

			return null;
		}

		return htmlFragment.substring(valueStartAt, valueEndAt);
	}


	private Dimension dimensionsOf(final String imageId) {

		if (this.dimensionCache.containsKey(imageId)) {

			return (Dimension) this.dimensionCache.get(imageId);
		}

		final BufferedImage image = readImage(imageId);

		if (image == null) {

			this.dimensionCache.put(imageId, null);
			return null;

		} else {

			try {

				Dimension dimension = new Dimension(image.getWidth(), image.getHeight());
				this.dimensionCache.put(imageId, dimension);
				return dimension;

			} finally {

				image.flush();
			}
		}
	}


	private void cacheDimension(final String imageId, final int width, final int height) {

		this.dimensionCache.put(imageId, new Dimension(width, height));
	}


	/**
	 * An unknown id, an undecodable file or an IOException all give null, so one bad image cannot
	 * stop a rewrite.
	 */
	private static BufferedImage readImage(final String imageId) {

		try {

			Upload upload = ModelDao.findById(Upload.class, imageId);

			if (upload == null) {

				return null;

			} else {

				return ImageIO.read(upload.getFile());
			}

		} catch (final IOException e) {

			e.printStackTrace();
			return null;
		}
	}
}
