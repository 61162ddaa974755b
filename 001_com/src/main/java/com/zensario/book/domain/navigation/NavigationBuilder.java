/*
 * Searches the chapters of a book export for a keyword and returns one SearchResultItem per
 * chapter with matches, caching the per-chapter data as a JSON file for later searches. A fresh
 * build creates one ChapterSearchEntry per chapter, loads their elements in parallel, numbers them
 * through generate, highlights matches and writes the cache; a cache hit rebuilds the entries from
 * JSON and only highlights. An application preference per export id records which cache file name
 * is current. completedCount and progressTotal drive getProgressPercent while build runs, and the
 * stopwatch started in the constructor measures the time up to the end of build.
 */
package com.zensario.book.domain.navigation;

import com.zensario.BuildInfo;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.PreferenceType;
import com.zensario.base.domain.SystemSettings;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterReferenceIndex;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.SearchOption;
import com.zensario.book.editor.Finder;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;

/**
 * The NavigationBuilder class is responsible for building the navigation structure
 * for a book, searching a keyword and returning the search results.
 */
public final class NavigationBuilder {

    /**
     * Planned step count: five per chapter on a fresh build, twice the entry count plus one on the
     * cache path.
     */
    private int progressTotal;
    /**
     * Atomic because advance is called from inside parallel streams.
     */
    private AtomicInteger completedCount = new AtomicInteger();
    private boolean numberingDisabled;
    /**
     * One entry per chapter, in chapter order; both the results and the cache file follow this
     * order.
     */
    private List<ChapterSearchEntry> tasks = new ArrayList<>();
    /**
     * Set only after a fresh build, holding the preference that now records the new cache file
     * name.
     */
    private PreferenceSetting cachedContent;
    private StopWatch stopWatch = new StopWatch();
    private SearchOption searchOption;

    public NavigationBuilder() {
        this(new SearchOption());
    }

    /**
     * The constructor of the NavigationBuilder class.
     *
     * @param searchOption the option used for search
     */
    public NavigationBuilder(SearchOption searchOption) {
        this.searchOption = searchOption;
        stopWatch.start();
    }

