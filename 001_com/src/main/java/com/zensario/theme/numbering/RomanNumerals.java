/*
 * Converts a positive number to a Roman numeral by greedily taking the largest fitting symbol;
 * zero or negative input returns an empty string.
 */
package com.zensario.theme.numbering;

public final class RomanNumerals
{

	private static RomanSymbol[] symbols
			= new RomanSymbol[]
					{
						new RomanSymbol('M', 1000L),
						new RomanSymbol('D', 500L),
						new RomanSymbol('C', 100L),
						new RomanSymbol('L', 50L),
						new RomanSymbol('X', 10L),
						new RomanSymbol('V', 5L),
						new RomanSymbol('I', 1L) };

	public static String toRoman(long number)
	{
		String roman;

		roman = "";
		while (number > 0)
		{
			for (int i = 0; i < symbols.length; i++)
			{
				if (symbols[i].value <= number)
				{
					int limit = i + i % 2;

					if (i > 0 && limit < symbols.length && symbols[i - 1].value - symbols[limit].value <= number)
					{ // Subtractive notation applied
						roman += symbols[limit].symbol + "" + symbols[i - 1].symbol;
						number = number - symbols[i - 1].value + symbols[limit].value;
						i = -1;
					}
					else
					{ // Additive notation applied
						roman += symbols[i].symbol;
						number -= symbols[i].value;
						i = -1;
					}
				}
			}
		}
		return roman;
	}
}
