package com.zensario.base.web;

import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Outside production a script bundle is not built: its parts, the files named
 * &lt;bundle&gt;_... in web/resource/script, are loaded one by one in name order.
 */
public class ScriptResolver {

	private final File dir = new File(AppUtils.getAppHome(), "web/resource/script");

	public List<String> resolve(String... bundles) throws IOException {
		List<String> names = new ArrayList<>();
		for (File file : StyleResolver.parts(dir, ".js", bundles))
			names.add(file.getName());
		return names;
	}
}
