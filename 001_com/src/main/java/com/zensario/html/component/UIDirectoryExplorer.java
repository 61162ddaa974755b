/*
 * Builds a directory explorer for one project type. It holds a header with a create-directory
 * link, then containers that pair the project's directory list with given content, plus optional
 * scripts. Output follows the order in which parts were added, since render only emits the child
 * components.
 */
package com.zensario.html.component;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.project.ProjectType;
import com.zensario.resource.directory.DirectoryService;

public class UIDirectoryExplorer extends UIComponent<UIDirectoryExplorer> {

	private ProjectType projectType;
	
	private UIApplicationHeader header;

	/**
	 * The header is added as the first child, so it renders first. For a key k, the create link
	 * points to /directory/create/k.
	 */
	public UIDirectoryExplorer(ProjectType projectType, String icon) {
		this.projectType = projectType;
		var projectTypeKey = projectType.getKey();
		header = new UIApplicationHeader("label." + projectTypeKey, icon);
		addHeaderItem("create_directory", "/directory/create/" + projectTypeKey);
		addComponent(header);
	}

	public final void setHeaderText(String text) {
		header.addLinkPlain(text, new UI[0]);
	}
	
	public final void addHeaderItem(String key, String href, UI... options) {
		header.addLinkTo(key, href, options);
	}

	public final void addExplorerContent(UIComponent<?> content) {
		// Each call adds a new container with the id "<key>_explorer", holding the directory list
		// followed by the content. Two calls give two containers with the same id.
		addComponent(
				new UIContainer(String.format("%s_explorer", projectType.getKey())).configure(explorerContainer -> {
					explorerContainer.addComponent(DirectoryService.buildDirectoryList(projectType));
					explorerContainer.addComponent(content);
				}));
	}

	public final void addScript(String script) {
		addComponent(new UIScript(script));
	}

	@Override
	public final void render(HtmlBuilder builder) {
		renderComponents(builder);
	}

}
