package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.PreferenceType;
import com.zensario.base.domain.SystemSettings;
import com.zensario.model.Model;

import java.io.File;
import java.util.List;

/**
 * Encapsulates procedure for clearing search content for a given {@link Book}.
 * 
 * The search content of the book's {@link Publishing} objects is cleared as well.
 */
final class SearchContentCleaner {

  final void clearSearchContent(Book book) {
    // Book types without search content support have nothing to clear.
    if (!book.getType().isSupportSearchContent())
      return;
    
    // 1. clear model based content
    clearModelContent(book);
    
    // 2. clear the content of all publishing objects for this model
    List<Publishing> publishing_list = AppHelper.findBookPublishings(book);
    for (Publishing publishing : publishing_list) {
      clearModelContent(publishing);
    }
  }
  
  private void clearModelContent(Model m){
    // The preference keyed "<modelId>_content" holds the file name under dbDir/content.
    PreferenceSetting pref = contentPreference(m);
    if (pref.isPersisted()) {
      File file_root = new File(SystemSettings.dbDir.get(), "content");
      File content_file = new File(file_root, pref.getValue());
      // A missing path or a directory is skipped, and the delete result is ignored.
      if (content_file.exists() && content_file.isFile())
        content_file.delete();
      // The preference is deleted even if the file could not be removed.
      pref.delete();
    }
  }
  
  /**
   * Returns {@link PreferenceSetting} object holding file path to the search content.
   */
  private static PreferenceSetting contentPreference(Model model){
    return new PreferenceSetting(String.format("%s_content", model.getId()), PreferenceType.APPLICATION);
  }
}
