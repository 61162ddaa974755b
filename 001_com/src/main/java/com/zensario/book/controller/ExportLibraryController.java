/*
 * Lets editors build an HTML export of a library, watch its progress, and list, download or remove
 * the stored export revisions. load renders a header, a build button, a hidden completion panel
 * with a download link, the revision table and a script bound to the library id. build runs
 * LibraryExporter under the library's locale and registers it as progress under path segment 3
 * before it starts. Revisions are ExportFile records whose REFERENCE equals the library id;
 * revisions re-renders just that table.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.library.Library;
import com.zensario.epub.LibraryExporter;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIScript;
import com.zensario.html.component.UITable;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.ErrorReport;
import com.zensario.util.AppUtils;

import java.io.File;

/**
 * Controls exports of libraries. You can export a library as:
 * <ul>
 * <li>An HTML copy.</li>
 * </ul>
 */
@Route(value = "/export_library")
public class ExportLibraryController extends FileOutputController {

  /**
   * Shows contents of a library for exporting.
   */
  @Override
  @AccessControl2(roles = Role.EDITOR)
  public void load() {
    // The library id comes from path segment 2; an unknown id answers 404 and renders nothing.
    Library library = Library.loadById(getPathSegment(2));
    if (library == null) {
      sendNotFound();
    }
    else {
      write(new UIApplicationHeader("label.export_library", UI.SIMPLE).configure(header ->
          header.addLinkTo("back", String.format("/library/view/%s", library.getId()))));
      write(new UIFieldset("label.html").configure(panel -> {
        panel.addContent(html -> html.openTag("button", "id", "build_file_button").localizedText("label.build_file").openTag("/button"));
        panel.addContent(html -> {
          // The panel starts with display: none; nothing in this method makes it visible.
          html.openTag("div", "id", "build_completed_panel", "style", "display: none;");
          html.openTag("span").localizedText("label.html_build_is_completed").openTag("/span");
          // The link passes the library id, which download resolves first as the library's HTML
          // export.
          html.openTag("a", "href", "/r/export_library/download/" + library.getId(), "class", "download_html").localizedText("label.download").openTag("/a");
          html.openTag("/div");
        });
      }));
      write(new UIFieldset("label.revision").configure(fieldSet -> 
          fieldSet.addComponent(createRevisionTable(library))));
      write(new UIScript(String.format("new library.Exporter('%s');", library.getId())));
    }
  }

  /**
   * Renders the revisions table of downloadable files.
   */
  public void revisions() {
    Library library = Library.loadById(getPathSegment(2));
    if (library == null) {
      sendNotFound();
    }
    else {
      write(createRevisionTable(library));
    }
  }

  /**
   * Creates a table with revisions of the library.
   */
  private static UITable createRevisionTable(Library library) {
    // Columns are create time, size, creator and an action column. There is one row per ExportFile
    // referencing the library, and each row's id is the export file id.
    return new UITable("library_revision_table").configure(table -> {
      table.addColumn("label.create_time", UI.TIME);
      table.addColumn("label.size", 100);
      table.addColumn("label.created_by", 100);
      table.addColumn("");
      for (ExportFile file : ModelDao.findAllWhere(ExportFile.class, Condition.fromPairs("REFERENCE", library.getId()))) {
        table.addRow(row -> {
          row.setId(file.getId());
          row.addTime(file.getCreateTime());
          java.io.File file2 = file.getFile();
          // The size is formatted as kilobytes from the file length; a record without a file gets
          // an empty size cell.
          if (file2 != null) {
            row.addCell(AppUtils.formatKilobytes(file2.length()), UI.NUMBER);
          }
          else {
            row.addCell("");
          }
          row.addCell(Users.getEscapedNameById(file.getCreator()));
          row.addCells("download", "remove");
        });
      }
    });
  }

  /**
   * Builds the export files of the library.
   */
  @AccessControl2(roles = Role.EDITOR)
  public void build() {
    Library library = Library.loadById(getPathSegment(2));
    LibraryExporter exporter = new LibraryExporter(library);
    try {
      // The exporter is registered for progress before export starts, so progress can be read from
      // the start of the export.
      new LocaleSwitcher().runWithUserLocale(getUser(), library.getLocale(), () -> {
        putProgress(getPathSegment(3), exporter);
        exporter.export();
      });
    }
    catch (Exception e) {
      e.printStackTrace();
      exporter.addError(new ErrorReport(e));
    }
  }

  /**
   * Removes a generated revision.
   */
  @AccessControl2(roles = Role.EDITOR)
  @NoTransaction
  public void remove() {
    ExportFile file = ModelDao.findById(ExportFile.class, getPathSegment(2));
    // An unknown id is ignored without any response.
    if (file != null) {
      file.delete();
    }
  }

  /**
   * Downloads the HTML export of the library, or else the export file with
   * the given id.
   */
  @AccessControl2(roles = Role.EDITOR)
  public void download() {
    // Try download.
    String id = getPathSegment(2);
    // The id is first taken as an export reference with HTML type and then as an ExportFile id. So
    // the library download link and a revision row id both resolve here.
    ExportFile file = ExportFile.findExport(id, ExportType.HTML);
    if (file == null) {
      file = ModelDao.findById(ExportFile.class, id);
    }
    if (file != null) {
      sendFile(file.getFileName(), file.getFile(), file.getSize());
    }
    else {
      sendNotFound();
    }
  }
}
