/*
 * Gathers the export files recorded for a book, its chapters and its publishings, and removes
 * stale ones from disk and from storage. load builds an id-to-model map and fetches the files by
 * reference. typeOf and isNotPublishing classify a file through that map, and both delete methods
 * use them to leave publishing files untouched. load must run before any other method, since the
 * file list starts null and the map starts empty.
 */
package com.zensario.analytics.domain;

import com.zensario.base.AppHelper;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final public class BookExportFiles {
    
    private Book book;
    private List<ExportFile> exportFiles;
    /**
     * Maps each reference id to the book, chapter or publishing it names; filled by load and read
     * by typeOf and isNotPublishing.
     */
    private Map<String, Model> models = new HashMap<>();
    
    public BookExportFiles(Book book) {
        this.book = book;
    }

    public final Book getBook() {
        return book;
    }

    public final List<ExportFile> getExportFiles() {
        return exportFiles;
    }

    /**
     * Classifies a file by the model its reference points to; a reference absent from the map, or
     * mapped to another model type, gives NONE.
     */
    public final BuildFileType typeOf(ExportFile exportFile) {
        Model model = models.get(exportFile.getReference());
        if (model instanceof Book) {
            return BuildFileType.BOOK;
        }
        if (model instanceof Chapter) {
            return BuildFileType.CHAPTER;
        }
        if (model instanceof Publishing) {
            return BuildFileType.PUBLISHING;
        }
        return BuildFileType.NONE;
    }
    
    /**
     * True for any file not tied to a publishing, including one whose reference is not in the map.
     */
    public final boolean isNotPublishing(ExportFile exportFile) {
        Model model = models.get(exportFile.getReference());
        return !(model instanceof Publishing);
    }

    public final BookExportFiles load() {
        List<Chapter> chapters = book.getChapters();
        List<Publishing> publishings = AppHelper.findBookPublishings(book);
        // One slot for the book, one per chapter and one per publishing, so 3 chapters and 2
        // publishings give 6 ids.
        String[] references = new String[1 + chapters.size() + publishings.size()];
        models.put(book.getId(), book);
        int idx = 0;
        references[idx++] = book.getId();
        for (Chapter chapter : chapters) {
            references[idx++] = chapter.getId();
            models.put(chapter.getId(), chapter);
        }
        for (Publishing publishing : publishings) {
            references[idx++] = publishing.getId();
            models.put(publishing.getId(), publishing);
        }
        // Fetches the export files whose REFERENCE matches any collected id.
        exportFiles = ModelDao.findAllWhere(ExportFile.class, q -> q.addIn("REFERENCE", references));
        return this;
    }
    
    /**
     * Deletes, from disk and storage, every non-publishing file except the newest book file of
     * each export type, and returns how many records went. Example: three book files of one type
     * created at t1 < t2 < t3, plus one chapter file, give 3: t3 is kept, while t2, t1 and the
     * chapter file are deleted.
     */
    public final int deleteOldBookFiles() {
        // Sorts a copy, so the order of exportFiles stays as loaded.
        List<ExportFile> cloneFiles = new ArrayList<>(exportFiles);
        // Newest first, so the first book file seen for each type is the one kept.
        Collections.sort(cloneFiles, (excFile1, excFile2) -> {
            return excFile2.getCreateTime().compareTo(excFile1.getCreateTime());
        });
        Set<ExportType> bookTypes = new HashSet<>();
        int deleteCount = 0;
        File file;
        for (ExportFile exportFile : cloneFiles) {
            // Publishing files are never deleted here.
            if (!isNotPublishing(exportFile)) {
                continue;
            }
            if (typeOf(exportFile) == BuildFileType.BOOK) {
                // A type already in the set means a newer book file of that type was kept earlier
                // in the loop.
                if (bookTypes.contains(exportFile.getType())) {
                    file = exportFile.getFile();
                    if (file != null) {
                        file.delete();
                    }
                    // The record is deleted even when no file is attached.
                    exportFile.delete();
                    deleteCount++;
                } else {
                    bookTypes.add(exportFile.getType());
                }
            } else {
                // Chapter files, and any file classified NONE, are deleted regardless of age.
                file = exportFile.getFile();
                if (file != null) {
                    file.delete();
                }
                exportFile.delete();
                deleteCount++;
            }
        }
        return deleteCount;
    }
    
    /**
     * Deletes the non-publishing files whose ids are in fileIds; ids that match no loaded file, or
     * match a publishing file, are ignored. Unlike deleteOldBookFiles it returns no count.
     */
    public final void deleteFiles(Set<String> fileIds) {
        File file;
        for (ExportFile exportFile : exportFiles) {
            if (!isNotPublishing(exportFile)) {
                continue;
            }
            if (fileIds.contains(exportFile.getId())) {
                file = exportFile.getFile();
                if (file != null) {
                    file.delete();
                }
                exportFile.delete();
            }
        }
    }
    
}
