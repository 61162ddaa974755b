/*
 * Persistent record of one exported file (PDF, EPUB, Word or zipped HTML) tied to a reference id.
 * Factories give each record a random hex id and a path under a date directory, named by that id
 * plus the format's extension. getFile resolves the path against the directory configured for the
 * format. ExportFileBeforePersist calls applyCreateHook, which may pass the file through a DRM
 * class loaded by name and repoint the path to its output.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AppSettings;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;
import com.zensario.util.CalendarDate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Logger;

public class ExportFile extends VersionedModel {
   private static final long serialVersionUID = -6215985077884694077L;

   private Logger log = Logger.getLogger(ExportFile.class.getName());

   private OutputFormat type;
   private String reference;
   private String path;
   /**
    * Set only when the caller asked for DRM and the configured DRM implementation also reports
    * itself enabled.
    */
   private boolean enableDrm;


   public static boolean existsFor(String reference, OutputFormat type) {
      WhereCondition where = new WhereCondition();
      where.equalTo("REFERENCE", reference);
      where.equalTo("TYPE", type);

      // Any number of matching rows counts as existing; duplicates are not rejected.
      List exportFileList = EntityDao.findByCondition(ExportFile.class, where);
      if (!exportFileList.isEmpty()) {
         return true;
      }

      return false;
   }


   public static ExportFile findFor(String reference, OutputFormat type) {
      WhereCondition where = new WhereCondition();
      where.equalTo("REFERENCE", reference);
      where.equalTo("TYPE", type);

      List exportFileList = EntityDao.findByCondition(ExportFile.class, where);
      if (exportFileList.isEmpty()) {
         return null;
      }

      // When several rows match, the first one returned by the query wins.
      return (ExportFile) exportFileList.get(0);
   }



   public static ExportFile createPdf(String reference, boolean enableDrm) {
      ExportFile exportFile = new ExportFile();
      exportFile.setId(AppEnvironment.randomHexToken());
      
      exportFile.type = OutputFormat.PDF;
      exportFile.reference = reference;
      // The id doubles as the file name, e.g. id "3fa9" gives "<date directory>/3fa9.pdf". The
      // file itself is not created here.
      exportFile.path = CalendarDate.getDateDirectory() + "/" + exportFile.getId() + ".pdf";
      exportFile.enableDrm = enableDrm && AppSettings.drmImpl.isEnabled();

      return exportFile;
   }


   public static ExportFile createEpub(String reference, boolean enableDrm) {
      ExportFile exportFile = new ExportFile();
      exportFile.setId(AppEnvironment.randomHexToken());
      
      exportFile.type = OutputFormat.EPUB;
      exportFile.reference = reference;
      exportFile.path = CalendarDate.getDateDirectory() + "/" + exportFile.getId() + ".epub";
      exportFile.enableDrm = enableDrm && AppSettings.drmImpl.isEnabled();

      return exportFile;
   }


   public static ExportFile createWord(String reference, boolean enableDrm) {
      ExportFile exportFile = new ExportFile();
      exportFile.setId(AppEnvironment.randomHexToken());
      
      exportFile.type = OutputFormat.WORD;
      exportFile.reference = reference;
      exportFile.path = CalendarDate.getDateDirectory() + "/" + exportFile.getId() + ".docx";
      exportFile.enableDrm = enableDrm && AppSettings.drmImpl.isEnabled();

      return exportFile;
   }


   public static ExportFile createHtml(String reference, boolean enableDrm) {
      ExportFile exportFile = new ExportFile();
      exportFile.setId(AppEnvironment.randomHexToken());
      
      exportFile.type = OutputFormat.HTML;
      exportFile.reference = reference;
      // The HTML export is stored as an archive, so its path and download name both end in ".zip".
      exportFile.path = CalendarDate.getDateDirectory() + "/" + exportFile.getId() + ".zip";
      exportFile.enableDrm = enableDrm && AppSettings.drmImpl.isEnabled();

      return exportFile;
   }


   public File getFile() {
      File file = null;
      
      if (type == OutputFormat.EPUB) {
         file = new File(AppSettings.epubDir.getDirectory(), path);
      } else if (type == OutputFormat.PDF) {
         file = new File(AppSettings.pdfDir.getDirectory(), path);
      } else if (type == OutputFormat.WORD) {
         file = new File(AppSettings.wordDir.getDirectory(), path);
      } else if (type == OutputFormat.HTML) {
         file = new File(AppSettings.htmlDir.getDirectory(), path);
      }

      // Creating missing parent directories here lets callers write to the returned file directly,
      // so every call may touch the file system.
      File dir = file.getParentFile();
      if (!dir.exists()) dir.mkdirs();

      return file;
   }


   public String getFileName() {
      StringBuilder sb = new StringBuilder();

      // The reference may name a chapter, a book or a publishing, tried in that order. For a
      // publishing, the name of its book is used.
      Chapter chapter = (Chapter) EntityDao.findFirstById(Chapter.class, reference); 
      if (chapter != null) {
         sb.append(chapter.getTitle());
      } else {
         Book book = (Book) EntityDao.findFirstById(Book.class, reference);
         if (book == null) {
            Publishing publishing = (Publishing) EntityDao.findFirstById(Publishing.class, reference);
            String bookId = publishing.getBookId();
            book = (Book) EntityDao.findFirstById(Book.class, bookId);
         }
         sb.append(book.getName());
      }

      if (type == OutputFormat.PDF) {
         sb.append(".pdf");
      } else if (type == OutputFormat.EPUB) {
         sb.append(".epub");
      } else if (type == OutputFormat.WORD) {
         sb.append(".docx");
      } else if (type == OutputFormat.HTML) {
         sb.append(".zip");
      }

      return sb.toString();
   }


   /**
    * Reports the current length of the file on disk; java.io.File.length gives 0 when the file
    * does not exist.
    */
   public Long getSize() {
      return getFile().length();
   }


   /**
    * Does nothing unless DRM was enabled on this record and the exported file already exists on
    * disk.
    */
   final void applyCreateHook() {
      if (enableDrm) {
         File file = getFile();
         if (file.exists()) {
            try {
               // The lower-cased text of the type serves both as the temporary file's extension
               // and as the third argument to run.
               String extension = type.toString().toLowerCase();

               File tempFile = new File(file.getParent(), AppEnvironment.randomHexToken() + "." + extension);
               // The DRM class is loaded by the name held in the drmImpl setting. It needs a
               // public no-argument constructor and a public run(File, File, String) method.
               Class clazz = Class.forName(AppSettings.drmImpl.getValue());
               Object obj = clazz.newInstance();
               Method method = clazz.getMethod("run", new Class[] {File.class, File.class, String.class});

               Object result = method.invoke(obj, new Object[] {file, tempFile, extension});
               // A null result, or the source file itself, keeps the path unchanged. Any other
               // result rebuilds the path from the source's parent directory name and the returned
               // file's name, then deletes the source file.
               if (result != null && result != file) {
                  if (result == tempFile) {
                     this.path = file.getParentFile().getName() + "/" + tempFile.getName();
                     log.info("drm_applied_mode_01_" + path);
                  } else {
                     this.path = file.getParentFile().getName() + "/" + ((File)result).getName();
                     log.info("drm_applied_mode_02_" + path);
                  }
                  file.delete();
               }
            } catch (Exception e) {
               // The cause is wrapped when present, else the exception itself. For invocation
               // errors it is the exception thrown by run.
               throw new WrappedRuntimeException(e.getCause() != null ? e.getCause() : e);
            }
         }
      }
   }
}
