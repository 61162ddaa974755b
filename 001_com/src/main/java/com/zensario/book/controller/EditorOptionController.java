/*
 * Reads and saves the option settings stored in a chapter element's CONFIG attribute.
 * getElementOption sends the current options and the alias as JSON in an X-JSON header, then
 * forwards to the option page. save validates and applies the alias and every posted parameter to
 * one element while holding that element's lock. saveAll writes export_exclude, and rule when
 * enabled, onto every listed element under one lock. Both save paths fill a BatchUpdateEdit with
 * an undo copy loaded before the change and a separately loaded redo copy that is then changed;
 * they notify the chapter and record the edit.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;
import com.zensario.book.domain.AliasValidator;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ElementConfigs;
import com.zensario.book.editor.undo.BatchUpdateEdit;
import com.zensario.book.editor.undo.EditHistoryRegistry;
import com.zensario.model.ModelDao;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/editor_option")
public class EditorOptionController extends RequestController {

	@AccessControl2(roles = Role.WRITER)
	public void getElementOption() {
		String elementId = getPathSegment(2);
		// A blank id skips the header, and the option page is still forwarded.
		if (StringUtils.isNotBlank(elementId)) {
			ChapterElement element = ModelDao.findById(ChapterElement.class,
                    elementId);
			if (element == null) {
				AppHelper.sendElementRemoved(response);
				return;
			}
			String config = (String) element.getAttribute("CONFIG");
			if (StringUtils.isNotBlank(config)) {
				StringBuilder sb = new StringBuilder();
				// CONFIG is stored without outer braces. Wrapping it in "{...}" lets
				// AttributeParser read it as a single attribute map, and the alias is then added
				// to that map.
				sb.append("{").append(config).append("}");
				AttributeParser parser = new AttributeParser();
				AttributeMap attributeMap = parser.parse(sb.toString());
				attributeMap.putAttribute("alias", element.getAlias());
				response.addHeader("X-JSON", attributeMap.toString());
			}else if (element.hasAlias()) {
				AttributeMap attributeMap = new AttributeMap("alias",element.getAlias());
				response.addHeader("X-JSON", attributeMap.toString());
			}
		}
		forward("/book/editor_task_element_option.jsp");
	}

	/**
	 * Access is checked inside the method through requireElementAccess, not by an AccessControl2
	 * annotation.
	 */
	@NoTransaction
	public void save() {
		ChapterElement element = ModelDao.findById(ChapterElement.class, getPathSegment(2));
		if (element == null) {
			AppHelper.sendElementRemoved(response);
			return;
		}
		
		EditorAccessHandler accessHandler = new EditorAccessHandler();
		accessHandler.requireElementAccess(new ChapterElement[] {element});
		// The alias is set on the loaded element before validation, so the validator checks the
		// new value against the rest of the book.
		element.setAlias(getParameter("alias"));
		Book book = element.getChapter().getBook();
		MessageMap messages = new MessageMap();
		
		new AliasValidator(book).validate(messages,element);

		// When the alias is rejected, the response carries the illegal_alias code with the alias
		// message. Nothing is saved and no lock is taken.
		if (!messages.isEmpty()) {
			response.addHeader("X-JSON", new AttributeMap("code","illegal_alias", "message", messages.getMessage("alias")).toString());			
			return;
		}		
		
		// The element lock makes concurrent saves of the same element run one after another. The
		// finally block releases it even if a step throws.
		Lock lock = EditorLocks.lockForElement(element);
		lock.lock();
		try { 
			BatchUpdateEdit edit = new BatchUpdateEdit();
			edit.addUndoElement(element);
			// A second copy is loaded so that the changes go onto an object separate from the one
			// already held as the undo state.
			ChapterElement updateElement = ModelDao.findById(ChapterElement.class,getPathSegment(2));
			
			edit.addRedoElement(updateElement);
			
			Map<String,String> configs = new HashMap<String,String>();
			
			@SuppressWarnings("unchecked")
			Enumeration<String> paramNames = request.getParameterNames();
			while (paramNames.hasMoreElements()) {
				String next = paramNames.nextElement();
				// Several checked boxes arrive as separate values, and getParameter would return
				// only one of them. Values "pdf" and "epub" are joined into "pdf,epub". With no
				// boxes checked, null is stored.
				if ("export_exclude".equals(next)) {
					// handle multiple check boxes
					String[] values = request.getParameterValues("export_exclude");
					configs.put(next,values == null ? null : StringUtils.join(values,","));
				} else {
					configs.put(next,getParameter(next));
				}
			}
			
			new ElementConfigs().applyOptions(updateElement,configs);
			updateElement.save();
			updateElement.getChapter().saveAndNotify();
			// The response body is the element's HTML after applyPreSaveAnnotation.
			writeText(updateElement.applyPreSaveAnnotation());
			// The edit is recorded only after the save succeeds, while the lock is still held.
			EditHistoryRegistry.getInstance().record(edit,request);
		} finally {
			lock.unlock();
		}
 	}

    @NoTransaction
    public void saveAll() {
        // Read once, then applied the same way to every listed element.
        String[] exportExclude = request.getParameterValues("export_exclude");
        EditorAccessHandler accessHandler = new EditorAccessHandler();
        // One lock, keyed by path segment 2, covers the whole batch instead of a lock per element.
        Lock lock = EditorLocks.getLock(getPathSegment(2));
        lock.lock();
        try {
            BatchUpdateEdit edit = new BatchUpdateEdit();
            Chapter chapter = null;
            for (String id : request.getParameterValues("id")) {
                ChapterElement element = ModelDao.findById(ChapterElement.class, id);
                // Ids that no longer match an element are skipped, and access is checked for each
                // remaining element.
                if (element == null) continue;
                accessHandler.requireElementAccess(new ChapterElement[] {element});
                edit.addUndoElement(element);
                ChapterElement updateElement = ModelDao.findById(ChapterElement.class, id);
                edit.addRedoElement(updateElement);

                // The existing config is parsed, so all other keys are kept and only
                // export_exclude and rule are replaced.
                AttributeMap attrMap = ElementConfigs.parseConfig(updateElement);
	            attrMap.putAttribute("export_exclude", exportExclude == null ? null : StringUtils.join(exportExclude,","));
	            // The rule is written only when the rule-filter setting is on. Otherwise the
	            // element's stored rule stays unchanged.
	            if (SystemSettings.supportRuleFilter.isTrue())
	                attrMap.putAttribute("rule", getParameter("rule"));
                updateElement.setAttribute("CONFIG",attrMap.joinAttributes());
                updateElement.save();

                // The chapter is taken from the first element saved and notified once after the
                // loop. If no element was found, no chapter is notified.
                if (chapter == null)
                    chapter = updateElement.getChapter();
            }

            if (chapter != null)
                chapter.saveAndNotify();
            EditHistoryRegistry.getInstance().record(edit,request);
        } finally {
            lock.unlock();
        }
    }

}
