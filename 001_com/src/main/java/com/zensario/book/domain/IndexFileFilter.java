package com.zensario.book.domain;

import java.io.File;
import java.io.FileFilter;

/**
 * The Class IndexFileFilter.
 */
final class IndexFileFilter implements FileFilter
{
	/**
	 * Instantiates a new index file filter.
	 *
	 * @param staticFileStore the static file store
	 */
	IndexFileFilter(StaticFileStore staticFileStore)
	{
	}

	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	@Override
	public final boolean accept(File file)
	{
		if (file.isDirectory())
		{
			return false;
		}

		// Matching ignores case, so "Index.HTML" counts; directories are rejected above.
		String name = file.getName().toLowerCase();

		if (name.equals("index.html") || name.equals("index.xhtml") || name.equals("index.htm"))
		{
			return true;
		}

		return false;
	}
}
