/*
 * Temporarily redirects System.out to a buffer while the Runnable runs and returns the captured
 * text.
 */
package hilfe;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Schreibt mit, was ein Programmteil auf System.out ausgibt.
 */
public final class Konsole
{
	public static String mitschreiben(final Runnable teil)
	{
		PrintStream alt = System.out;
		ByteArrayOutputStream aus = new ByteArrayOutputStream();
		System.setOut(new PrintStream(aus, true, StandardCharsets.UTF_8));
		try
		{
			teil.run();
		}
		finally
		{
			// Restored in finally, so output goes back to the console even if teil throws.
			System.setOut(alt);
		}
		return aus.toString(StandardCharsets.UTF_8);
	}
}
