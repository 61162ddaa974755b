/*
 * Creates an upload record for clipboard content and returns its id to the client in an X-JSON
 * response header rather than in the body.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.ModuleType;
import com.zensario.base.domain.Upload;
import com.zensario.base.web.upload.UploadCreator;

import org.apache.commons.lang3.StringUtils;

/**
 * 剪贴板的处理
 */
@Route(path = "/clipboard")
public class ClipboardController extends BaseController {

    @Override
    public void load() {
        String module = getParameter("type");
        // A missing or blank type defaults to BOOK. Any other value is upper-cased and must name a
        // ModuleType constant, or valueOf throws.
        Upload upload = new UploadCreator().create(
                StringUtils.isBlank(module) ? ModuleType.BOOK : ModuleType.valueOf(module.toUpperCase()),
                getParameter("t")
        );

        response.addHeader("X-JSON", String.format("{\"id\": \"%s\"}", upload.getId()));
    }

}
