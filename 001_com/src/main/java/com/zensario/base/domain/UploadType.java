/*
 * Kinds of upload. Upload treats null as BOOK and gives FILE and STYLE extra handling.
 */
package com.zensario.base.domain;

public enum UploadType {
    BOOK, 
    CUSTOMER, 
    COMMENT, 
    DRIVE, 
    FILE, 
    TASK, 
    STYLE, 
    VISUAL,
    WEB_PAGE, 
    CLIP_POSTER, 
    INLINE_IMAGE;
}
