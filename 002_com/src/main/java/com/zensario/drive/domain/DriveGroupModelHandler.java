package com.zensario.drive.domain;

import com.zensario.base.domain.AbstractGroupModelHandler;
import com.zensario.base.domain.LabelOption;
import com.zensario.model.EntityDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DriveGroupModelHandler extends AbstractGroupModelHandler {

	@Override
	public final List getChildren() {
		List r = new ArrayList();

		List fileList = EntityDao.findAll(DriveFile.class);
		for (Iterator iter = fileList.iterator(); iter.hasNext();) {
			DriveFile entry = (DriveFile) iter.next();

			String s = entry.getPath();
			if (s != null && s.endsWith("mp4")) {
				r.add(new LabelOption(entry.getName(), entry.getId()));
			}
		}

		return r;
	}

}
