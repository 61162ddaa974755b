/*
 * Makes sure a saved book keeps a usable owner. The book's owner controls are gathered, and when
 * none of them names a valid accessor, the current request user is granted ownership as the
 * default.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.AccessorType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 执行文档持有人约束
 * 
 */
public final class BookOwnershipEnforcer {

	private Book book;

	/**
	 * 建立 BookOwnershipEnforcer 实例
	 * 
	 * @param book
	 *            文档
	 */
	public BookOwnershipEnforcer(Book book) {
		// Only persistent books are accepted, since the controls are looked up by the book id.
		if (book == null || !book.isPersistent()) {
			throw new IllegalArgumentException();
		}
		this.book = book;
	}

	/**
	 * 检查 Book 的持有人，如果持有人访问字符串为空或无用，则取默认持有人
	 */
	public final void enforceOwner() {
		List<AccessControl> accesses;
		Condition condition = new Condition();
		condition.addEqual("SUBJECT", book.getId());
		condition.addEqual("TYPE", AccessControlType.BOOK_OWNER);
		accesses = ModelDao.findAllWhere(AccessControl.class, condition);

		String accessor;
		Set<String> accessorSet = new HashSet<>();
		for (AccessControl access : accesses) {
			// Blank accessors are ignored, and the set drops duplicates.
			if (StringUtils.isNotBlank(accessor = access.getAccessor())) {
				accessorSet.add(accessor);
			}
		}

		if (accessorSet.isEmpty()) {
			assignDefaultOwner();
		} else if (accessorSet.size() == 1 && accessorSet.contains(AccessorType.PROJECT_MEMBERS.toString())) {
			String projectId = (String) book.getValue("PROJECT_ID");
			if (projectId == null || ModelDao.findById(Project.class, projectId) == null) {
				assignDefaultOwner();
			}
		} else {
			boolean valid = false;
			// With mixed accessors the project-members entry is skipped, so at least one other
			// accessor must resolve to an existing user or group; for example, project members
			// plus a deleted user gets the default owner.
			for (String item : accessorSet) {
				if (item.equals(AccessorType.PROJECT_MEMBERS.toString())) {
					continue;
				}

				if (ModelDao.findById(User.class, item) != null || ModelDao.findById(Group.class, item) != null) {
					valid = true;
					break;
				}
			}
			if (!valid) {
				assignDefaultOwner();
			}
		}
	}

	/**
	 * 设置默认持有人
	 */
	private void assignDefaultOwner() {
		AccessControls.createControl(AccessControlType.BOOK_OWNER, book, RequestContext.getCurrentUser());
	}
}
