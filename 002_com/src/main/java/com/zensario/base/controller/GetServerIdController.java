/*
 * Writes a small HTML page that shows this machine's licence code in a monospace block, with the
 * session token from AppUtils as the page title.
 */
package com.zensario.base.controller;

import com.zensario.base.tool.license.LicenseCodec;
import com.zensario.util.AppUtils;

@Route(path = "/get_server_id")
@RuntimeMarker
public class GetServerIdController extends RequestController {

    /**
     * 得到本机id表示
     */
    @Override
    public void load() {
        writeText(new StringBuilder().
                append("<!DOCTYPE html><html><head><meta charset=UTF-8 /><title>").
                append(AppUtils.getSessionToken()).
                append("</title><body><code style=\"font-family: Consolas, monospace; font-size: 12px;\">").
                append(LicenseCodec.getMachineCode()).
                append("</code>").toString());
    }

}
