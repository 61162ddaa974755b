/*
 * Renders a directory listing as HTML div elements for a file browser. When the current directory
 * exists, it first writes a ".." entry pointing to the parent, then one entry per subdirectory and
 * per accepted file. An empty or "/" directory lists the file system roots instead. The mode
 * string chosen at construction decides which files are accepted. getFiles reads directoryPath
 * after renderTo may have cleared it, so a missing directory also falls back to the roots.
 */
package com.zensario.drive.domain;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class DriveExplorer extends WebComponent {

	/**
	 * Lower-case extensions shown in the default mode; accepts compares against these after
	 * lowercasing the file name.
	 */
	private static final Set SUPPORTED_EXTENSIONS = new HashSet();
	static {
		SUPPORTED_EXTENSIONS.add("mp4");
		SUPPORTED_EXTENSIONS.add("mkv");
		SUPPORTED_EXTENSIONS.add("avi");
		SUPPORTED_EXTENSIONS.add("gif");
		SUPPORTED_EXTENSIONS.add("png");
		SUPPORTED_EXTENSIONS.add("jpg");
		SUPPORTED_EXTENSIONS.add("jpeg");
		SUPPORTED_EXTENSIONS.add("pdf");
		SUPPORTED_EXTENSIONS.add("epub");
	}

	private String directoryPath;
	private String mode;

	public DriveExplorer(String directory, String mode) {
		// "/" is stored as empty so that renderTo skips the ".." entry and getFiles lists the
		// roots.
		this.directoryPath = "/".equals(directory) ? "" : directory;
		this.mode = mode;
	}

	@Override
	public final void renderTo(HtmlBuilder writer) {
		if (StringUtils.isNotBlank(directoryPath)) {
			// A directory with no parent, such as a Windows drive root, gets "/" as its ".." id,
			// which this constructor maps back to the root listing.
			String parentPath = "/";
			File file = new File(directoryPath);
			if (file.exists() && file.isDirectory()) {
				// add a ".." parent indicator if possible
				File parentFile = file.getParentFile();
				if (parentFile != null) {
					parentPath = parentFile.getAbsolutePath();
				}

				writer.openTag(new Object[]{"div", "id", parentPath,	"class", "directory"})
					.appendRaw("..")
				.openTag(new Object[]{"/div"});
			} else {
				// Clearing the path here makes getFiles list the roots instead of a directory that
				// does not exist.
				directoryPath = null;
			}
		}

		// start listing out the files
		File[] lf = getFiles();
		// listFiles returns null when the path cannot be listed, and then no entries are written.
		if (lf != null) {
			for (File file : lf) {
				// Directories whose name starts with "$" are skipped; all other directories are
				// shown regardless of mode.
				if (file.isDirectory() && !file.getName().startsWith("$")) {
					String name = file.getName();
					// Roots from File.listRoots have an empty name, so their absolute path (e.g.
					// "C:\") is shown instead.
					if (StringUtils.isBlank(name)) {
						name = file.getAbsolutePath();
					}

					writer.openTag(new Object[]{"div", "id", file.getAbsolutePath(), "class", "directory"})
						.appendRaw(name)
					.openTag(new Object[]{"/div"});
				} else if (accepts(file)) {
					writer.openTag(new Object[]{"div", "id", file.getAbsolutePath(), "class", "file"})
						.appendRaw(file.getName())
					.openTag(new Object[]{"/div"});
				}
			}
		}
	}

	private boolean accepts(File file) {
		String name = file.getName().toLowerCase();

		if ("subtitles".equals(mode)) {
			// if we're looking for subtitles we only display these files
			return name.endsWith("smi") || name.endsWith("srt");
		} else if ("ffmpeg".equals(mode)) {
			// if we're looking for ffmpeg we only show files starting with "ffmpeg"
			return name.startsWith("ffmpeg");
		} else {
			// check extension
			int i = name.lastIndexOf('.');
			// A name without a dot is checked whole, so a file named "pdf" is accepted;
			// "Movie.MP4" yields "mp4".
			String t = (i == -1 ? name : name.substring(i + 1));
			return SUPPORTED_EXTENSIONS.contains(t);
		}
	}

	private File[] getFiles() {
		if (StringUtils.isBlank(directoryPath)) {
			// list root drives
			return File.listRoots();
		} else {
			// list files
			return new File(directoryPath).listFiles();
		}
	}

}
