/*
 * Marks an IndexRange as local; it inherits its copying and length behaviour unchanged.
 */
package com.zensario.font.cff;

import com.zensario.util.BinaryFileReader;

final class LocalIndexRange extends IndexRange {

	LocalIndexRange(BinaryFileReader input, CffIndex index) {
		super(input, index);
	}

}
