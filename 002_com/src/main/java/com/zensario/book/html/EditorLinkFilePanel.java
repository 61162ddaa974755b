/*
 * Renders uploads as a table from which one file can be picked for linking, all inside the
 * constructor. The sort highlight is read from book_file_* preferences for a book list and from
 * owner_file_* preferences otherwise, both defaulting to CREATE_TIME descending. Each row then
 * holds a labelled radio button with the escaped file name, the content type, the creation date
 * and action links. setupColumns and renderRows repeat the header and row steps.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.ListKind;
import com.zensario.base.web.html.RadioInput;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class EditorLinkFilePanel extends TableRenderer
{
  private List uploads;
  /**
   * Only BOOK_LIST is tested; any other value, including null, takes the owner branch.
   */
  private ListKind listType;

  public EditorLinkFilePanel(List uploads, ListKind listType) 
  {
    this.uploads = uploads;
    this.listType = listType;

    // The current user must be present; getPreferenceOr on a null user throws
    // NullPointerException.
    User user = RequestContext.getCurrentUser();
    if (ListKind.BOOK_LIST == this.listType) {
      this.setHighlight(user.getPreferenceOr("book_file_sort_column", "CREATE_TIME"),
                         user.getPreferenceOr("book_file_sort_mode", "desc"));
    }
    else {
      this.setHighlight(user.getPreferenceOr("owner_file_sort_column", "CREATE_TIME"),
                         user.getPreferenceOr("owner_file_sort_mode", "desc"));
    }

    // Four columns, matching the four adds per row below; only the last one, for actions, has no
    // sort key.
    TableColumn[] columns = new TableColumn[4];
    columns[0] = new TableColumn("label.name", null, "NAME");
    columns[1] = new TableColumn("label.type", null, "CONTENT_TYPE");
    columns[2] = new TableColumn("label.create_time","130px", "CREATE_TIME");
    columns[3] = new TableColumn("", "95px");
    this.writeHeaders(columns);

    for (Object object : this.uploads) {
      Upload upload = (Upload)object;
      this.setRowId(upload.getId());

      // The radio sits inside the label with the escaped name, so clicking the name selects it;
      // every row uses the same name, file_for_link, so the rows form one radio group and only one
      // file can be chosen.
      HtmlBuilder writer = new HtmlBuilder();
      writer.openTag("label");
      writer.appendRaw(RadioInput.create("file_for_link").toString());
      writer.appendRaw(StringEscapeUtils.escapeHtml4(upload.getName()));
      writer.openTag("/label");

      this.addCellOpeningRow(writer.toString(), true);
      this.addCell(upload.getContentType());
      this.addDateCell(upload.getCreateTimeInMillis());

      // Every row offers download; the second action is exclude in a book list and remove
      // otherwise.
      List<String> list = new ArrayList<String>();
      list.add("download");
      if (ListKind.BOOK_LIST == this.listType) {
        list.add("exclude");
      }
      else {
        list.add("remove");
      }

      this.addActionLinks(list.toArray(new String[0]));
    }
  }

  /**
   * Same highlight and header setup as the constructor, reading the listType field.
   */
  private void setupColumns() 
  {
    User user = RequestContext.getCurrentUser();
    if (ListKind.BOOK_LIST == listType) {
      setHighlight(user.getPreferenceOr("book_file_sort_column", "CREATE_TIME"),
                   user.getPreferenceOr("book_file_sort_mode", "desc"));
    }
    else {
      setHighlight(user.getPreferenceOr("owner_file_sort_column", "CREATE_TIME"),
                   user.getPreferenceOr("owner_file_sort_mode", "desc"));
    }

    TableColumn[] columns = new TableColumn[4];
    columns[0] = new TableColumn("label.name", null, "NAME");
    columns[1] = new TableColumn("label.type", null, "CONTENT_TYPE");
    columns[2] = new TableColumn("label.create_time","130px", "CREATE_TIME");
    columns[3] = new TableColumn("", "95px");
    writeHeaders(columns);
  }

  /**
   * Same per-upload rows as the constructor, over the uploads field.
   */
  private void renderRows() 
  {
    for (Object object : uploads) {
      Upload upload = (Upload)object;
      setRowId(upload.getId());

      HtmlBuilder writer = new HtmlBuilder();
      writer.openTag("label");
      writer.appendRaw(RadioInput.create("file_for_link").toString());
      writer.appendRaw(StringEscapeUtils.escapeHtml4(upload.getName()));
      writer.openTag("/label");

      addCellOpeningRow(writer.toString(), true);
      addCell(upload.getContentType());
      addDateCell(upload.getCreateTimeInMillis());

      List<String> list = new ArrayList<String>();
      list.add("download");
      if (ListKind.BOOK_LIST == listType) {
        list.add("exclude");
      }
      else {
        list.add("remove");
      }

      addActionLinks(list.toArray(new String[0]));
    }
  }
}
