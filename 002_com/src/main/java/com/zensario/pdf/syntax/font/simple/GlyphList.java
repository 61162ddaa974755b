/*
 * Maps glyph names to integer codes read once, in the constructor, from the classpath file
 * Adobe-Glyph-List.txt. AfmMetrics uses these codes to key its character metrics.
 */
package com.zensario.pdf.syntax.font.simple;

import com.zensario.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

final class GlyphList
{
	private Map<String, Integer> codes = new HashMap<String, Integer>();

	GlyphList()
	{
		load();
	}

	final int getCode(String name)
	{
		Integer code = codes.get(name);
		if (code == null)
		{
			// -1 marks an unknown name, and callers store it as an ordinary key.
			return -1;
		}
		else
		{
			return code;
		}
	}

	private int size()
	{
		return codes.size();
	}

	private void load()
	{
		BufferedReader reader = null;
		try
		{
			InputStream stream = getClass().getResourceAsStream("Adobe-Glyph-List.txt");
			reader = new BufferedReader(new InputStreamReader(stream));
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				// Lines starting with '#' are comments in the list file.
				if (!line.startsWith("#"))
				{
					parseLine(line);
				}
			}
		}
		catch (IOException iox)
		{
			throw new RuntimeException(iox);
		}
		finally
		{
			AppUtils.configHelper.closeAll(reader);
		}
	}

	private BufferedReader openGlyphListReader()
	{
		InputStream is = getClass().getResourceAsStream("Adobe-Glyph-List.txt");
		return new BufferedReader(new InputStreamReader(is));
	}

	private void parseLine(String line)
	{
		// Example: "Aacute;00C1" maps Aacute to 0xC1 (193). Only the first space-separated hex
		// value is kept. Lines without exactly one ';' are skipped, and a repeated name keeps its
		// last value.
		String[] parts = line.split(";");
		if (parts.length != 2)
		{
			return;
		}

		String name = parts[0];
		String hex = parts[1].split(" ")[0];
		codes.put(name, Integer.valueOf(hex, 16));
	}

}
