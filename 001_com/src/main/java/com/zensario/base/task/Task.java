/*
 * A named unit of work that is started by calling execute.
 */
package com.zensario.base.task;

public interface Task {

	void execute();

	String getName();

}
