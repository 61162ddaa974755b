package com.zensario.model;

/**
 * CONDITION GROUP LOGICAL OPERATORS
 * 
 * Used as a connective type between conditional elements.
 */
public enum LogicalOperator {
	
 /** A conditional operator that returns conditional elements
  * separated by a logical AND operator (then it is called conjunction). */
	AND,
	
 /** A conditional operator that returns conditional elements
   * separated by a logical OR operator (then it is called disjunction). */
	OR
}
