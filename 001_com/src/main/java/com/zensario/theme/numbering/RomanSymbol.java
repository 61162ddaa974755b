/*
 * Pairs a Roman numeral letter with its value for the scan.
 */
package com.zensario.theme.numbering;

final class RomanSymbol
{
	char symbol;

	long value;

	public RomanSymbol(char symbol, long value)
	{
		this.symbol = symbol;
		this.value = value;
	}
}
