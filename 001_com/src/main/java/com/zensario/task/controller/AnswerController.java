/*
 * Serves JSON endpoints for answers on tasks: creating, editing, reading a description, deleting,
 * and attaching, detaching or downloading uploaded files. Path segment 2 carries the task or
 * answer id, and segment 3 carries the upload id for file operations. Write actions act only on
 * POST and are gated by Task.canView, Answer.isEditable or Answer.isRemovable. A refusal throws
 * IllegalAccessError, except in downloadFile, which sends an unauthorized response.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Answer;
import com.zensario.task.domain.AnswerType;
import com.zensario.task.domain.Task;

@Route(path = "/answer")
public class AnswerController extends RequestController {

    @NoTransaction
    public void create() {
        if (isPost()) {
            Task task = ModelDao.findById(Task.class, getPathSegment(2));
            // Any user who can view the task may add an answer to it.
            if (!task.canView(getUser())) {
                throw new IllegalAccessError();
            }
            Answer answer = new Answer();
            answer.setType(AnswerType.ANSWER);
            answer.setDescription(getJsonObject().getString("description"));
            task.addAnswer(answer);
            // The response is whatever applyPreSaveAnnotation returns for the newly added answer.
            writeJson(answer.applyPreSaveAnnotation());
        }
    }

    @NoTransaction
    public void update() {
        if (isPost()) {
            Answer answer = ModelDao.findById(Answer.class, getPathSegment(2));
            if (!answer.isEditable()) {
                throw new IllegalAccessError();
            }
            answer.setDescription(getJsonObject().getString("description"));
            answer.save();
            writeJson(answer.applyPreSaveAnnotation());
        }
    }

    public void getDescription() {
        Answer answer = ModelDao.findById(Answer.class, getPathSegment(2));
        if (!answer.isEditable()) {
            throw new IllegalAccessError();
        }
        writeJsonObject(json -> {
            json.put("description", answer.getDescription());
        });
    }

    @NoTransaction
    public void remove() {
        if (isPost()) {
            Answer answer = ModelDao.findById(Answer.class, getPathSegment(2));
            // An answer that is not removable is left alone, and no response body is written.
            if (answer.isRemovable()) {
                answer.delete();
            }
        }
    }

    @NoTransaction
    public void addFile() {
        // Unlike create and update, which ignore non-POST requests, the file endpoints reject
        // them.
        if (!isPost()) {
            throw new IllegalAccessError();
        }
        Answer answer = ModelDao.findById(Answer.class, getPathSegment(2));
        if (answer == null) {
            sendNotFound();
            return;
        }
        if (!answer.isEditable()) {
            throw new IllegalAccessError();
        }
        Upload upload = Upload.findById(getPathSegment(3));
        // An unknown upload id ends the request with no change and no response body.
        if (upload == null) {
            return;
        }
        answer.addUpload(upload);
        answer.save();
    }

    @NoTransaction
    public void removeFile() {
        if (!isPost()) {
            throw new IllegalAccessError();
        }
        Answer answer = ModelDao.findById(Answer.class, getPathSegment(2));
        if (answer == null) {
            sendNotFound();
            return;
        }
        if (!answer.isEditable()) {
            throw new IllegalAccessError();
        }
        Upload upload = Upload.findById(getPathSegment(3));
        if (upload == null) {
            return;
        }
        // Saves only when removeUpload reports that the upload was actually attached.
        if (answer.removeUpload(upload)) {
            answer.save();
        }
    }

    public void downloadFile() {
        Answer answer = ModelDao.findById(Answer.class, getPathSegment(2));
        if (answer == null) {
            sendNotFound();
            return;
        }
        // Downloading needs only view access to the task, not edit rights on the answer.
        if (!answer.getTask().canView(getUser())) {
            sendUnauthorized();
            return;
        }
        String fileid = getPathSegment(3);
        boolean found = false;
        JsonObject answerFiles = answer.getJson();
        // The requested upload id must be listed in the answer's "files" JSON array, so this URL
        // serves only files recorded on this answer. An answer with no "files" key refuses every
        // id.
        if (answerFiles.hasKey("files")) {
            for(JsonNode node: answerFiles.getArray("files").getItems()) {
                JsonObject file = (JsonObject)node;
                if (file.getString("id").equals(fileid)) {
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            throw new IllegalAccessError();
        }
        Upload upload = Upload.findById(fileid);
        if (upload == null) {
            sendNotFound();
            return;
        }
        sendUpload(upload);
    }
}
