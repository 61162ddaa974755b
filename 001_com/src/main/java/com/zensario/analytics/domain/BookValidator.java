/*
 * Turns the issues a BookAnalytics gathered into error reports, probing links and images as it
 * goes. checkAll takes each chapter unit's seven lists in turn, each through a parallel stream:
 * contents, images and references are resolved against stored uploads, chapters or remote servers,
 * while the four structural lists become errors directly. Because those workers run at once,
 * errors go through the synchronized addError and progress through an atomic counter, and
 * translations use the user captured at construction. The constructor sizes progress from the
 * chapter units, so the analytics must be analyzed first.
 */
package com.zensario.analytics.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.WebBean;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.BookValidator2;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.ErrorType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Book验证器
 */
public class BookValidator implements WebBean, BookValidator2 {
    private static Logger LOG = Logger.getLogger(BookValidator.class.getName());
    private static final Set<String> IMAGE_TYPES = new HashSet<String>();
	static {
		IMAGE_TYPES.add("image/gif");
		IMAGE_TYPES.add("image/jpeg");
		IMAGE_TYPES.add("image/png");
	}
	private BookAnalytics analytics;
	private int expectedCount = -1;
	private AtomicInteger checkedCount = new AtomicInteger(0);
	private List<com.zensario.theme.numbering.ErrorReport> errors;
	/** 当前用户 */
	private User user; 

	public BookValidator(BookAnalytics analytics1) {
		this.analytics = analytics1;
		user = RequestContext.getCurrentUser();
		// The extra 1 is reached only by the final set in checkAll: with 3 items the rate reads 75
		// after the last item and 100 afterwards.
		expectedCount = 1;
		for (final ChapterIssues chapterUnit : analytics1.getChapterUnits()) {
			expectedCount += chapterUnit.references.size();
			expectedCount += chapterUnit.images.size();
			expectedCount += chapterUnit.contents.size();
			expectedCount += chapterUnit.unescapedContents.size();
			expectedCount += chapterUnit.illegalStructures.size();
			expectedCount += chapterUnit.illegalIncludes.size();
			expectedCount += chapterUnit.illegalChapters.size();
		}
	}

	/**
	 * 检查所有章节单位的图片、引用和错误
	 */
	public final void checkAll() {
		for (ChapterIssues chapterUnit : analytics.getChapterUnits()) {
			chapterUnit.contents.parallelStream()
			.forEach(content -> {
				// The prefix holds the location and the suffix says how to read it: "file" means
				// an upload id taken from the prefix's first line only, "url" a remote image; any
				// other suffix is counted but not checked.
				final String url = content.prefix;
				if (StringUtils.isBlank(url)) {
					addError(content.buildError(ErrorType.BLANK_VALUE, translate("label.blank_value")));
				} else {
					if ("file".equals(content.suffix)) {
						checkUploadedImage(url.split("\n")[0], content);
					} else if("url".equals(content.suffix)) {
						checkRemoteImage(url, content);
					}
				}
				checkedCount.incrementAndGet();
			});
			chapterUnit.images.parallelStream().forEach(image -> {
				final String url = image.prefix;
				if (StringUtils.isBlank(url)) {
					addError(image.buildError(ErrorType.BLANK_VALUE, translate("label.blank_value")));
				} else if(url.startsWith("/r/image/get/")) {
					checkUploadedImage(url.substring(13), image);
				} else {
					checkRemoteImage(url, image);
				}
				checkedCount.incrementAndGet();
			});
			chapterUnit.references.parallelStream().forEach(reference -> {
				final String url = reference.prefix;
				// Only null is treated as blank here; an empty string passes every prefix test and
				// reaches checkRemoteLink, where building the URL fails and an unknown-reference
				// error is recorded.
				if (url == null) {
					addError(reference.buildError(ErrorType.BLANK_VALUE, translate("label.blank_value")));
				} else if(url.startsWith("#")) {
					String uuid = url.substring(1);
					// Only ids of exactly 16 characters are looked up, first as an element and
					// then as a chapter, and the target must share this chapter's BOOK_ID
					// attribute; anchors of other lengths pass unchecked.
					if (uuid.length() == 16) {
						ChapterElement element = ModelDao.findById(ChapterElement.class, uuid);
						Chapter targetChapter = element == null ? Chapter.findChapter(uuid) : element.getChapter();
						if (targetChapter == null || !chapterUnit.chapter.getAttribute("BOOK_ID").equals(targetChapter.getAttribute("BOOK_ID"))) {
							addError(reference.buildError(ErrorType.UNKNOWN_REFERENCE, translate("label.unknown_reference")));
						}
					}
				} else if(url.startsWith("/r/file/download/")) {
					// Stripping the 17-character download prefix leaves the upload id.
					final Upload uploadValue = ModelDao.findById(Upload.class, url.substring(17));
					if (uploadValue == null) {
						addError(reference.buildError(ErrorType.UNAVAILABLE_FILE, translate("label.unavailable_file")));
					}
				} else if (url.startsWith("/")) {
					if (SystemSettings.domainUrl.isSet()) {
						String baseUrl = SystemSettings.domainUrl.get();
						if(baseUrl.endsWith("/")) {
							baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
						}
						checkRemoteLink(baseUrl + url, reference);
					} else {
						addError(reference.buildError(ErrorType.DOMAIN_URL_UNCONFIGURED, translate("label.domain_url_unconfigured")));
					}
				} else if (url.startsWith("mailto:")) {
					final String email = url.substring(7);
					Pattern pattern = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
					Matcher matcher = pattern.matcher(email);
					if (!matcher.matches()) {
						addError(reference.buildError(ErrorType.INVALID_EMAIL, translate("label.illegal_email"), email));
					}
				} else {
					checkRemoteLink(url, reference);
				}
				checkedCount.incrementAndGet();
			});
			chapterUnit.unescapedContents.parallelStream()
			.forEach(reference -> {
				String url = reference.prefix;
				addError(reference.buildError(ErrorType.UNESCAPED_CONTENT, url));
				checkedCount.incrementAndGet();
			});
			chapterUnit.illegalStructures.parallelStream()
			.forEach(reference -> {
				addError(reference.buildError(ErrorType.ILLEGAL_HTML_STRUCTURE,
						translate("label.illegal_html_structure")));
				checkedCount.incrementAndGet();
			});
			chapterUnit.illegalIncludes.parallelStream()
			.forEach(reference -> {
				String url = reference.prefix;
				addError(reference.buildError(ErrorType.ILLEGAL_INCLUDE, url));
				checkedCount.incrementAndGet();
			});
			chapterUnit.illegalChapters.parallelStream()
			.forEach(reference -> {
				final String url = reference.prefix;
				addError(reference.buildError(ErrorType.ILLEGAL_CHAPTER, url));
				checkedCount.incrementAndGet();
			});
		}
		// Adds the one unit reserved in the constructor, so getRate reports 100 once every list
		// has been processed.
		checkedCount.set(expectedCount);
	}
	
