package com.zensario.book.domain;

import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.model.ModelDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An index of which {@link Book} objects include a given {@link Chapter}, either through a chapter
 * reference or through an include {@link ChapterElement}.
 */
public class ChapterReferenceIndex {
  /**
   * Built when the class initializes. The constructor reads every chapter reference and include
   * element at that point.
   */
  private static final ChapterReferenceIndex INSTANCE = new ChapterReferenceIndex();
  
  public static ChapterReferenceIndex getInstance(){
    return INSTANCE;
  }

  private static Logger LOGGER = Logger.getLogger(ChapterReferenceIndex.class.getName());

  /** Maps a chapter ID to the IDs of the books that include this chapter. */
  private Map<String,Set<String>> chapterBooks = new HashMap<String,Set<String>>();
  
  /** IDs of books that include an invalidated chapter, kept until taken out through {@link #removeBook(Book)}. */
  private Set<String> pendingBookIds = new HashSet<>();

  /**
   * Only this constructor fills chapterBooks; addReference is private and is called from the two
   * loads alone.
   */
  private ChapterReferenceIndex(){
    loadChapterReferences();
    loadElementReferences();
  }
  
  private void loadChapterReferences(){
    // only the chapters that reference another chapter
    List<Chapter> included_chapters = ModelDao.findAllWhere(Chapter.class, e -> e.addNotNull("R_REF_CHAPTER_ID"));
    for (Chapter c : included_chapters){
      String ref_id = c.getStringAttribute("R_REF_CHAPTER_ID");
      addReference(ref_id, c.getBookId());
    }
  }
  
  private void loadElementReferences(){
    // only the include elements
    List<ChapterElement> elements = ModelDao.findAllWhere(ChapterElement.class, e -> e
    		.addEqual("R_TYPE", "include"));
    for (ChapterElement e : elements) {
      String value = e.getContent();
      if (value != null) {
        // content is ';'-separated; the first part names the included object
        String[] entries = value.split(";");
        if (entries != null && entries.length > 0) {
        	String s = entries[0];
        	String chapterId = null;
        	// now work on the first segment; may have _chapter postfix, or _section, or just object ID
        	if (s.endsWith("_chapter")){
        		// The first 16 characters are taken as the chapter id. A segment shorter than 16
        		// characters is skipped.
        		if (s.length() >= 16)
        			chapterId = s.substring(0, 16);
        	}
        	else {
        		// case 1: _section
        		if (s.endsWith("_section") && s.length() >= 16)
        			s = s.substring(0, 16);
        		// A plain or "_section" value names an element, and the chapter that holds that
        		// element is the included one.
        		ChapterElement other_e = ModelDao.findById(ChapterElement.class, s);
        		if (other_e != null){
        			chapterId = other_e.getStringAttribute("R_CHAPTER_ID");
        		}
        	}
        	if (chapterId != null){
        		Chapter chapter = e.getChapter();
        		if (chapter != null){
        			// Records the book of the element's own chapter as a book that includes
        			// chapterId.
        			addReference(chapterId, chapter.getBookId());
        		}
        	}
        }
      }
    }
  }
  
  /**
   * A set per chapter, so a book that includes the same chapter several times is stored once.
   */
  private void addReference(String refChapterId, String bookId){
    Set<String> reference_bookIds = chapterBooks.get(refChapterId);
    if (reference_bookIds == null){
      reference_bookIds = new HashSet<>();
      chapterBooks.put(refChapterId, reference_bookIds);
    }
    reference_bookIds.add(bookId);
  }
  
  /**
   * Every failure is logged and swallowed, so the caller goes on even if buffer clearing fails.
   */
  final void invalidateChapter(Chapter c){
    try {
      // drop buffered content of the chapter's own book, then of every book that includes the chapter
      NamedBuffer.removeMatching(c.getBookId());
      String templateId = c.getId();
      if (chapterBooks.containsKey(templateId)){
        Set<String> set_of_bookIds = chapterBooks.get(templateId);
        // These ids stay pending until removeBook takes them out one by one.
        pendingBookIds.addAll(set_of_bookIds);
        for (String s : set_of_bookIds){
          NamedBuffer.removeMatching(s);
        }
      }
    } catch(Throwable x) {
      LOGGER.log(Level.WARNING, x.toString(), x);
    }
  }
  
  /**
   * Takes this {@link Book} out of the pending book IDs.
   * @return true if the {@link Book} was pending
   */
  public final boolean removeBook(Book deletedBook){
      return pendingBookIds.remove(deletedBook.getId());
  }
}
