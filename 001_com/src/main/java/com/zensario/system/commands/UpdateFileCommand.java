/*
 * Installs the update file named by -f. It copies the file into the configured update directory
 * under its own file name, then runs the version check on the copy.
 */
package com.zensario.system.commands;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.update.UpdateVersionChecker;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public final class UpdateFileCommand extends Command {
  @Override
  public final String getCommandNames() {
    return "set-update-file";
  }

  @Override
  public final void execute(CommandLine command) {
    String sourceFile = command.getOption("f");
    if (StringUtils.isBlank(sourceFile)) {
      command.error(I18n.formatCurrent("console.option_required", "-f"));
      return;
    }

    File file = new File(sourceFile);
    // A missing source path is reported as an error, and the update directory is not touched.
    if (file.exists()) {
      try {
        File dest = new File(SystemSettings.updateDir.getDirectory(), file.getName());
        FileUtils.copyFile(file, dest);

        UpdateVersionChecker updater = new UpdateVersionChecker();
        updater.check(dest);

        command.output(I18n.get("console.update_file_configured"));
      } catch (Exception ex) {
        command.error(ex.toString());
      }
    } else {
      command.error(I18n.formatCurrent("console.file_is_not_exists", sourceFile));
    }
  }
}
