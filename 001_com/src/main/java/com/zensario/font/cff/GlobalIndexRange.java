/*
 * Marks an IndexRange as global; it inherits its copying and length behaviour unchanged.
 */
package com.zensario.font.cff;

import com.zensario.util.BinaryFileReader;

final class GlobalIndexRange extends IndexRange {

	GlobalIndexRange(BinaryFileReader input, CffIndex index) {
		super(input, index);
	}

}
