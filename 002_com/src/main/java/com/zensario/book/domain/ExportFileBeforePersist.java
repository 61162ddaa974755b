/*
 * Model visitor that casts the visited model to ExportFile and runs its create hook, which may
 * apply DRM.
 */
package com.zensario.book.domain;

import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class ExportFileBeforePersist implements ModelVisitor {

   @Override
   public final void visit(Model model) {
      ExportFile exportFile = (ExportFile) model;

      exportFile.applyCreateHook();
   }
}
