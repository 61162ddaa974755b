/*
 * Serves the image explorer for writers, which handles STYLE uploads placed in image directories.
 * load renders the explorer shell with an empty image panel that carries its context menu as JSON,
 * and getImages fills a directory's panel with thumbnail tiles. setDirectory, remove, upload and
 * monitorProgress follow the same path-segment conventions as the file explorer: segment 2 holds
 * the upload id or upload token, and segment 3 holds the target directory.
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

@Route(path = "/image_explorer")
public class ImageExplorerController extends RequestController {
  private Logger logger = Logger.getLogger(ImageExplorerController.class.getName());

  @Override
  @AccessControl2(roles = Role.WRITER)
  public void load() {
    write(
        new UIDirectoryExplorer(ProjectType.IMAGE_DIRECTORY,
            "insert_photo").configure(explorer -> {
              explorer.addHeaderItem("upload", "/image_explorer/upload",
                  UI.UPLOAD);
              // The menu is serialized into the panel's data-context-menu-json attribute, so both
              // items are defined once for the whole panel.
              MenuBuilder menu = new MenuBuilder();
              menu.addLabeledItem("view_image",
                  I18n.translateCurrent("label.view"));
              menu.addLabeledItem("remove_image",
                  I18n.translateCurrent("label.remove"));
              explorer.addExplorerContent(new UIAny().withHtml(html -> {
                html.openTag("div", "class", "image_panel", "data-context-menu-json",
                    menu.getJson());
                html.openTag("/div");
              }));
              explorer.addScript("new ImageExplorer();");
            }));
  }

  @NoTransaction
  @AccessControl2(roles = Role.WRITER)
  public void setDirectory() {
    // The image moves only if it exists and canEdit allows it; a failed check leaves it in place
    // without an error response.
    DirectoryService.withDirectory(getPathSegment(3), directory -> {
      Upload image;
      if ((image = ModelDao.findById(Upload.class, getPathSegment(2))) != null
          && DirectoryService.canEdit(image)) {
        image.setAttribute("R_DIRECTORY_ID", directory.getId());
        image.save();
      }
    });
  }

  @AccessControl2(roles = Role.WRITER)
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
              // Only STYLE uploads are listed; no sort order is passed here, unlike the file
              // table.
              condition.addEqual("R_TYPE", UploadType.STYLE);
            })) {
          // A tile is draggable when the user manages the directory or created the image;
          // otherwise the draggable attribute is passed as null.
          boolean draggable = canManage || writer.getUserid().equals(image.getCreator());
          html.openTag("div", "title", image.getName(), "data-id", image.getId(),
              "draggable", draggable ? "true" : null);
          // Tiles use the thumbnail URL, while the inline image explorer loads the full image.
          html.emptyTag("img", "src", "/r/image/thumbnail/" + image.getId());
          // The more_vertical handle, carrying the image id, is rendered only on draggable tiles,
          // so non-owners get no per-image menu trigger.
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

  @AccessControl2(roles = Role.WRITER)
  public void remove() {
    Upload file;
    if ((file = ModelDao.findById(Upload.class, getPathSegment(2))) == null) {
      sendNotFound();
    } else if (DirectoryService.canEdit(file)) {
      file.deleteFiles(true);
      logger.info("file(" + file.getId() + " " + file.getName() + ")_removed_by_"
          + getUser().getUserid());
    }
  }

  @AccessControl2(roles = Role.WRITER)
  public void upload() {
    String token = getPathSegment(2);
    // Uploaded files are handed to StyleUploadHandler, with the token from segment 2 shared with
    // monitorProgress.
    new FileUploader(getPathSegment(2), request).handleFiles(
        new StyleUploadHandler(this, token));
  }

  @AccessControl2(roles = Role.WRITER)
  public void monitorProgress() {
    FileUploader.writeProgress(getPathSegment(2), response);
  }
}
