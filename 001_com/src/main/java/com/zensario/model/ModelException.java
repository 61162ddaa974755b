/*
 * An unchecked exception with no message or fields of its own.
 */
package com.zensario.model;

public final class ModelException extends RuntimeException {
	private static final long serialVersionUID = 125300231398222850L;

}
