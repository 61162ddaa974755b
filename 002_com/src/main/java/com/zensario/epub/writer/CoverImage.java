package com.zensario.epub.writer;

/**
 * Location and MIME type of the cover as copied into the book; the path is relative to OPS/.
 */
public final class CoverImage {

	/** The Path to a file relative to the root //OPS/ folder. */
	private String path;

	/** The mime type for the file. image/png, image/jpeg e.g. */
	private String contentType;

	/** Width and height. */
	private int[] size;

	public CoverImage(String pFilePath, String pContentType) {
		this.path = pFilePath;
		this.contentType = pContentType;
	}

	public final String getPath() {
		return path;
	}

	public final String getContentType() {
		return contentType;
	}

	/**
	 * size stays null until setSize is called; getSize returns the internal array itself.
	 */
	public final boolean hasSize() {
		return (size != null);
	}

	public final int[] getSize() {
		return size;
	}

	public final void setSize(int pWidth, int pHeight) {
		this.size = new int[2];
		this.size[0] = pWidth;
		this.size[1] = pHeight;
	}
	
	@Override
	public final String toString() {
		return this.path + ", " + this.contentType;
	}

	// Names that other callers use for the members above.

	public final String getFileName() {
		return getPath();
	}

	public final String getHref() {
		return getPath();
	}

	public final String getMediaType() {
		return getContentType();
	}
}
