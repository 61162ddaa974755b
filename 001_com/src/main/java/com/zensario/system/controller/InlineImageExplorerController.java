/*
 * Runs the inline image explorer for editors and writers, managing INLINE_IMAGE uploads placed in
 * inline image directories. load renders the explorer shell with an empty image panel whose
 * context menu offers removal, and getImages fills one directory's panel with full-size image
 * tiles. Moving an image into a directory also marks it INLINE_IMAGE, and removing it turns it
 * back into a BOOK upload with no directory instead of deleting its files. Upload and progress
 * calls share the token in path segment 2.
 */
package com.zensario.system.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.html.MenuBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIDirectoryExplorer;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;
import com.zensario.project.ProjectType;
import com.zensario.resource.directory.DirectoryService;

import java.util.logging.Logger;

@Route(path = "/inline_image_explorer")
public class InlineImageExplorerController extends RequestController {
  private Logger logger = Logger.getLogger(InlineImageExplorerController.class.getName());

  @Override
  @AccessControl2(roles = {Role.EDITOR, Role.WRITER})
  public void load() {
    write(
        new UIDirectoryExplorer(ProjectType.INLINE_IMAGE_DIRECTORY, "photo_library")
            .configure(explorer -> {
              // The header is given its own text key, which the file and image explorers do not
              // set.
              explorer.setHeaderText("image_from_the_book");
              explorer.addHeaderItem("upload", "/inline_image_explorer/upload", UI.UPLOAD);
              MenuBuilder menu = new MenuBuilder();
              // The menu holds only a remove item; there is no view entry as in the image
              // explorer.
              menu.addLabeledItem("remove_image", I18n.translateCurrent("label.remove"));
              explorer.addExplorerContent(new UIAny().withHtml(html -> {
                html.openTag("div", "class", "image_panel", "data-context-menu-json",
                    menu.getJson());
                html.openTag("/div");
              }));
              explorer.addScript("new InlineImageExplorer();");
            }));
  }

  @NoTransaction
  @AccessControl2(roles = {Role.EDITOR, Role.WRITER})
  public void setDirectory() {
    // Segment 3 names the target directory and segment 2 the image; a missing or non-editable
    // image is left unchanged.
    DirectoryService.withDirectory(getPathSegment(3), directory -> {
      Upload image;
      if ((image = ModelDao.findById(Upload.class, getPathSegment(2))) != null
          && DirectoryService.canEdit(image)) {
        // The type is set along with the directory, so an upload of another type dropped here
        // becomes an inline image and appears in getImages.
        image.setType(UploadType.INLINE_IMAGE);
        image.setAttribute("R_DIRECTORY_ID", directory.getId());
        image.save();
      }
    });
  }

  @AccessControl2(roles = {Role.EDITOR, Role.WRITER})
  public void getImages() {
    Project directory;
    // An unknown directory id yields 404.
    if ((directory = DirectoryService.getDirectory(getPathSegment(2))) == null) {
      sendNotFound();
    } else {
      write(new UIAny().withHtml(html -> {
        html.openTag("div", "class", "image_list");
        User writer = getUser();
        boolean canManage = DirectoryService.canManage(directory);
        for (Upload image : DirectoryService.listModels(Upload.class, directory,
            (condition) -> {
              // Only INLINE_IMAGE uploads are listed, matching the type set by setDirectory and
              // importImages.
              condition.addEqual("R_TYPE", UploadType.INLINE_IMAGE);
            })) {
          // A tile is draggable when the user manages the directory or created the image; other
          // tiles get no draggable attribute and no menu handle.
          boolean draggable = canManage || writer.getUserid().equals(image.getCreator());
          html.openTag("div", "title", image.getName(), "data-id", image.getId(),
              "draggable", draggable ? "true" : null);
          // The tile loads the full image from the same /r/image/get/ URL form that
          // ImportInlineImageController looks for in chapter text.
          html.emptyTag("img", "src", "/r/image/get/" + image.getId());
          if (draggable) {
            html.openTag("span", "class", "more_vertical", "data-id", image.getId())
                .openTag("/span");
          }
          html.openTag("/div");
        }
        html.openTag("/div");
      }));
    }
  }

  @NoTransaction
  @AccessControl2(roles = {Role.EDITOR, Role.WRITER})
  public void remove() {
    Upload image;
    if ((image = ModelDao.findById(Upload.class, getPathSegment(2))) == null) {
      // An unknown id yields 404; an image that fails canEdit is left unchanged with no error
      // status.
      sendNotFound();
    } else if (DirectoryService.canEdit(image)) {
      // Removal detaches rather than deletes: the upload becomes BOOK type with no directory, so
      // it drops out of every inline image listing while its stored files remain.
      image.setType(UploadType.BOOK);
      image.setAttribute("R_DIRECTORY_ID", null);
      image.save();
      logger.info("inline_image_file(" + image.getId() + " " + image.getName()
          + ")_dettached_by_" + getUser().getUserid());
    }
  }

  @NoTransaction
  @AccessControl2(roles = {Role.EDITOR, Role.WRITER})
  public void upload() {
    String token = getPathSegment(2);
    // Uploaded files are handed to InlineImageUploadHandler, with the token from segment 2 shared
    // with monitorProgress.
    new FileUploader(getPathSegment(2), request).handleFiles(
        new InlineImageUploadHandler(this, token));
  }

  @AccessControl2(roles = {Role.EDITOR, Role.WRITER})
  public void monitorProgress() {
    // Reports progress for the upload token in segment 2.
    FileUploader.writeProgress(getPathSegment(2), response);
  }
}
