/*
 * Lets administrators start a full chapter reindex and poll its progress, both keyed by path
 * segment 2.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.book.transfer.ChapterIndexer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/revision")
public class RevisionController extends BaseController {

	/**
	 * This map is shared by all requests and maps each key to its indexer. An entry is removed
	 * once a poll reads 100.
	 */
	private static Map progressByKey = Collections.synchronizedMap(new HashMap());

	public void page() {
		forward("/book/reset_revision.jsp");
	}

	@Secured(roles = { Role.ADMIN })
	public void resetAll() {
		String uname = getPathSegment(2);
		ChapterIndexer indexer = new ChapterIndexer();
		// The indexer is registered before reindexAll runs, so monitorProgress can find it under
		// the same key.
		progressByKey.put(uname, indexer);
		indexer.reindexAll();
	}

	@Secured(roles = { Role.ADMIN })
	public void monitorProgress() {
		String key = getPathSegment(2);
		ChapterIndexer in = (ChapterIndexer) progressByKey.get(key);
		// An unknown key reports 100, which ends polling even when no indexer is registered.
		int rate = in == null ? 100 : in.getProgress();
		response.addHeader("X-JSON", (new StringBuilder()).append("{\"rate\": ").append(rate).append("}").toString());
		if (rate == 100) {
			progressByKey.remove(key);
		}
	}

}
