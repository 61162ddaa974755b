package com.zensario.book.controller;

import com.zensario.base.web.upload.FileCallback;
import com.zensario.book.domain.StaticFileStore;

import org.apache.commons.fileupload.FileItem;

/**
 * 정적 파일을 업로드 하는 콜백 핸들러
 */
final class StaticUploadHandler implements FileCallback {
    /** 파일을 저장하는 정적 파일 객체 */
  private StaticFileStore importer;

  /** 저장할 시스템 디렉토리 */
  private String target;

  /**
   * 업로드 핸들러 생성
   *
   * @param controller 컨트롤러
   * @param importer 파일 저장하는 저장소 객체
   * @param target 저장할 시스템 디렉토리
   */
  StaticUploadHandler(StaticController controller, StaticFileStore importer, String target) {
    // The controller argument is not kept.
    this.importer = importer;
    this.target = target;
  }

  @Override
  public final void onFile(FileItem item, String filename) {
    // Each file is passed to the store along with the directory fixed at construction.
    this.importer.saveUpload(item, filename, this.target);
  }
}
