/*
 * A progress task with its rate fixed at 100 that carries a single numbering error report built
 * from the given type and description.
 */
package com.zensario.book.domain;

import com.zensario.theme.numbering.ErrorReport;
import com.zensario.theme.numbering.ErrorType;

/**
 * Error group for numbering errors.
 */
public final class NumberingErrorGroup extends ProgressTask {

	public NumberingErrorGroup(ErrorType errorType, String description) {
		setRate(100);
		addError(new ErrorReport(errorType, null, null, description));
	}
}
