package com.zensario.base.tool.diff;

import org.apache.commons.lang3.StringUtils;

public final class BlockTextDiffer implements Differ {
	private String oldText;
	private String newText;
	private LineList oldLines;
	private LineList newLines;

	public BlockTextDiffer(String oldText, String newText) {
		this.oldText = oldText;
		this.newText = newText;
	}

	@Override
	public final DiffResult diff() {
		this.oldLines = toBlocks(this.oldText);
		this.newLines = toBlocks(this.newText);
		return (new LineAligner(this.oldLines, this.newLines,
			new BlockDiffStrategy())).align();
	}

	/**
	 * Non-blank lines form blocks. A header line is followed by one body line taken as is, then
	 * any lines starting "+ " continue the block with the marker stripped. "H\nA\n+ B\nJ\nC" gives
	 * H:[A,B] and J:[C]. A first non-blank line starting "+ " is a header.
	 */
	private static LineList toBlocks(String str) {
		LineList allLines = new LineList();
		boolean headerExpected = true;
		LineBlock currentLineBlock = null;
		String[] rawLines = str.split("\n");
		int lineCount = rawLines.length;

		for (int index = 0; index < lineCount; ++index) {
			String line = rawLines[index];
			if (StringUtils.isNotBlank(line)) {
				if (headerExpected) {
					if (line.startsWith("+ ") && currentLineBlock != null) {
						currentLineBlock.addLine(line.substring(2));
					} else {
						currentLineBlock = new LineBlock(line);
						allLines.add(currentLineBlock);
						headerExpected = false;
					}
				} else {
					currentLineBlock.addLine(line);
					headerExpected = true;
				}
			}
		}

		return allLines;
	}
}
