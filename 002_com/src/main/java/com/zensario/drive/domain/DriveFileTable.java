/*
 * Builds the drive file list table. The constructor first sets the highlighted sort column and
 * direction from the user's preferences, defaulting to NAME descending. It then writes five
 * headers, of which only name and update time carry a sort key, and adds one row per DriveFile in
 * the given list.
 */
package com.zensario.drive.domain;

import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.util.AppUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class DriveFileTable extends TableRenderer {

	private List files;
	private User user;

	public DriveFileTable(List files, User user) {
		this.files = files;
		this.user = user;

		initHeaders();
		addRows();
	}

	private void initHeaders() {
		setHighlight(
			user.getPreferenceOr("drive_file_sort_column", "NAME"),
			user.getPreferenceOr("drive_file_sort_mode", "desc")
		);

		writeHeaders(new TableColumn[]{
			new TableColumn("label.name", null, "NAME"),
			new TableColumn("label.path"),
			new TableColumn("label.size"),
			new TableColumn("label.recent_update_time", "150px", "UPDATE_TIME"),
			new TableColumn("", "150px")
		});
	}

	private void addRows() {
		for (Iterator iter = this.files.iterator(); iter.hasNext();) {
			// Each element is cast to DriveFile, so the list must hold only DriveFile instances.
			DriveFile file = (DriveFile) iter.next();
			addRow(file);
		}
	}

	private void addRow(DriveFile file) {
		// Rows are keyed by the record id.
		setRowId(file.getId());

		// name
		addActionCell(file.getName(), (file.isStatic() ? "download" : "view"), true);

		// path
		addCellOpeningRow("<code>" + StringEscapeUtils.escapeHtml4(file.getPath()) + "</code>", false);

		// size
		long size = file.getSize();
		// -1 is DriveFile.getSize's marker for an unknown size, shown as an empty cell.
		if (size != -1L) {
			addStyledCell(AppUtils.formatSize(size), "number");
		} else {
			addCell("");
		}

		// recent update time
		long ms = file.getUpdateTimeInMillis();
		addCell(AppUtils.formatDateTime(ms));

		// actions
        StringBuilder s = new StringBuilder();
        // The remove link carries class "remove" and a localized label; its href leads nowhere on
        // its own.
        s.append(String.format(
            "<a href='#' class='%s'>%s</a>", "remove", I18n.getText("label.remove")
        ));

		addCellOpeningRow(s.toString(), false);
	}
}
