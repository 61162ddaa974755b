package com.zensario.base.tool.compress.tar;

/**
 * The header of one entry of a tar archive: its name and whether it is a directory.
 */
public final class TarEntry {

	private final String name;
	private final boolean directory;

	TarEntry(String name, boolean directory) {
		this.name = name;
		this.directory = directory;
	}

	public String getName() {
		return name;
	}

	public boolean isDirectory() {
		return directory || name.endsWith("/");
	}
}
