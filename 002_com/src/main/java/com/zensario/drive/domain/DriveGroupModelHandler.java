/*
 * Supplies a group's selectable children as label/value pairs of file name and record id, taken
 * from every stored DriveFile whose resolved path ends in "mp4".
 */
package com.zensario.drive.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.wp.component.LabelValue;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DriveGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List getChildren() {
		List r = new ArrayList();

		List fileList = ModelDao.findAll(DriveFile.class);
		for (Iterator iter = fileList.iterator(); iter.hasNext();) {
			DriveFile entry = (DriveFile) iter.next();

			String s = entry.getPath();
			// The check is case-sensitive and runs on getPath, so an upload-backed record counts
			// through its canonical path, while an unresolved one ("N/A") never does.
			if (s != null && s.endsWith("mp4")) {
				r.add(new LabelValue(entry.getName(), entry.getId()));
			}
		}

		return r;
	}

}
