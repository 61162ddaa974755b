package com.zensario.file;

import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public final class FileCopier
{
	// copies the file next to the target under a random name with the given extension
	private static File copyToSibling(File source, File target, String extension) throws IOException
	{
		File copy = new File(target.getParent(), String.valueOf(AppUtils.randomHexToken()) + "." + extension);
		FileUtils.copyFile(source, copy);

		return copy;
	}
}
