/*
 * Returns a small HTML page whose title is the session token from AppUtils and whose body shows
 * LicenseCodec.machineCode() in monospace, written as one string.
 */
package com.zensario.base.controller;

import com.zensario.base.tool.security.LicenseCodec;
import com.zensario.util.AppUtils;

@Route( path = "/get_server_id" )
@RuntimeMarker
public class GetServerIdController extends RequestController
{
	@Override
	public void load()
	{
		writeText(new StringBuilder("<!DOCTYPE html><html><head>")
				        .append("<meta charset=UTF-8 />")
				        .append("<title>").append(AppUtils.getSessionToken()).append("</title>")
				        .append("<body><code style=\"font-family: Consolas, monospace; font-size: 12px;\">")
				        .append(LicenseCodec.machineCode())
				        .append("</code>").toString());
	}
	

}
