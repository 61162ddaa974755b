package com.zensario.pdf.hyphenation;

import com.zensario.base.domain.SystemSettings;
import com.zensario.model.ModelDao;
import com.zensario.model.Model;
import com.zensario.model.Condition;
import com.zensario.model.annotation.TypeConverter;
import com.zensario.model.annotation.TypeProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Hyphenation pattern
 */
@TypeProvider(targetType = HyphenationPatternBeforePersist.class)
@TypeConverter(targetType = HyphenationPatternBeforeDelete.class)
public class HyphenationPattern extends Model {
    private static final long serialVersionUID = 6303265562187822459L;
    /**
     * The locale that this pattern is for
     */
    private Locale locale;
    /**
     * A relative path for the tex hyphenation pattern file
     */
    private String path;
    /**
     * A list of exceptions
     */
    private String exceptions;

    /**
     * Find a pattern by its locale
     * 
     * @param locale
     *            for which to find a pattern
     * @return the hyphenation pattern, or null
     * @see Locale
     */
    public static HyphenationPattern findByLocale(final Locale locale) {
        // Matches on locale.toString(), such as "en_GB", so a null locale throws
        // NullPointerException. When several rows match, the first row returned by the query wins.
        final Condition where = new Condition();
        where.equalTo("LOCALE", locale.toString());
        final List<HyphenationPattern> found = ModelDao.findAllWhere(HyphenationPattern.class, where);
        if (found.isEmpty()) {
            return null;
        }

        return found.get(0);
    }

    /**
     * @return the locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * @param theLocale
     *            the locale to set
     */
    public final void setLocale(final Locale theLocale) {
        this.locale = theLocale;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param theValue
     *            the value to set
     */
    public final void setValue(final String theValue) {
        // Sets path, the file name that getFile resolves under the tex directory.
        this.path = theValue;
    }

    /**
     * @return the exceptions
     */
    public String getExceptions() {
        return exceptions;
    }

    /**
     * @param theExceptions
     *            the exceptions to set
     */
    public final void setExceptions(final String theExceptions) {
        this.exceptions = theExceptions;
    }

    /**
     * Get the file for this pattern
     * 
     * @return the file
     */
    public File getFile() {
        // path is relative to the AppSettings.texDir directory. A null path makes the File
        // constructor throw NullPointerException.
        return new File(SystemSettings.texDir.getDirectory(), path);
    }

    /**
     * Get the list of exceptions for this pattern
     * 
     * @return the list of exceptions
     */
    public List getExceptionList() {
        // Null or empty exceptions give an immutable empty list rather than a list holding one
        // empty string.
        if (StringUtils.isEmpty(exceptions)) {
            return Collections.emptyList();
        }

        final List list = new ArrayList();
        // One exception per line. String.split drops trailing empty strings, so a final newline
        // adds no entry, but blank lines in between do.
        for (String ex : this.exceptions.split("\\n")) {
            list.add(ex);
        }

        return list;
    }

}
