/*
 * Parses the document and footnote relationship files into two maps keyed by relationship Id:
 * image targets as lazily loaded ImageResources and hyperlink targets as strings. Footnote Ids are
 * stored with a "_" prefix so they cannot clash with document Ids, and lookups must pass the same
 * flag. root, taken from the first file's location, and the logger are shared with each
 * ImageResource.
 */
package com.zensario.book.imports.word;

import com.zensario.base.domain.Upload;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Indexes the image and hyperlink relationships of a Word document.
 *
 */
class RelationshipIndex {

  Logger logger = Logger.getLogger(RelationshipIndex.class.getName());
  /**
   * Two levels above the rels file; for word/_rels/document.xml.rels this is the word directory.
   * It stays null when neither file exists.
   */
  File root;
  private Map<String,ImageResource> images = new HashMap<>();
  private Map<String,String> hyperlinks = new HashMap<>();

  RelationshipIndex(File f, File f2) {

    if(f.exists()) {
      this.root = f.getParentFile().getParentFile();
      this.loadRelationships(f, false);
    }

    if(f2.exists()) {
      // Root is derived from the first file's path even when only the second exists.
      if(this.root == null) { this.root = f.getParentFile().getParentFile(); }
      this.loadRelationships(f2, true);
    }
  }

  private void loadRelationships(File f, boolean prefixIds) {
    try( InputStream in = new FileInputStream(f) ) {
      Document doc = AppUtils.dataHelper.parse(in);

      NodeList rels = doc.getElementsByTagName("Relationship");
      Element el;
      for(int i = 0; i < rels.getLength(); i++) {
        el = (Element) rels.item(i);

        String type = el.getAttribute("Type");
        // Types are matched by suffix only. A repeated Id overwrites the earlier entry.
        if(type.endsWith("image")) {
          // Removing the first "/word/" turns "/word/media/a.png" into "media/a.png", relative to
          // root.
          images.put(prefixId(el.getAttribute("Id"), prefixIds), new ImageResource(this, el.getAttribute("Target").replaceFirst("/word/","") ));
        } else if(type.endsWith("hyperlink")) {
          hyperlinks.put(prefixId(el.getAttribute("Id"), prefixIds), el.getAttribute("Target"));
        }
      }

    } catch(Exception e) { throw new RuntimeException(e); }
  }

  /**
   * Triggers the lazy image load. The result is null when the Id is unknown or the load failed.
   */
  final String getImageId(String relId, boolean prefixIds) {
    relId = prefixId(relId, prefixIds);
    Upload up;
    if(images.containsKey(relId) && ((up = images.get(relId).getUpload()) != null)) { return up.getId(); }
    return null;
  }

  /**
   * No prefix is applied here, so footnote images need the "_"-prefixed Id.
   */
  final ImageResource getImage(String relId) {
    ImageResource r;
    if(images.containsKey(relId) && (r = images.get(relId)) != null && r.getUpload() != null) {
      return r;
    }
    return null;
  }

  final String getHyperlink(String id, boolean prefixIds) { return hyperlinks.get(prefixId(id, prefixIds)); }

  /**
   * For example, "rId5" with prefixIds true becomes "_rId5".
   */
  private static String prefixId(String relId, boolean prefixIds) {
    if(prefixIds) { relId = "_" + relId; }
    return relId;
  }
}
