/*
 * Renders an HTML unordered list of the files from the base backup, daily backup and transaction
 * log sources, each followed by its size in kilobytes.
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
import java.util.Iterator;
import java.util.List;

public class BackupFilesPanel extends WebComponent
{
    public String getText()
    {
        HtmlBuilder writer = new HtmlBuilder();
        writer.openTag("ul");
        List files = new ArrayList();
        files.addAll(BaseBackup.initialize());
        files.addAll(DailyBackup.initialize());
        files.addAll(TransactionLogger.listLogFiles());
        for (Iterator it = files.iterator(); it.hasNext(); )
        {
            // Each source must supply java.io.File elements for this cast to succeed.
            File file = (File) it.next();
            writer.openTag("li");
            writer.appendRaw(file.getName()).appendRaw(" ");
            // Integer division truncates: 1500 bytes shows as 1 KB, and any file under 1024 bytes
            // shows as 0 KB.
            writer.appendRaw("(").appendRaw(AppUtils.formatNumber(file.length() / 1024) + " KB").appendRaw(")");
            writer.openTag("/li");
        }
        writer.openTag("/ul");
        return writer.toString();
    }
}
