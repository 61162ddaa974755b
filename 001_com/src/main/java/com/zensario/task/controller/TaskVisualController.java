/*
 * Stores an image produced on the client and splices the new upload id into the description of a
 * task or an answer. It also returns the JSON scene kept for an upload. save reads its input from
 * request parameters when d is present and from the JSON body otherwise. It then replaces the old
 * id in the description of the task or, failing that, the answer named by editable. get returns
 * the stored visual or, when there is none, a one-image scene built from the image size.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.upload.ImageUploadService;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Answer;
import com.zensario.task.domain.Task;

import org.apache.commons.lang3.StringUtils;

@Route("/task_visual")
public class TaskVisualController extends RequestController {
	/**
	 * save data.
	 */
	@NoTransaction
	public void save() {
		var json = getJsonObject();

		Upload upload;
		// A non-blank d selects the parameter form, which uses t, d and a bounding box of min_x,
		// min_y, max_x and max_y as doubles. Otherwise the whole JSON body describes the upload.
		if (StringUtils.isNotBlank(getParameter("d"))) {
			upload = new ImageUploadService().createUpload(UploadType.TASK, getParameter("t"), getParameter("d"), getDouble("min_x"), getDouble("min_y"),
					getDouble("max_x"), getDouble("max_y"));
		} else {
			upload = new ImageUploadService().createUpload(UploadType.TASK, json);
		}

		// id and editable come from parameters only when the id parameter is present; otherwise
		// both come from the body.
		var id = getParameter("id");
		var resource = getParameter("editable");
		if (id == null) {
			id = json.getString("id");
			resource = json.getString("editable");
		}

		// editable is tried first as a task id and then as an answer id. A task match returns here
		// even when its description is blank.
		var task = ModelDao.findById(Task.class, resource);
		if (task != null) {
			var description = task.getDescription();
			if (StringUtils.isNotBlank(description)) {
				// replace swaps every occurrence; for example, a description containing 'old'
				// twice, with id 'old', ends with both occurrences set to the new upload id.
				task.setDescription(description.replace(id, upload.getId()));
				task.save();

				// The updated description is sent back wrapped in a div; nothing is written when
				// the description was blank.
				writeText(new StringBuilder("<div>").append(task.getDescription()).append("</div>").toString());
			}

			return;
		}

		var answer = ModelDao.findById(Answer.class, resource);
		if (answer != null) {
			var description = answer.getDescription();
			if (StringUtils.isNotBlank(description)) {
				answer.setDescription(description.replace(id, upload.getId()));
				answer.save();

				writeText(new StringBuilder("<div>").append(answer.getDescription()).append("</div>").toString());
			}
		}
	}

	/**
	 * get visual data.
	 */
	public void get() {
		response.setContentType("application/json; charset=UTF-8");

		var upload = ModelDao.findById(Upload.class, getPathSegment(2));
		if (upload == null) {
			sendNotFound();
			return;
		}
		var content = upload.getVisual();
		if (StringUtils.isBlank(content)) {
			var size = upload.getImageSize();
			var width = size[0];
			var height = size[1];

			// The default scene is the image enlarged by 100 on each axis, holding one image
			// object at point [20, 20, width+20, height+20]. For example, a 300x200 image gives
			// width 400, height 300 and point [20, 20, 320, 220].
			content = String.format(new StringBuilder("{\"width\": %d, \"height\": %d, ").append("\"count\": 1, ")
					.append("\"objects\": [").append("{\"type\": \"image\", \"image\": \"").append(getPathSegment(2))
					.append("\", \"point\": [20, 20, %d, %d]}").append("]}").toString(), width + 100, height + 100, width + 20, height + 20);
		}

		writeText(content);
	}
}
