/*
 * Saved record that pairs a locale with a pattern file and optional exception words. The file is
 * stored as a path relative to the hyphenation directory, and the exceptions as newline-separated
 * text. The listeners in the annotations run before each save or delete and evict the cached
 * Hyphenator for the locale. HyphenatorRegistry reads the record through findByLocale, getFile and
 * getExceptionList.
 */
package com.zensario.pdf.hyphenation;

import com.zensario.base.domain.SystemSettings;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.event.BeforeDelete;
import com.zensario.model.event.BeforePersist;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@BeforePersist(HyphenationPatternBeforePersist.class)
@BeforeDelete(HyphenationPatternBeforeDelete.class)
public class HyphenationPattern extends Model {

	private static final long serialVersionUID = 6303265562187822459L;

	private Locale locale;
	private String path;
	private String exceptions;

	/**
	 * Compares the LOCALE column with the locale string, such as "en_US". Among several matches
	 * the first one returned wins; no match gives null.
	 */
	public static HyphenationPattern findByLocale(String locale) {
		Condition condition = new Condition();
		condition.addEqual("LOCALE", locale);
		List<HyphenationPattern> patterns = ModelDao.findAllWhere(HyphenationPattern.class, condition);
		if (patterns.isEmpty()) {
			return null;
		}
		return patterns.get(0);
	}
	
	public Locale getLocale() {
		return locale;
	}

	public final void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public String getExceptions() {
		return exceptions;
	}

	public final void setExceptions(String exceptions) {
		this.exceptions = exceptions;
	}

	public File getFile() {
		return new File(SystemSettings.HYPHENATION.getDirectory(), path);
	}
	
	/**
	 * A blank or null text gives an empty list, so callers can loop over the result without a null
	 * check.
	 */
	public List<String> getExceptionList() {
		if (StringUtils.isBlank(exceptions)) {
			return Collections.emptyList();
		}
		List<String> exceptionList = new ArrayList<String>();
		// Each line becomes one exception; split drops trailing empty strings but keeps empty
		// lines in between.
		for (String exception : exceptions.split("\\n")) {
			exceptionList.add(exception);
		}
		return exceptionList;
	}
}
