/*
 * Returns, as JSON, the whole menu tree containing the group chosen for the current user. get
 * starts from the group in the path, and later rules override earlier ones. An empty group becomes
 * book_dashboard, which becomes book_style without a writer, visual or reader role. Certain
 * admin-only setups become user. A home-only registry forces preference_license over all of them.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.DomainRegistry;
import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.domain.TreeNode;
import com.zensario.base.domain.User;
import com.zensario.util.AppEnvironment;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/menu")
public class MenuController extends BaseController {

	public void get() {
		String menuGroup = this.getPathSegment(2);
		if (StringUtils.isEmpty(menuGroup)) {
			menuGroup = "book_dashboard";
		}
		User user = getUser();
		if (menuGroup.equals("book_dashboard") && !user.isWriter() && !user.isVisual() && !user.isReader()) {
			menuGroup = "book_style";
		}
		if (user.isAdmin() && !user.isEditor() && !user.isWriter() && !user.isVisual() && !user.isReader() && !AppEnvironment.hasDriveProduct()
						&& (AppEnvironment.hasBookProduct() || AppEnvironment.hasVisualProduct())) {
			menuGroup = "user";
		}
		if (ModuleRegistry.isHomeOnly()) {
			menuGroup = "preference_license";
		}
		TreeNode menu = DomainRegistry.find(menuGroup);
		// An unknown group writes nothing.
		if (menu != null) {
			TreeNode root = menu;
			// Climbs to the root so the JSON covers the whole tree, not just the chosen group.
			while (root.getParent() != null) {
				root = root.getParent();
			}
			response.setContentType("application/json; charset=UTF-8");
			// When the group used differs from the one requested, its id is sent in the X-JSON
			// header. For example, an empty segment that resolved to book_style sends book_style.
			if (!menu.getId().equals(this.getPathSegment(2))) {
				response.setHeader("X-JSON", "{\"menuId\": \"" + menu.getId() + "\"}");
			}
			this.writeText(root.toJson());
		}
	}

	private TreeNode ensureWriter() {
		String menuGroup = this.getPathSegment(2);
		if (StringUtils.isEmpty(menuGroup)) {
			menuGroup = "book_dashboard";
		}
		User user = getUser();
		if (menuGroup.equals("book_dashboard") && !user.isWriter() && !user.isVisual() && !user.isReader()) {
			menuGroup = "book_style";
		}
		if (user.isAdmin() && !user.isEditor() && !user.isWriter() && !user.isVisual() && !user.isReader() && !AppEnvironment.hasDriveProduct()
						&& (AppEnvironment.hasBookProduct() || AppEnvironment.hasVisualProduct())) {
			menuGroup = "user";
		}
		if (ModuleRegistry.isHomeOnly()) {
			menuGroup = "preference_license";
		}
		return DomainRegistry.find(menuGroup);
	}
}
