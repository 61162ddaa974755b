/*
 * Handles each uploaded item for DriveController.upload. The item is first written to a randomly
 * named file beside the target location. Unknown types, and non-subtitle files sent in subtitle
 * mode, are reported and deleted. Accepted files get an Upload record with the same random id,
 * which becomes the path of the new, subtitle or replaced DriveFile. Segment 3 names the existing
 * drive file, and segment 4 "subtitles" selects subtitle mode.
 */
package com.zensario.drive.controller;

import com.zensario.base.domain.UploadType;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.upload.FileCallback;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.drive.domain.DriveFile;
import com.zensario.drive.domain.FileType;
import com.zensario.util.AppUtils;

import java.io.File;

import org.apache.commons.fileupload.FileItem;

/**
 * 上传处理器
 */
final class UploadHandler implements FileCallback {

	// ----------------------------------------成员属性---------------------------------------------------

	/**
	 * 控制器
	 */
	private DriveController controller;

	/**
	 * 上传器
	 */
	private FileUploader session;

	// ----------------------------------------构造函数---------------------------------------------------

	/**
	 * 构造器
	 *
	 * @param controller 控制器
	 * @param session    上传器
	 */
	UploadHandler(DriveController controller, FileUploader session) {
		this.controller = controller;
		this.session = session;
	}

	// ----------------------------------------public业务方法---------------------------------------------------

	@Override
	public final void onFile(FileItem item, String fieldName) throws Exception {
		File file = Upload.setValue(item.getName());

		// One id ties together the stored file name, the Upload id and the DriveFile path.
		String id = AppUtils.randomHexToken();
		File tempFile = new File(file.getParentFile(), id);
		item.write(tempFile);

		try {
			FileType fileType;
            // 判断是否支持的格式
			if ((fileType = FileType.fromFileName(file.getName())) == FileType.UNKNOWN) {
			    // 不支持的格式，给提示并移除遗留文件
				session.sendMessage(I18n.getText("label.unsupported_drive_file_format"));
				// A rejected upload only sends a message and removes the stored file; no exception
				// is raised.
				tempFile.delete();
		    // 请求参数是：字幕，但却不是字幕文件，也给提示并移除遗留文件
			} else if ("subtitles".equals(controller.pathSegment(4)) && !fileType.isSubtitle()) {
				session.sendMessage(I18n.getText("label.unsupported_subtitles_format"));
				tempFile.delete();
			} else {
                // 格式没问题，创建上传记录
				Upload upload = new Upload(id, file, false);
				upload.setId(id);
				upload.setSize(item.getSize());
				upload.setType(UploadType.DRIVE);
				upload.setContentType(item.getContentType());
				upload.create();

                // 找不到对应的资料文件时，新建资料文件
				DriveFile driveFile = DriveFile.setValue(controller.pathSegment(3));
				// Without an existing drive file, a new record is made and subtitle mode is not
				// consulted. A subtitle uploaded this way becomes its own SRT or SMI row, which
				// the listing hides.
				if (driveFile == null) {
					driveFile = new DriveFile();
					driveFile.setName(file.getName());
					driveFile.setPath(upload.getId());
					driveFile.setType(fileType);
					driveFile.save2();
					return;
                } 
                
                // 上传字幕时，新建或替换字幕文件
                if ("subtitles".equals(controller.pathSegment(4))) {
					DriveFile subtitles = driveFile.getSubtitles();
					if (subtitles == null) {
						subtitles = new DriveFile();
						// A new subtitle is linked to its video through PARENT_ID.
						subtitles.setAttribute("PARENT_ID", driveFile.getId());
					} else {
					    // 已存在字幕时，删除原有的上传文件
						Upload temp = subtitles.getUpload();
						if (temp != null) {
							// The previous upload's files are deleted before the record is
							// repointed, so a replacement does not leave the old content stored.
							temp.deleteFiles(true);
						}
					}
					subtitles.setName(file.getName());
					subtitles.setType(fileType);
					subtitles.setPath(upload.getId());
					subtitles.save2();
				} else {
					// 替换资料文件原有的上传文件
					Upload temp = driveFile.getUpload();
					if (temp != null) {
						temp.deleteFiles(true);
					}
					driveFile.setPath(upload.getId());
					driveFile.setType(fileType);
					driveFile.save2();
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