	private String translate(String key) {
		return I18n.translateUser(user, key);
	}

	/**
	 * 检查当前系统的图片
	 * 
	 * @param imageUuid
	 *            图片Id
	 */
	private void checkUploadedImage(String imageUuid, ErrorReport report) {		
		final Upload uploadValue = ModelDao.findById(Upload.class, imageUuid);
		if (uploadValue == null) {
			addError(report.buildError(ErrorType.UNAVAILABLE_IMAGE, translate("label.unavailable_image")));
		}
	}

	/**
	 * 简单的外部资源处理
	 * 
	 * @param imageUrl
	 *            图片的URL
	 */
	private void checkRemoteImage(final String imageUrl, ErrorReport report) {
		// Only a 200 response whose media type (Content-Type before any ';', trimmed) is gif, jpeg
		// or png passes: "image/png; charset=x" reads as "image/png", and a missing header gives
		// null and an unsupported-image error. Other codes, bad URLs and 5-second timeouts become
		// unavailable-image errors.
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				final String contentType = connection.getHeaderField("Content-Type");
				if (!IMAGE_TYPES.contains(StringUtils.trim(StringUtils.substringBefore(contentType, ";")))) {
					addError(report.buildError(ErrorType.UNSUPPORTED_IMAGE, translate("label.unsupported_image"), contentType));
				}
				return;
			} else {
				addError(report.buildError(ErrorType.UNAVAILABLE_IMAGE, translate("label.unavailable_image"), imageUrl));
			}
		} catch(Exception ioe) {
			LOG.log(Level.INFO, String.format("%s: %s", translate("label.unavailable_image"), imageUrl), ioe);
			addError(report.buildError(ErrorType.UNAVAILABLE_IMAGE, translate("label.unavailable_image"), imageUrl));
		} finally {
			// Disconnect runs on every path, including the early return after a 200.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 简单的外部资源处理
	 * 
	 * @param link
	 *            资源的URL
	 */
	private void checkRemoteLink(final String link, ErrorReport report) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(link).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// A 404 becomes an unknown reference, and any other non-200 code, redirect or not,
			// becomes a redirect error carrying the code; failures to connect or read are logged
			// at INFO and reported as unknown.
			final int responseCode = connection.getResponseCode();
			if (HttpURLConnection.HTTP_NOT_FOUND == responseCode) {
				addError(report.buildError(ErrorType.UNKNOWN_REFERENCE, translate("label.unknown_reference"), link,
						Integer.toString(responseCode)));
			} else if (HttpURLConnection.HTTP_OK != responseCode) {
				addError(report.buildError(ErrorType.URL_REDIRECT, translate("label.url_redirect"), link,
						Integer.toString(responseCode)));
			}
		} catch(Exception ioe) {
			LOG.log(Level.INFO, String.format("%s: %s", translate("label.unknown_reference"), link), ioe);
			addError(report.buildError(ErrorType.UNKNOWN_REFERENCE, translate("label.unknown_reference"), link));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 完成度
	 */
	@Override
	public int getRate() {
		if (expectedCount == -1) {
			return 10;
		} else {
			// Percentage of checked work, never below 10: 1 of 4 gives 25, while 0 of 4 gives 0
			// and is raised to 10.
			return Math.max(10, (int) (((float)checkedCount.get() / expectedCount) * 100));
		}
	}
	
	/**
	 * 是否有错误
	 */
	@Override
	public final boolean isValid() {
		// True once addError has run at least once, since the list exists only after the first
		// error.
		if (errors != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Synchronized because checkAll's parallel streams call it from several threads, which also
	 * keeps the lazy list creation to one list.
	 */
	private synchronized void addError(com.zensario.theme.numbering.ErrorReport errorReport) {
		if (errors == null) {
			errors = new ArrayList<com.zensario.theme.numbering.ErrorReport>();
		}
		errors.add(errorReport);
	}

	@Override
	public List<com.zensario.theme.numbering.ErrorReport> getErrors() {
		return errors;
	}

	@Override
	public final void validate() {
		checkAll();
	}
}
