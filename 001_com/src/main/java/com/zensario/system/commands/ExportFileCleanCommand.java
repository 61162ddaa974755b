/*
 * Deletes stored export files for every article and book document and reports how many were
 * removed, running each book's deletion in its own transaction.
 */
package com.zensario.system.commands;

import com.zensario.analytics.domain.BookExportFiles;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.DocumentType;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.model.ModelDao;

import java.util.concurrent.atomic.AtomicInteger;

public final class ExportFileCleanCommand extends Command {
  @Override
  public final String getCommandNames() {
    return "remove-all-export-files";
  }

  @Override
  public final void execute(CommandLine command) {
    // Holds the running total, since the transaction lambda cannot assign to a local variable.
    AtomicInteger counter = new AtomicInteger();
    for (Book book : ModelDao.findAllWhere(Book.class,
        condition -> condition.addInEnums("TYPE", DocumentType.ARTICLE, DocumentType.BOOK))) {
      BookExportFiles bookExportFiles = new BookExportFiles(book).load();
      // Books with no export files are skipped, so no transaction is opened for them.
      if (!bookExportFiles.getExportFiles().isEmpty()) {
        TransactionManager.runInTransaction(() -> counter.addAndGet(bookExportFiles.deleteOldBookFiles()));
      }
    }

    command.output(String.format("The export files(%d) are removed.", counter.get()));
  }
}
