/*
 * Builds a table of web viewer styles during construction: headers first, then one row per style
 * in list order. The header highlight follows the current user's saved sort column and mode,
 * defaulting to NAME ascending; with no user, no highlight is set.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.util.AppUtils;

import java.util.Iterator;
import java.util.List;

public class WebViewerStyleTable extends TableRenderer {

   private List styles;

   public WebViewerStyleTable(List styles) {
      this.styles = styles;

      this.addHeaders();

      this.addRows();
   }

   private void addHeaders() {
      User user = RequestContext.getUser();
      if (user != null) {
         this.setHighlight(user.getPreferenceOr("web_viewer_style_sort_column", "NAME"),
            user.getPreferenceOr("web_viewer_style_sort_mode", "asc"));
      }

      this.writeHeaders(new TableColumn[] {
         new TableColumn("label.name", null, "NAME"),
         new TableColumn("label.type", null, "TYPE"),
         new TableColumn("label.recent_update_time", null, "UPDATE_TIME"),
         new TableColumn("")
      });
   }

   private void addRows() {
      for (Iterator iterator = this.styles.iterator(); iterator.hasNext();) {
         // Each element is cast to WebViewerStyle, so the list must hold only those.
         this.addRow((WebViewerStyle)iterator.next());
      }
   }

   private void addRow(WebViewerStyle style) {
      this.setRowId(style.getId());
      this.addActionCellOpeningRow(style.getDisplayName(), "view", true);
      // The type label key is label. plus the lowercased type name, so a type printing as X uses
      // label.x.
      this.addCell(I18n.getText("label." + style.getType().toString().toLowerCase()));
      this.addCell(AppUtils.formatDateTime(style.getUpdateTimeInMillis()));
      // The last, untitled column holds the copy and remove action links.
      this.addActionLinks(new String[] { "copy", "remove" });
   }

}
