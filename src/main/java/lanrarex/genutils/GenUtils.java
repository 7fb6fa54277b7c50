package lanrarex.genutils;

import java.nio.charset.Charset;

public class GenUtils
{
	public static byte[] lf_byte = {0x0A};

	/* code page of the printer, with umlauts and the euro sign */
	private static final Charset PRINTER_CHARSET = Charset.forName("Cp858");

	/**
	 * Each array must be non-null. The result keeps the order of the arguments.
	 */
	public static byte[] MergeArrays(byte[]... arrays)
	{
		int size = 0;
		for(byte[] a:arrays)
		{
			size = size+a.length;
		}
		byte[] merged = new byte[size];
		int pos = 0;
		for(byte[] a:arrays)
		{
			System.arraycopy(a, 0, merged, pos, a.length);
			pos = pos+a.length;
		}
		return merged;
	}

	public static byte[] str2bytes(String str)
	{
		// Chars that Cp858 lacks become its replacement byte.
		return str.getBytes(PRINTER_CHARSET);
	}

	public static byte[] int2byteArray(int[] values)
	{
		byte[] bytes = new byte[values.length];
		for(int x=0;x<values.length;x++)
		{
			// Only the low 8 bits are kept, so 255 gives 0xFF and 256 gives 0.
			bytes[x] = (byte)values[x];
		}
		return bytes;
	}

	/*
	 * Cuts each line of the text into pieces of at most width chars,
	 * centred within width if center is true. No LF after the last piece.
	 */
	public static byte[] createNote(String text, int width, boolean center)
	{
		StringBuilder sb = new StringBuilder();
		// Trailing newlines add no lines, because split drops trailing empty strings.
		String lines[] = text.split("\r?\n");
		for(int x=0;x<lines.length;x++)
		{
			String line = lines[x];
			int start = 0;
			// Width must be positive, or a non-empty line never ends. An empty line still yields
			// one piece.
			do
			{
				String piece = line.substring(start,Math.min(line.length(),start+width));
				if(center==true)
				{
					// With width 20, "Müller" gets (20-6)/2 = 7 spaces on the left and is padded
					// on the right to 20.
					piece = String.format("%1$-"+width+"s", " ".repeat((width-piece.length())/2)+piece);
				}
				if(x > 0 || start > 0)
				{
					sb.append('\n');
				}
				sb.append(piece);
				start = start+width;
			}
			while(start < line.length());
		}
		return str2bytes(sb.toString());
	}
}
