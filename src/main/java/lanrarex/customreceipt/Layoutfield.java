/*
 * Parses one field of a template line into public settings that TemplateLine and CustomReceipt
 * read. A {rawh:...} or {rawd:...} field becomes a list of byte values with id RAW. Any other
 * field is split on colons into an id, an optional _prefix and a layout part. The first layout
 * character picks variable (v left, w right) or fixed (l left, r right) width, and the id's case
 * and length set bold and wide.
 */
package lanrarex.customreceipt;

import java.util.ArrayList;
import java.util.List;

public class Layoutfield 
{
	public Layoutfield(String layoutField)
	{
		String rawcheck = layoutField.trim().toLowerCase();
		// Raw detection tests a trimmed, lower-cased copy, so it ignores case and surrounding
		// spaces, and hex digits are parsed in lower case.
		if((rawcheck.startsWith("{rawh:")|| rawcheck.startsWith("{rawd:")) && rawcheck.endsWith("}"))
		{
			rawbytes = new int[0];
			boolean isdecimal = true;
			if(rawcheck.startsWith("{rawh:"))
			{
				isdecimal = false; // hexadecimals are used
			}
			
			String[] rawstr = rawcheck.split(":");
			String strbytes = rawstr[1].substring(0,rawstr[1].length()-1);
			final String delims = " ";
			// Values are separated by spaces, e.g. {rawd:1 2 3} gives {1,2,3} and {rawh:a ff}
			// gives {10,255}; empty tokens from repeated spaces are skipped.
			String[] tokens = strbytes.split(delims);
			
			try
			{
				List<Integer> rawbuffer = new ArrayList<Integer>();
				for(int x=0;x<tokens.length;x++)
				{
					String tokenstr = tokens[x].trim();
					if (tokenstr.compareToIgnoreCase("")!=0)
					{
						
						int item;
						if(isdecimal==true)
						{
							item = Integer.parseInt(tokenstr);
						}
						else
						{
							item = Integer.parseInt(tokenstr,16);
						}
						rawbuffer.add(item);
					}
				}
				
				int size = rawbuffer.size();
				// rawbytes is replaced only after every token has parsed, so one bad token leaves
				// it empty.
				rawbytes = new int[size];
				for(int x=0;x<size;x++)
				{
					rawbytes[x] = rawbuffer.get(x);
				}
			}
			catch(Exception e)
			{
				//parsing went wrong
			}
			fieldId = "RAW";
			return;
		}
		
		
		String[] parts = layoutField.split(":");
		fieldId = parts[0].trim();
		// "x_Total" gives id x and prefix Total, which renderField prints as "Total: value".
		String[] idAndPrefix = fieldId.split("_");
		if(idAndPrefix.length > 1)
		{
			prefix = idAndPrefix[1];
			fieldId = idAndPrefix[0];
		}
		
		// An id longer than one character keeps only its first character, so "xx" is a wide x.
		if(fieldId.length() > 1)
		{
			/*
			 * Wide text
			 */
			
			fieldId = fieldId.substring(0,1);
			isWide = true;
			
		}
		
		// Any id unchanged by upper-casing counts as bold, e.g. X, and digits too.
		if(fieldId.toUpperCase().compareTo(fieldId)==0)
		{
			/*
			 * Bold text
			 */
			
			isBold = true;
			
		}
		if(fieldId.compareToIgnoreCase("s")== 0)
		{
			// Static text may contain colons, so only the first colon splits it.
			parts = layoutField.split(":", 2);
		}
		if(fieldId.compareToIgnoreCase("f")==0)
		{
			isFixedLength = false;
		}
		
		// Without a layout part these defaults stay, and unless it is a filler the field keeps
		// isFixedLength true with length and alignment 0.
		layoutId = "v";
		layoutStr = "v";
		
		if(parts.length > 1)
		{
			String tmp = parts[1];
			//dont trim() when static sting  or a filler is used. filler is used to calculate the variable length.
			if(fieldId.compareToIgnoreCase("s")!=0 && fieldId.compareToIgnoreCase("f")!=0)
			{
				tmp = tmp.trim();
			}
			// For l, r and s the whole layout text length is the width, e.g. "a:rrrrrr" is
			// right-aligned in 6 columns; s and f layouts stay untrimmed, so their leading spaces
			// count.
			layoutId = tmp.substring(0,1);
			layoutStr = tmp;
			
			if(fieldId.compareToIgnoreCase("s")==0)
			{
				alignment = Layoutfield.LEFT;
				isFixedLength = true;
				length = layoutStr.length();
			}
			else if(layoutId.compareTo("v")==0)
			{
				isFixedLength = false;
				alignment = Layoutfield.LEFT;
			}
			else if(layoutId.compareTo("w")==0)
			{
				isFixedLength = false;
				alignment = Layoutfield.RIGHT;
			}
			else if(layoutId.compareTo("l")==0)
			{
				isFixedLength = true;
				alignment = Layoutfield.LEFT;
				length = layoutStr.length();
			}
			else if(layoutId.compareTo("r")==0)
			{
				isFixedLength = true;
				alignment = Layoutfield.RIGHT;
				length = layoutStr.length();
			}
			if(isFixedLength==true)
			{
				if(isWide==true)
				{
					/*-
					 * all chars double in size
					 */
					this.plength = this.length*2;
				}
				else
				{
					this.plength = length;
				}
			}
			else
			{
				this.plength = length;
			}
		}
	}
	
	public int[] rawbytes = new int[0];
	public String fieldId;
	public boolean isFixedLength = true;
	public int length;
	public int alignment;
	public boolean isBold = false;    // boolean true if the field needs to be bold
	public boolean isWide = false;   // boolean true if the field needs to be wide
	public String prefix = "";
	public String layoutId;
	public String layoutStr;
	public int plength;
	/**
	 * alignment starts at 0, matching neither constant, until a layout part sets it.
	 */
	public static int RIGHT = 1;
	public static int LEFT = 2;
}
