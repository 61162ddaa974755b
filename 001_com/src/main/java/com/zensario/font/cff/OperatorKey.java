/*
 * Identifies a DICT operator by its first byte and an optional second byte, and tests decoded
 * bytes against it.
 */
package com.zensario.font.cff;

public final class OperatorKey {

	private int op;

	private int subOp;

	/**
	 * The one-byte form leaves subOp at 0.
	 */
	public OperatorKey(int op) {
		this.op = op;
	}

	public OperatorKey(int op, int subOp) {
		this.op = op;
		this.subOp = subOp;
	}

	public final int getOp() {
		return op;
	}

	public final int getSubOp() {
		return subOp;
	}

	public final boolean matches(int operator, int subOperator) {
		return operator == this.op && subOperator == this.subOp;
	}

}
