/*
 * Renders one directory of a book's static file area as an HTML list: a parent link, then folders,
 * then files with their modification time and size. The public constructors turn a book, a store
 * or a relative path into a directory through StaticFileStore. They all end in the private
 * constructor, which also looks up the book's public publishing. Every render step shares the
 * directory, the store's static root and that publishing. Paths are made relative to the root, and
 * file links use the publishing link when there is one, otherwise the static load route.
 */
package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.Admonition;
import com.zensario.html.Html;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class StaticExplorerPanel extends Html {
	public StaticExplorerPanel(Book book) {
		this(new StaticFileStore(book));
	}
	
	
	public StaticExplorerPanel(Book book, String currentRelativePath) {
		this(new StaticFileStore(book), currentRelativePath);
	}


	public StaticExplorerPanel(StaticFileStore context) {
		// Without a path, the listing starts at the store's static root.
		this(context, context.getStaticDir());
	}
	
	
	public StaticExplorerPanel(StaticFileStore context, String currentRelativePath) {
		this(context, StaticFileStore.resolveStaticPath(context, currentRelativePath));
	}
	
	
	public StaticExplorerPanel(StaticFileStore context, String currentRelativePath, Exception error) {
		this(context, StaticFileStore.resolveStaticPath(context, currentRelativePath), error);
	}


	private StaticExplorerPanel(StaticFileStore context, File currentDirectory) {
		this(context, currentDirectory, null);
	}


	private StaticExplorerPanel(StaticFileStore context, File currentDirectory, Exception error) {
		this.context = context;
		this.directory = currentDirectory;
		this.error = error;
		// Looked up once per panel; a null result makes entryHref use the static load route.
		publishing = AppHelper.findPublicPublishing(context.getBookId());
	}
	
	
	private StaticFileStore context;
	
	
	private Publishing publishing;
	
	
	private File directory;
	
	
	private Exception error;


	@Override
	public final void render(HtmlBuilder htmlBuilder) {
		try {
			// listFiles returns null when the directory cannot be listed; an empty array lets the
			// loops below run over nothing.
			File[] dirAndFileArray = directory.listFiles();
			if (dirAndFileArray == null) {
				dirAndFileArray = new File[0];
			}
			// An empty root shows a notice, but the list element is still written.
			if (isRoot() && dirAndFileArray.length == 0) {
				new Admonition("label.empty_row").render(htmlBuilder);
			}
			if (error != null) {
				new Admonition(error).render(htmlBuilder);
			}
			htmlBuilder.openTag("ul", "data-current-directory", getCurrentDirectory());
			if (directory != null) {
				if (!isRoot()) {
					// A null entry renders the ".." link; the root gets none.
					renderEntry(htmlBuilder, null);
				}
				for (File entry : dirAndFileArray) {
					if (entry.isDirectory()) {
						renderEntry(htmlBuilder, entry);
					}
				}
				// Second pass, so files always follow all directories.
				for (File entry : dirAndFileArray) {
					if (entry.isFile()) {
						renderEntry(htmlBuilder, entry);
					}
				}
			}
			htmlBuilder.openTag("/ul");
		} catch (IOException e) {
			// The checked IOException comes from the canonical paths in isRoot and is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}


	private boolean isRoot() throws IOException {
		// Canonical paths are compared so a path with ".." segments or links that ends at the root
		// still counts as the root.
		return directory.getCanonicalPath().equals(context.getStaticDir().getCanonicalPath());
	}
	
	
	private String getCurrentDirectory() {
		if (directory == null) {
			return "/";
		} else {
			// Removes the root's absolute path as literal text: root /data/s and directory
			// /data/s/img give /img. Backslashes then become slashes.
			String directoryValue = directory.getAbsolutePath().replaceAll(Pattern.quote(context.getStaticDir().getAbsolutePath()), "");
			if (StringUtils.isBlank(directoryValue)) {
				directoryValue = "/";
			} else {
				directoryValue = directoryValue.replaceAll(Pattern.quote("\\"), "/");
			}
			return directoryValue;
		}
	}


	private void renderEntry(HtmlBuilder htmlBuilder, File file) {
		String fileType;
		// A null file stands for the parent entry.
		if (file == null) {
			fileType = "to_parent";
		} else {
			fileType = file.isDirectory() ? "directory" : "file";
		}
		String fileName = file == null ? ".." : file.getName(); 
		htmlBuilder
			// open <li>
			.openTag("li", "class", fileType);
			// open <span>
			htmlBuilder.openTag("span", "class", "file_name");
				// open <a>
				htmlBuilder
					.openTag(
						"a", "href", entryHref(file), "data-path", entryPath(file))
						.appendEscapedHtml(fileName)
					// open </a>
					.openTag("/a");
				// The menu marker is added only for real entries, not for "..".
				if (file != null) {
					// open <span>
					htmlBuilder.openTag("span", "class", "more_vertical");
					// open </span>
					htmlBuilder.openTag("/span");
				}
			// open </span>
			htmlBuilder.openTag("/span");
			if (file != null && file.isFile()) {
				// open <span>
				htmlBuilder
					.openTag("span", "class", "recent_update_time")
					.appendText(AppUtils.formatDateTime(file.lastModified()))
				// open </span>
				.openTag("/span");
				// open <span>
				htmlBuilder
					.openTag("span", "class", "file_size number")
					.appendText(AppUtils.formatSize(file.length()))
				// open </span>
				.openTag("/span");
			}
		// open </li>
		htmlBuilder.openTag("/li");
	}
	
	
	private String entryHref(File entry) {
		String path;
		// Directories and the parent entry get "#" as href; only files get a download address.
		if (entry == null || !entry.isFile()) {
			path = "#";
		} else {
			String domainUrl = SystemSettings.domainUrl.get();
			
			// Drops a trailing slash so joining with "/r/..." or "/" does not double it.
			if (domainUrl.endsWith("/")) {
				domainUrl = domainUrl.substring(0, domainUrl.length() - 1);
			}
			String uriPrefix;
			if (publishing == null) {
				uriPrefix = context.getBookId();
				// For domain D, book id B and file /img/a b.png this gives
				// D/r/static/load/B/img/a%20b.png.
				path = domainUrl + "/r/static/load/" + uriPrefix + encodePath(entryPath(entry));
			} else {
				uriPrefix = publishing.getLink();
				path = domainUrl + "/" + uriPrefix + encodePath(entryPath(entry));
			}
		}
		return path;
	}
	
	
	private static String encodePath(String path) {
		try {
			// URLEncoder does form encoding, so "+" for spaces goes back to %20 and encoded
			// slashes return to "/" to keep path segments: "/a b/c" gives "/a%20b/c".
			return URLEncoder.encode(path, "UTF-8").replace("+", "%20").replace("%2F", "/");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	private String entryPath(File entry) {
		if (entry == null) {
			// The parent entry points at the directory above the current one.
			entry = directory.getParentFile();
		}

		// Same root stripping as getCurrentDirectory; the root itself yields "/".
		String entryRelativePath = entry.getAbsolutePath().replaceAll(Pattern.quote(context.getStaticDir().getAbsolutePath()), "");
		if (StringUtils.isBlank(entryRelativePath)) {
			entryRelativePath = "/";
		} else {
			entryRelativePath = entryRelativePath.replaceAll(Pattern.quote("\\"), "/");
		}
		return entryRelativePath;
	}
}
