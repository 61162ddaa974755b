/*
 * Writes resource/script/chapter_map.js, which registers each page, chapter and chapter element id
 * or alias with window._map. Each entry points at the HTML file and the chapter context id where
 * that item lives. Pages are gathered with addPage and written in one pass by writeChapterMap.
 */
package com.zensario.book.export.html;

import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.io.File;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public final class ChapterMapWriter {

    private List<BookExport> pages;

    private boolean multiFile;

    /**
     * The no-argument form is multi-file mode: each entry names its page's own file, and each page
     * id gets its own entry with an empty chapter.
     */
    public ChapterMapWriter() {
        pages = new ArrayList<>();
        multiFile = true;
    }

    /**
     * Single-page mode leaves multiFile false, so every entry points at index.html and no
     * page-level entry is written.
     */
    public ChapterMapWriter(BookExport page) {
        pages = new ArrayList<>();
        addPage(page);
    }

    public final void addPage(BookExport page) {
        pages.add(page);
    }

    public final void writeChapterMap(final File dir) {
        new ScriptFileWriter().writeFile(new File(dir, "resource/script/chapter_map.js"), writer -> {
            for (BookExport page : pages) {
                String filePath = multiFile ? page.getFilePath() : "index.html";
                if (multiFile) {
                    writeEntry(writer, page.getId(), filePath, "");
                }

                for (Chapter chapter : page.getChapters()) {
                    String contextId = chapter.getContextId();
                    writeEntry(writer, chapter.getId(), filePath, contextId);
                    writeEntry(writer, chapter.getAlias(), filePath, contextId);

                    for (ChapterElement chapterElement : page.getChapterElements(chapter)) {
                        writeEntry(writer, chapterElement.getId(), filePath, contextId);
                        writeEntry(writer, chapterElement.getAlias(), filePath, contextId);
                    }
                }
            }
        });
    }

    /**
     * Blank ids and aliases are skipped, and all three values are escaped for a single-quoted
     * JavaScript string; writer IOExceptions propagate unchecked through SneakyThrows.
     */
    @SneakyThrows
    private static void writeEntry(Writer writer, String id, String file, String chapter) {
        if (StringUtils.isNotBlank(id)) {
            writer.write(String.format("window._map.add('%s', {file: '%s', chapter: '%s'});",
                    StringEscapeUtils.escapeEcmaScript(id), StringEscapeUtils.escapeEcmaScript(file),
                    StringEscapeUtils.escapeEcmaScript(chapter)));
        }
    }
}
