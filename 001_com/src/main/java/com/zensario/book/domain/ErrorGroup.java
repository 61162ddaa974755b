/*
 * Combines child validators into one: the rate is their average, validate does nothing, and
 * isValid and getErrors look only at children whose isValid is true.
 */
package com.zensario.book.domain;

import com.zensario.theme.numbering.ErrorReport;

import java.util.ArrayList;
import java.util.List;

public class ErrorGroup implements BookValidator2 {

	private List<BookValidator2> children = new ArrayList<>();

	public final void addChild(BookValidator2 validator) {
		children.add(validator);
	}

	@Override
	public int getRate() {
		if (children.isEmpty()) {
			return 100;
		}

		float rate = 0;
		for (BookValidator2 validator : children) {
			rate += validator.getRate();
		}
		// The cast applies to rate before the division, so the division is on integers and
		// truncates: child rates 100, 50 and 50 give 200 / 3 = 66. With no children the rate is
		// 100.
		return (int) rate / children.size();
	}

	@Override
	public final void validate() {

	}

	/**
	 * Returns whether an error is found.
	 */
	@Override
	public final boolean isValid() {
		// Returns true as soon as any child's isValid is true.
		for (BookValidator2 validator : children) {
			if (validator.isValid()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<ErrorReport> getErrors() {
		List<ErrorReport> errors = new ArrayList<>();

		for (BookValidator2 validator : children) {
			if (validator.isValid()) {
				errors.addAll(validator.getErrors());
			}
		}
		return errors;
	}
}
