/*
 * Renders a bulleted list of backup archives from BaseBackup, then DailyBackup, followed by
 * transaction log files, each shown by name and size in kilobytes.
 */
package com.zensario.base.html;

import com.zensario.base.tool.backup.BaseBackup;
import com.zensario.base.tool.backup.DailyBackup;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.model.TransactionLogger;
import com.zensario.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 列出所有備份及交易日誌檔案
 */
public class BackupFilesPanel extends WebComponent {

	@Override
	public String getText() {

		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("ul");

		List<File> files = new ArrayList<>();
		files.addAll(BaseBackup.deleteOldArchives());
		files.addAll(DailyBackup.deleteOldArchives());
		files.addAll(TransactionLogger.listLogFiles());

		for (File file : files) {
			builder.openTag("li");
			builder.appendText(file.getName()).appendText(" ");
			// Integer division rounds down: 1500 bytes shows as 1 KB, and any file under 1024
			// bytes shows as 0 KB.
			builder.appendText("(").appendText(AppUtils.formatNumber(file.length() / 1024L) + " KB").appendText(")");
			builder.openTag("/li");
		}

		builder.openTag("/ul");

		return (builder.toString());
	}
}
