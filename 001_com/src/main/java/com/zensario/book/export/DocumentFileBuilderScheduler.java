/*
 * Runs as a scheduled task that exports each library flagged for scheduled file creation, acting
 * as a user tied to that library. The creator is tried first and the updater second, and a library
 * with neither is logged and skipped. Each export runs in a fresh request context under that
 * user's locale. A failure is logged so the loop moves on to the next library.
 */
package com.zensario.book.export;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.scheduler.LoggingTask;
import com.zensario.book.controller.LocaleSwitcher;
import com.zensario.book.library.Library;
import com.zensario.epub.LibraryExporter;
import com.zensario.model.ModelDao;

import java.util.logging.Level;

public class DocumentFileBuilderScheduler extends LoggingTask {

    @Override
    protected final void execute() {
        for (Library library : ModelDao.findAll(Library.class)) {
            if (library.isCreateFileWithScheduler()) {
                User user = Users.findByUserid(library.getCreator());
                if (user == null) {
                    user = Users.findByUserid(library.getUpdater());
                }
                if (user == null) {
                    logger.log(Level.SEVERE, "library(" + library.getId() + ")_user_unknown");
                    continue;
                }

                try {
                    RequestContext.initContext();
                    RequestContext.setCurrentUser(user);
                    LocaleSwitcher.runWithUserLocale(user, library.getLocale(), () -> {
                        LibraryExporter exporter = new LibraryExporter(library);
                        exporter.export();
                    });
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "document_file_builder_failed", e);
                } finally {
                    // Clearing in finally stops one library's user from carrying over into the
                    // next iteration or into the thread's later work.
                    RequestContext.clearContext();
                }
            }
        }
    }

}
