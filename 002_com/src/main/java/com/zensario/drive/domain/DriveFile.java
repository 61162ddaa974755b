/*
 * Persisted record of a drive entry in the FILE table, holding a name, a FileType and a path. The
 * path is either a file system location or a key of an Upload. Path and size lookups try the local
 * file first and fall back to the Upload, which getUpload loads on first use and caches. Related
 * records point back through a PARENT_ID attribute: subtitle and encoded records are found by it,
 * and delete removes them recursively before the record itself.
 */
package com.zensario.drive.domain;

import com.zensario.base.domain.Upload;
import com.zensario.model.TableName;
import com.zensario.model.ModelDao;
import com.zensario.model.Model;
import com.zensario.model.Condition;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.SystemUtils;

@TableName(tableName = "FILE")
public class DriveFile extends Model {
	private static final long serialVersionUID = -806999785524302223L;

	private static final Set STATIC_FILES = new HashSet();
	static {
		STATIC_FILES.add("gif");
		STATIC_FILES.add("png");
		STATIC_FILES.add("jpg");
		STATIC_FILES.add("jpeg");
		STATIC_FILES.add("pdf");
		STATIC_FILES.add("epub");
	}

	private String name;
	private FileType type;
	private String path;

	// filled lazily
	private Upload upload;

	/**
	 * Loads the record whose id is s; the result for an unknown id is whatever ModelDao.findById
	 * gives.
	 */
	public static DriveFile setValue(String s) {
		return ModelDao.findById(DriveFile.class, s);
	}

	/**
	 * True only when running on Windows.
	 */
	public static boolean applyCreateHook() {
		return SystemUtils.IS_OS_WINDOWS;
	}

	public static DriveFile getFfmpeg() {
		Condition cond = new Condition();
		cond.equalTo("TYPE", "FFMPEG");
		List<DriveFile> files = ModelDao.findAllWhere(DriveFile.class, cond);
		if (files.isEmpty()) {
			return null;
		}

		// Returns the first FFMPEG record whose resolved file exists, so stale entries are passed
		// over; null when none qualifies.
		for (DriveFile file : files) {
			if (file.getFile().exists()) {
				return file;
			}
		}

		return null;
	}

	public String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public FileType getType() {
		return type;
	}

	public final void setType(FileType type) {
		this.type = type;
	}

	public boolean isStatic() {
		// The extension is the text after the last dot, lowercased: "Report.PDF" gives "pdf" and
		// counts as static, while a dotless name is compared whole.
		String k = name.toLowerCase();
		int i = k.lastIndexOf('.');
		String t = ((i == -1) ? k : k.substring(i + 1));
		return STATIC_FILES.contains(t);
	}

	/**
	 * The stored path wins when it exists, otherwise the upload's canonical path is used; "N/A" is
	 * returned when neither resolves, and getFile wraps that text as-is.
	 */
	public String getPath() {
		File f = new File(path);
		if (f.exists()) {
			return path;
		}

		// we may have an upload
		Upload upload = getUpload();
		if (upload != null) {
			f = upload.getFile();
			if (f.exists()) {
				try {
					return f.getCanonicalPath();
				} catch (IOException e) {
					// ignore
				}
			}
		}

		return "N/A";
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public File getFile() {
		return new File(getPath());
	}

	public long getSize() {
		// Returns -1 when the stored path is not an existing regular file and no upload is found;
		// DriveFileTable shows an empty cell for -1.
		File f = new File(path);
		if (!f.exists() || !f.isFile()) {
			// we may have an upload
			Upload upload = getUpload();
			if (upload != null) {
				return upload.getSize();
			}

			return -1L;
		}

		return f.length();
	}

	public DriveFile getSubtitles() {
		Condition cond = new Condition();
		cond.addIn("TYPE", FileType.SMI.toString(), FileType.SRT.toString());
		cond.equalTo("PARENT_ID", getId());

		List<DriveFile> files = ModelDao.findAllWhere(DriveFile.class, cond);
		// Only the first match is returned when several records share this parent.
		return (files.size() > 0 ? files.get(0) : null);
	}

	public DriveFile getEncoded() {
		Condition cond = new Condition();
		cond.equalTo("TYPE", FileType.ENCODED);
		cond.equalTo("PARENT_ID", getId());

		List<DriveFile> files = ModelDao.findAllWhere(DriveFile.class, cond);
		return (files.size() > 0 ? files.get(0) : null);
	}

	public Upload getUpload() {
		// The database lookup runs only while nothing is cached and the path is exactly 16
		// characters long; a null result is not cached, so it is retried on the next call.
		if (upload == null && path.length() == 16) {
			upload = ModelDao.findById(Upload.class, path);
		}

		return upload;
	}

	@Override
	public final void delete() {
		// delete children
		Condition cond = new Condition();
		cond.equalTo("PARENT_ID", getId());

		List<DriveFile> files = ModelDao.findAllWhere(DriveFile.class, cond);
		// Children are deleted through this same method, so their uploads and encoded files are
		// removed as well.
		for (DriveFile file : files) {
			file.delete();
		}

		Upload upload = getUpload();
		// Upload-backed records remove their files through the upload; otherwise only ENCODED
		// records delete their file from disk, and source files stay in place.
		if (upload != null) {
			upload.deleteFiles(true);
		} else if (type == FileType.ENCODED) {
			// if it's an encoded file we also delete the file
			File f = getFile();
			if (f.exists()) {
				f.delete();
			}
		}

		// The record itself is removed last, after its children.
		super.delete();
	}

}
