/*
 * Answers with a random hex token from AppUtils as UTF-8 plain text.
 */
package com.zensario.base.controller;

import com.zensario.util.AppUtils;

@Route(path = "/uuid")
public class UuidController extends RequestController {
    @Override
    public void load() {
        response.setContentType("text/plain; charset=UTF-8");
        writeText(AppUtils.randomHexToken());
    }
}
