package com.zensario.base.tool.annotation;

/**
 * Enumeration for transaction state
 */
public enum TransactionState {
	/**
	 * a transaction has begun
	 */
    TRANSACTION,
    /**
     * no transaction is active
     */
    NO_TRANSACTION;
}
