/*
 * getAsFormatString splits a message once, so the same piece array can be formatted again and
 * again with different arguments. Each format call keeps its own argument counter and appends to
 * the caller's StringBuilder.
 */
package com.adventnet.i18n;

import java.util.ArrayList;
import java.util.List;

/**
 * Formats messages: "%s" takes the next argument; any other "%" is plain text; a "%s" with no
 * argument left stays as written.
 */
public class I18NFormatter
{
	/**
	 * One piece of a parsed message: literal text, or an argument placeholder when text is null.
	 */
	public static class RuntimeLocalizationFmtS
	{
		/**
		 * Null marks a placeholder, so literal text is never null. Only a non-empty gap becomes a
		 * literal piece.
		 */
		private final String text;

		RuntimeLocalizationFmtS(String text)
		{
			this.text = text;
		}
	}

	public I18NFormatter()
	{
	}

	/**
	 * Parses the message once into its pieces.
	 */
	public RuntimeLocalizationFmtS[] getAsFormatString(String msg)
	{
		List<RuntimeLocalizationFmtS> pieces = new ArrayList<>();
		int start = 0;
		int index;
		// For example, "100% of %s, 5%" gives "100% of ", a placeholder and ", 5%". Adjacent
		// "%s%s" gives two placeholders with nothing between them. A null msg throws
		// NullPointerException here, and an empty msg gives no pieces.
		while ((index = msg.indexOf("%s", start)) != -1)
		{
			if (index > start)
			{
				pieces.add(new RuntimeLocalizationFmtS(msg.substring(start, index)));
			}
			pieces.add(new RuntimeLocalizationFmtS(null));
			// The scan skips both characters, so "%ss" gives a placeholder followed by the text
			// "s".
			start = index + 2;
		}
		if (start < msg.length())
		{
			pieces.add(new RuntimeLocalizationFmtS(msg.substring(start)));
		}
		return pieces.toArray(new RuntimeLocalizationFmtS[0]);
	}

	/**
	 * Appends the literal pieces and, for each placeholder, the next argument.
	 */
	public void format(RuntimeLocalizationFmtS[] pieces, StringBuilder sb, Object[] args)
	{
		int next = 0;
		for (RuntimeLocalizationFmtS piece : pieces)
		{
			if (piece.text != null)
			{
				sb.append(piece.text);
			}
			else if (args != null && next < args.length)
			{
				// A null argument prints as "null". Arguments beyond the last placeholder are
				// never appended.
				sb.append(String.valueOf(args[next++]));
			}
			else
			{
				// For example, "%s and %s" with just "a" gives "a and %s". A null args array
				// leaves every placeholder like this.
				sb.append("%s");
			}
		}
	}
}
