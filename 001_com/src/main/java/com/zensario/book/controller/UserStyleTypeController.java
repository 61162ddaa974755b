/*
 * Manages user-defined style types for editors. create, changeName, sort and remove each write to
 * the model and then call UserStyleRegistry.loadStyles, so the registry's cache matches the stored
 * rows. remove also strips the deleted type's styles from every theme. validateKey answers through
 * an X-JSON response header rather than the body; no header means the key was not rejected.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.model.ModelDao;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/user_style_type")
public class UserStyleTypeController extends RequestController {

	@Override
	@AccessControl2(roles = Role.EDITOR)
	public void load() {
		forward("/book/theme_user_style_type.jsp");
	}

	@AccessControl2(roles = Role.EDITOR)
	@Transactional
	public void create() {
		// StyleType.valueOf throws for an unknown type code, and a missing type parameter throws
		// NullPointerException; either way the call aborts before insert.
		UserStyleType userStyleType = UserStyleType.create(getParameter("key"), getParameter("name"),
				StyleType.valueOf(getParameter("type").toUpperCase()));
		userStyleType.insert();
		// 重新加载缓存
		UserStyleRegistry.loadStyles();

		// Re-renders the listing page after the insert, so the response is the same page load
		// gives.
		load();
	}

	@AccessControl2(roles = Role.EDITOR)
	public void validateKey() {
		String styleKey = getPathSegment(2), styleTypeCode = getPathSegment(3);
		// A blank key ends with an empty response and no X-JSON header.
		if (StringUtils.isBlank(styleKey))
			return;
		if (!AppUtils.isIdentifier(styleKey)) { // 样式Key不符合标识符要求
			response.setHeader("X-JSON", new AttributeMap("code", I18n.translateCurrent("label.invalid_key")).toString());
			return;
		}
		// The key goes through UserStyleType.create before the lookup, so the uniqueness check
		// uses the key in whatever form create derives; this instance is never inserted.
		UserStyleType userStyleType = UserStyleType.create(styleKey, "", StyleType.valueOf(styleTypeCode.toUpperCase()));
		if (UserStyleType.findByKey(userStyleType.getKey()) != null) { // Key非唯一
			response.setHeader("X-JSON", new AttributeMap("code", I18n.translateCurrent("label.is_not_unique_key")).toString());
		}
	}

	@AccessControl2(roles = Role.EDITOR)
	@Transactional
	public void remove() {
		UserStyleType userStyleType = ModelDao.findById(UserStyleType.class, getPathSegment(2));
		if (userStyleType == null) {
			return; // 样式不存在
		}

		// The deleted object stays in memory, and its key is still read below for the theme
		// cleanup.
		userStyleType.delete(); // 删除用户自定义样式类型
		UserStyleRegistry.loadStyles(); // 重新加载缓存

		// 从主题中清除用户自定义样式
		for (Theme theme : ModelDao.findAll(Theme.class)) {
			// A theme is saved only when removeStylesWithPrefix reports a change, not once per
			// theme.
			if (theme.removeStylesWithPrefix(userStyleType.getKey())) {
				theme.save();
			}
		}
	}

	@AccessControl2(roles = Role.EDITOR)
	@Transactional
	public void changeName() {
		UserStyleType userStyleType = ModelDao.findById(UserStyleType.class, getPathSegment(2));
		if (userStyleType == null) {
			return; // 样式不存在
		}

		userStyleType.setName(getParameter("name")); // 修改样式名
		userStyleType.save(); // 更新样式
		UserStyleRegistry.loadStyles(); // 重新加载缓存

		writeText(userStyleType.getDisplayName());
	}

	@AccessControl2(roles = Role.EDITOR)
	@Transactional
	public void sort() {
		int sort = 0;
		// Positions follow the order of the id parameters and start at 1: ids a, b, c get SORT 1,
		// 2, 3.
		for (String id : request.getParameterValues("id")) {
			UserStyleType userStyleType = ModelDao.findById(UserStyleType.class, id);
			userStyleType.setAttribute("SORT", ++sort);
			userStyleType.save();
		}

		// Reloaded once, after all rows are written, rather than once per row.
		UserStyleRegistry.loadStyles(); // 重新加载缓存
	}

}
