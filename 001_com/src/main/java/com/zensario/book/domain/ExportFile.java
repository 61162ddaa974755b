/*
 * Stores a record of an exported document file and resolves it to a file on disk and to a download
 * name. Each create method builds an unsaved record with a random hex id, a dated relative path
 * and a DRM flag. The caller writes the file returned by getFile, then calls finish, write or
 * close to apply DRM and insert the record. Lookups match on REFERENCE and TYPE, and optionally on
 * PUBLISHING_ID.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.library.Library;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;
import com.zensario.util.SimpleDate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class ExportFile extends Model {

	private static final long serialVersionUID = -6215985077884694077L;
	private Logger log = Logger.getLogger(ExportFile.class.getName());
	private ExportType type;
	/**
	 * Relative to the directory configured for the type, in the form "<today>/<id>.<ext>".
	 * applyDrm may replace the file name part.
	 */
	private String path;
	/**
	 * Id of a chapter, book, publishing or library; getFileName tries them in that order when no
	 * PUBLISHING_ID is set.
	 */
	private String reference;
	private boolean enableDrm;

	public static boolean exists(String id, ExportType type) {
		Condition condition = new Condition();
		condition.equalTo("REFERENCE", id);
		condition.equalTo("TYPE", type);
		// All matching rows are loaded just to test whether any exist.
		return !ModelDao.findAllWhere(ExportFile.class, condition).isEmpty();
	}

	public static ExportFile findExport(String reference, ExportType type) {
		Condition condition = new Condition();
		condition.equalTo("REFERENCE", reference);
		condition.equalTo("TYPE", type);
		List<ExportFile> list = ModelDao.findAllWhere(ExportFile.class, condition);
		// When several rows match, the first in list order is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	public static ExportFile findPublishingExport(String reference, Publishing publishing, ExportType type) {
		Condition condition = new Condition();
		condition.equalTo("REFERENCE", reference);
		condition.equalTo("TYPE", type);
		condition.equalTo("PUBLISHING_ID", publishing.getId());
		List<ExportFile> list = ModelDao.findAllWhere(ExportFile.class, condition);
		return list.isEmpty() ? null : list.get(0);
	}

	public static ExportFile createPdf(String reference, boolean enableDrm) {
		ExportFile exportFile = new ExportFile();
		exportFile.setId(AppUtils.randomHexToken());
		exportFile.type = ExportType.PDF;
		exportFile.reference = reference;
		// An id of ab12 gives "<today>/ab12.pdf"; getFile later prefixes the PDF directory.
		exportFile.path = SimpleDate.todayCompact() + "/" + exportFile.getId() + ".pdf";
		// DRM stays off unless the caller asks for it and the system DRM implementation is
		// enabled; true with a disabled implementation gives false.
		exportFile.enableDrm = enableDrm && SystemSettings.drmImpl.isEnabled();
		return exportFile;
	}

	public static ExportFile createForPublishing(String reference, Publishing publishing, boolean enableDrm) {
		ExportFile exportFile = createPdf(reference, enableDrm);
		// This attribute sends getFileName down its publishing branch and is what
		// findPublishingExport matches.
		exportFile.setAttribute("PUBLISHING_ID", publishing.getId());
		return exportFile;
	}

	public static ExportFile createEpub(String reference, boolean enableDrm) {
		ExportFile exportFile = new ExportFile();
		exportFile.setId(AppUtils.randomHexToken());
		exportFile.type = ExportType.EPUB;
		exportFile.reference = reference;
		exportFile.path = SimpleDate.todayCompact() + "/" + exportFile.getId() + ".epub";
		exportFile.enableDrm = enableDrm && SystemSettings.drmImpl.isEnabled();
		return exportFile;
	}

	public static ExportFile createWord(String reference, boolean enableDrm) {
		ExportFile exportFile = new ExportFile();
		exportFile.setId(AppUtils.randomHexToken());
		exportFile.type = ExportType.WORD;
		exportFile.reference = reference;
		exportFile.path = SimpleDate.todayCompact() + "/" + exportFile.getId() + ".docx";
		exportFile.enableDrm = enableDrm && SystemSettings.drmImpl.isEnabled();
		return exportFile;
	}

	public static ExportFile createHtml(String reference, boolean enableDrm) {
		ExportFile exportFile = new ExportFile();
		exportFile.setId(AppUtils.randomHexToken());
		exportFile.type = ExportType.HTML;
		exportFile.reference = reference;
		exportFile.path = SimpleDate.todayCompact() + "/" + exportFile.getId() + ".zip";
		exportFile.enableDrm = enableDrm && SystemSettings.drmImpl.isEnabled();
		return exportFile;
	}

	public String getReference() {
		return reference;
	}

	public ExportType getType() {
		return type;
	}

	/**
	 * Only PDF, EPUB, WORD and HTML map to a directory. With any other type, file stays null and
	 * the getParentFile call below throws.
	 */
	public File getFile() {
		File file = null;
		if (type == ExportType.EPUB) {
			file = new File(SystemSettings.epubDir.getDirectory(), path);
		} else if (type == ExportType.PDF) {
			file = new File(SystemSettings.pdfDir.getDirectory(), path);
		} else if (type == ExportType.WORD) {
			file = new File(SystemSettings.wordDir.getDirectory(), path);
		} else if (type == ExportType.HTML) {
			file = new File(SystemSettings.htmlDir.getDirectory(), path);
		}
		// The dated subdirectory is created on demand, so callers can write to the returned file
		// directly.
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return file;
	}

	public String getFileName() {
		StringBuilder sb = new StringBuilder();
		String publishingId = (String) getAttribute("PUBLISHING_ID");
		// Publishing branch: the name is the title of the matching chapter in the publishing's
		// book, after timed content is applied. If no chapter id equals reference, only the
		// extension is appended.
		if (StringUtils.isNotBlank(publishingId)) {
			Publishing publishing = ModelDao.findById(Publishing.class, publishingId);
			Book book = BookRepository.findBook(publishing.getBookId());
			publishing.applyTimedContentToBook(book);
			for (Chapter c : book.getChapters()) {
				if (reference.equals(c.getId())) {
					sb.append(c.getEscapedTitle(EscapeMode.ESCAPE_MD));
					break;
				}
			}
		} else {
			// Without a publishing id, reference is tried as a chapter, then a book, then a
			// publishing's book, then a library.
			Chapter chapter = ModelDao.findById(Chapter.class, reference);
			if (chapter != null) {
				sb.append(chapter.getEscapedTitle(EscapeMode.ESCAPE_MD));
			} else {
				Book book = BookRepository.findBook(reference);
				if (book == null) {
					Publishing publishing = ModelDao.findById(Publishing.class, reference);
					if (publishing != null) {
						book = BookRepository.findBook(publishing.getBookId());
						// Timed content is applied only when the publishing is not always present.
						if (book != null && !publishing.isAlwaysPresent()) {
							publishing.applyTimedContentToBook(book);
						}
					}
				}
				if (book != null) {
					// A configured filename pattern shapes the book name; otherwise BookName gets
					// a null pattern.
					if (SystemSettings.exportFilenamePattern.isEnabled()) {
						sb.append(new BookName(book, SystemSettings.exportFilenamePattern.get(), EscapeMode.ESCAPE_MD).render());
					} else {
						sb.append(new BookName(book, null, EscapeMode.ESCAPE_MD).render());
					}
				} else {
					Library l = Library.loadById(reference);
					if (l != null) {
						sb.append(l.getName());
					}
				}
			}
		}

		// The extension is appended even when no name was found, so the result can be just ".pdf".
		if (type == ExportType.PDF) {
			sb.append(".pdf");
		} else if (type == ExportType.EPUB) {
			sb.append(".epub");
		} else if (type == ExportType.WORD) {
			sb.append(".docx");
		} else if (type == ExportType.HTML) {
			sb.append(".zip");
		}
		return sb.toString();
	}

	/**
	 * Size in bytes from File.length, which is 0 for a missing file; getFile also creates the
	 * directory as a side effect.
	 */
	public Long getSize() {
		File file = getFile();
		return file.length();
	}

	/**
	 * Loads the class named by the drmImpl setting through reflection. The class needs a public
	 * no-argument constructor and a run(File, File, String) method, which receives the written
	 * file, a proposed output file in the same folder and an extension.
	 */
	final void applyDrm() {
		if (!enableDrm) {
			return;
		}
		File file = getFile();
		if (!file.exists()) {
			return;
		}
		try {
			// The extension is the lowercase type name, so WORD passes "word", not "docx", and
			// HTML passes "html", not "zip".
			String extension = type.toString().toLowerCase();
			File drmFile = new File(file.getParent(), AppUtils.randomHexToken() + "." + extension);
			Class<?> clazz = Class.forName(SystemSettings.drmImpl.get());
			Object obj = clazz.newInstance();
			Method method = clazz.getMethod("run", File.class, File.class, String.class);
			Object result = method.invoke(obj, file, drmFile, extension);
			// A null result, or the same file object, leaves path and the original file unchanged.
			// Any other File becomes the new path and the original is deleted. A result that is
			// not a File fails the cast, and the catch block wraps that failure.
			if (result != null && result != file) {
				if (result == drmFile) {
					// The dated folder name is kept, so the output is expected in the same
					// directory as the original.
					this.path = file.getParentFile().getName() + "/" + drmFile.getName();
					log.info("drm_applied_mode_01_" + this.path);
				} else {
					this.path = file.getParentFile().getName() + "/" + ((File) result).getName();
					log.info("drm_applied_mode_02_" + this.path);
				}
				file.delete();
			}
		} catch (Exception e) {
			// Reflection wraps errors thrown by run, so getCause() carries them. Other
			// exceptions without a cause are passed on themselves.
			throw new DrmException(e.getCause() != null ? e.getCause() : e);
		}
	}

	// The names that other callers use for the members above.
	public static boolean existsFor(String reference, ExportType type) {
		return exists(reference, type);
	}

	public static ExportFile findFor(String reference, ExportType type) {
		return findExport(reference, type);
	}

	/**
	 * Applies DRM only; unlike finish, it does not insert the record.
	 */
	final void applyCreateHook() {
		applyDrm();
	}

	/** Once the file is written: applies DRM to it, then inserts the record (its id is set when it is made). */
	public final void finish() {
		// DRM runs before insert so that the stored path is the final one.
		applyDrm();
		insert();
	}

	/**
	 * write and close both delegate to finish, so each call applies DRM and inserts in full.
	 */
	public final void write() {
		finish();
	}

	public final void close() {
		finish();
	}
}
