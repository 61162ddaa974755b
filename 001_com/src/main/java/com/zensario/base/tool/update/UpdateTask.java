package com.zensario.base.tool.update;

/**
 * A named task.
 */
public abstract class UpdateTask {
	private String name;

	public UpdateTask() {
		super();
	}

	/**
	 * Executes the task.
	 */
	public abstract void execute();

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public final void setName(String name) {
		this.name = name;
	}

}
