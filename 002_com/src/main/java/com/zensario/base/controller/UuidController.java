/*
 * Serves a fresh random hex token as UTF-8 plain text through the load action at /uuid.
 */
package com.zensario.base.controller;

import com.zensario.util.AppEnvironment;

@Route(path = "/uuid")
public class UuidController extends BaseController
{
	@Override
	public void load()
	{
		response.setContentType("text/plain; charset=UTF-8");
		writeText(AppEnvironment.randomHexToken());
	}
}
