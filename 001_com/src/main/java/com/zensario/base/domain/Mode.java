/*
 * Tells appendNodes whether it is at the root or inside an element.
 */
package com.zensario.base.domain;

enum Mode {
	OUTER, INNER
}