    /**
     * Builds a list of SearchResultItem objects from a given BookExport and keyword.
     *
     * @param bookExport the BookExport that you want to search in
     * @param keyword    the keyword that you want to search
     * @return a list of search results
     */
    public final List<SearchResultItem> build(BookExport bookExport, String keyword) {
        // A blank keyword returns before any cache or progress work.
        if (StringUtils.isBlank(keyword)) {
            return Collections.emptyList();
        }

        // When removing the book from the reference index reports a change, both web cache files
        // are dropped and no cached file is reused below.
        boolean changed = ChapterReferenceIndex.getInstance().removeBook(bookExport.getBook());
        if (changed) {
            deleteCache(cacheKey(bookExport, ExportType.WEB));
            deleteCache(cacheKey(bookExport, ExportType.WEB_INCLUDE_HIDE));
        }

        File cacheFile = null;
        PreferenceSetting doNotUseName = cacheKey(bookExport, bookExport.getExportType());
        String name = doNotUseName.getValue();
        String newName = bookExport.getCacheKey();
        // The file is reused only when the recorded name equals the export's current cache key; a
        // different recorded name points to a stale file, which is deleted.
        if (newName.equals(name) && !changed) {
            cacheFile = cacheFile(name);
        } else if (StringUtils.isNotBlank(name) && !changed) {
            deleteCache(doNotUseName);
        }

        try {
            if (cacheFile != null && cacheFile.exists()) {
                progressTotal = 2;
                loadCache(cacheFile, keyword);

            } else {
                List<Chapter> chapters = bookExport.getChapters();
                // Five steps per chapter: creating its entry, loading elements, generate,
                // highlighting and collecting; e.g. 4 chapters give 20.
                progressTotal = chapters.size() * 5;

                for (Chapter chapter : chapters) {
                    tasks.add(new ChapterSearchEntry(bookExport, chapter,
                        new Finder(keyword, searchOption.isCaseSensitive()), searchOption));
                    advance();
                }

                // Element loading runs in parallel; generate afterwards walks the entries one by
                // one in chapter order.
                tasks.parallelStream().forEach(task -> {
                    task.loadElements();
                    advance();
                });

                generate(bookExport);

                List<SearchResultItem> results = collectResults();

                File realCacheFile = cacheFile(newName);
                try {
                    JsonObject cacheObj = new JsonObject("version", BuildInfo.getProductName());
                    JsonArray chaptersArray = new JsonArray();
                    cacheObj.put("chapters", chaptersArray);
                    for (ChapterSearchEntry task : tasks) {
                        chaptersArray.add(task.toJson());
                    }

                    // A write failure is only printed; the results are still returned and the
                    // preference still records the new name.
                    FileUtils.write(realCacheFile, cacheObj.toJson(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                doNotUseName.setValue(newName);
                cachedContent = doNotUseName;
                return results;
            }

            // On the cache path only highlighting and collection remain.
            return collectResults();

        } finally {
            // Runs on every exit, including exceptions, so completedCount ends equal to
            // progressTotal and the percentage reads 100 when any steps were planned.
            resetProgress();
            stopWatch.stop();
        }
    }

    /**
     * A null setting or a blank recorded name deletes nothing.
     */
    private void deleteCache(PreferenceSetting setting) {
        if (setting == null) {
            return;
        }
        String name = setting.getValue();
        if (StringUtils.isNotBlank(name)) {
            File cacheFile = cacheFile(name);
            if (cacheFile.isFile() && cacheFile.exists()) {
                cacheFile.delete();
            }
        }
    }

    /**
     * Retrieves the cached content preference setting.
     *
     * @return the cached content preference setting
     */
    public final PreferenceSetting getCachedContent() {
        return cachedContent;
    }

    private static PreferenceSetting cacheKey(BookExport bookExport, ExportType type) {
        // For export id 42 the name is 42_content, or 42_content_include_hide for
        // WEB_INCLUDE_HIDE; every other export type shares the plain name.
        String cachePrefName = "%s_content";
        if (type == ExportType.WEB_INCLUDE_HIDE) {
            cachePrefName += "_include_hide";
        }

        return new PreferenceSetting(String.format(cachePrefName, bookExport.getId()), PreferenceType.APPLICATION);
    }

    private static File cacheFile(String name) {
        // The content directory is created on first use.
        File contentDir = new File(SystemSettings.dbDir.get(), "content");
        if (!contentDir.exists()) {
            contentDir.mkdirs();
        }
        return new File(contentDir, name);
    }

    private void loadCache(File cacheFile, String keyword) {
        try {
            // Expects the layout build writes: a top-level object whose chapters array holds one
            // object per chapter.
            JsonObject cacheObj = (JsonObject) new JsonParser(FileUtils.readFileToString(cacheFile, StandardCharsets.UTF_8)).parse();
            JsonArray chaptersArray = cacheObj.getArray("chapters");

            for (JsonNode item : chaptersArray.getItems()) {
                tasks.add(new ChapterSearchEntry((JsonObject) item, new Finder(keyword, searchOption.isCaseSensitive()),
                    searchOption));
            }
            // On the cache path the total becomes twice the task count + 1, and loading itself
            // counts as one step.
            progressTotal += tasks.size() * 2 - 1;
            advance();

        } catch (IOException e) {
            // Read failures are rethrown unchecked, so the finally block in build still resets
            // progress.
            throw new RuntimeException(e);
        }
    }

    private void generate(BookExport bookExport) {
        // Set here so the numberingText calls below see whether numbering is hidden for the search
        // language.
        numberingDisabled = bookExport.isNumberingHidden(searchOption.getLanguage());

        PartNode partNode = null;
        Theme theme = bookExport.getTheme();

        try (NumberingContext context = NumberingContext.current()) {
            context.setBook(bookExport.getBook());
            context.resetChapterLevel();
            for (ChapterSearchEntry entry : tasks) {
                Chapter chapter = entry.getChapter();

                // A part with the post-save annotation restarts chapter numbering.
                if (chapter.isPart() && chapter.applyPostSaveAnnotation()) {
                    context.resetChapterNumber();
                }
                context.setChapter(chapter);
                // Such chapters and back matter are not grouped under the preceding part.
                if (chapter.applyPostSaveAnnotation() || chapter.isBackMatter()) {
                    partNode = null;
                }

                ChapterNode newNode = createHeading(chapter, theme);

                // partNode is replaced only after populate, so a part receives the part before it,
                // or null.
                entry.populate(context, theme, newNode, partNode);

                if (chapter.isPart()) {
                    partNode = (PartNode) newNode;
                }

                context.clearEntries();
                // One step per chapter, counted after its entry is populated.
                advance();
            }
        }
    }

    private List<SearchResultItem> collectResults() {
        // Highlighting runs in parallel; the loop below then keeps task order, so results follow
        // chapter order.
        tasks.parallelStream().forEach(task -> {
            task.highlightMatches();
            advance();
        });

        List<SearchResultItem> results = new ArrayList<>();
        for (ChapterSearchEntry task : tasks) {
            if (task.hasMatches()) {
                results.add(task.getSearchResult());
            }
            // Chapters without matches add no result but still count a step.
            advance();
        }

        return results;
    }

    private void advance() {
        completedCount.incrementAndGet();
    }

    private void resetProgress() {
        completedCount.set(progressTotal);
    }

    /**
     * Returns the progress percentage of the navigation building process.
     *
     * @return the progress percentage as an int value, normally between 0 and 100
     */
    public final int getProgressPercent() {
        // Avoids division by zero before build sets a total, or when an export has no chapters.
        if (progressTotal == 0) {
            return 0;
        }
        // E.g. 20 planned steps with 10 done gives 50; integer division rounds down.
        return completedCount.get() * 100 / progressTotal;
    }

    private ChapterNode createHeading(Chapter chapter, Theme theme) {
        if (chapter.isPart()) {
            // Parts become a PartNode numbered with the part-title style.
            return new PartNode(chapter, numberingText(theme, StyleType.PART_TITLE));
        }

        StyleType styleType = null;
        if (chapter.isAppendix()) {
            styleType = StyleType.APPENDIX_TITLE;
        } else if (chapter.isMain()) {
            styleType = StyleType.CHAPTER_TITLE;
        }
        // A chapter that is neither appendix nor main keeps styleType null, so numberingText
        // returns null and the node carries no number.
        return new ChapterNode(chapter, numberingText(theme, styleType));
    }

    private String numberingText(Theme theme, StyleType style) {
        // Null when the theme is missing, no style applies or numbering is hidden for the
        // language.
        if (theme != null && style != null && !numberingDisabled) {
            HeadingNumbering numbering = new HeadingNumbering(theme.getStyleByType(style));
            return numbering.toText();
        }
        return null;
    }

    public final float getElapsedSeconds() {
        // Stopwatch milliseconds divided by 1000; once build has stopped the watch, the value
        // stays fixed.
        return stopWatch.getTime() / 1000.0F;
    }

}
