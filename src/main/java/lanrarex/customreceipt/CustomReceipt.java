/*
 * Turns a line-based receipt template into one printer byte stream. createReceipt walks the
 * template lines. A trimmed START_name line gathers the lines up to END_name, and
 * renderEntriesLoop repeats them for each entry that IReceipt.getLoopEntries returns. Other lines
 * not starting with # go through renderNormalLine. Each line is parsed into a TemplateLine whose
 * Layoutfields are rendered in order, and variable-width fields take their widths from
 * calcVariableSpace for the configured line length. createReceipt copies company info, decimal
 * point, currency and logo into fields that the renderValue methods read, so rendering depends on
 * that call having set them.
 */
package lanrarex.customreceipt;

import java.util.ArrayList;
import java.util.List;

import lanrarex.genutils.GenUtils;
import lanrarex.json.Config;
import lanrarex.json.IEntry;
import lanrarex.json.IReceipt;

public class CustomReceipt
{
	byte[] lf_byte = {0xA};

	/* Double Height */
	byte[] dsizeon = {0x1B, 0x21, 0x10 };

	/* Double Width , Double Height	 */
	byte[] dsizedouble = {0x1B, 0x21, 0x30};

	/* Normal Width , Normal Height	 */
	byte[] dsizeoff = {0x1B, 0x21, 0x00};


	/**
	 * Line width in characters; it is shared among variable-width fields and passed to createNote
	 * for the company info field.
	 */
	private int length = 0;
	private String template = "";
	/**
	 * Text appended after the template body, only when it is non-null and the receipt's
	 * printHostPart returns true.
	 */
	private String hosttext = "";
	/**
	 * These defaults hold only until createReceipt overwrites them from the Config on each call.
	 */
	private String decpoint = ",";
	private String companyInfo = "";
	private byte[] logobytes = new byte[0];
	private String currency = "";

	public CustomReceipt(int length, String template, String hosttext)
	{
		this.length = length;
		this.template = template;
		this.hosttext = hosttext;
	}

	public byte[] createReceipt(Config cfg, byte[] logobytes,IReceipt rec)
	{

		companyInfo = cfg.companyinfo;
		decpoint = cfg.decpoint;
		currency = cfg.currency;
		if(logobytes == null)
		{
			this.logobytes = new byte[0];
		}
		else
		{
			this.logobytes = logobytes;
		}
		byte[] printData = new byte[0];
		// Appending "\n " keeps any trailing empty template lines, which String.split would
		// otherwise drop, and adds a final line holding one space.
		String templateLines[] =  (this.template+"\n ").split("\n");
		int lineIdx = 0;
		boolean stop = false;
		while(stop==false)
		{
			String templateln = templateLines[lineIdx];
			String tmpln = templateln.trim();

			// Loop markers are matched on the trimmed line; a bare START_ with no name is skipped
			// without reading further lines.
			if(tmpln.startsWith("START_"))
			{
				String loopHeader = tmpln;
				int idx = loopHeader.indexOf("_");
				idx++;
				int len = loopHeader.length();
				if(len > idx)
				{

					String loopName = loopHeader.substring(idx,len);
					String endMarker = "END_"+loopName;
					List<String> loopLines = new ArrayList<String>();
					boolean foundEndOfLoop = false;
					// Inside a loop only lines starting with "# " count as comments; if no
					// END_name line exists, every remaining line joins the loop body.
					while(foundEndOfLoop==false)
					{
						lineIdx++;
						if(lineIdx >= templateLines.length)
						{
							//no more lines
							foundEndOfLoop =true;
							continue;
						}
						String templateln2 = templateLines[lineIdx];
						if(templateln2.startsWith("# "))
						{
							//this is a comment , ignore
							continue;
						}
						if(templateln2.trim().compareTo(endMarker)==0)
						{
							foundEndOfLoop = true;
						}
						else
						{
							loopLines.add(templateln2);
						}
					}
					// lineIdx now rests on the END_ marker or past the last line, so the shared
					// increment below steps beyond it.
					byte[] loopBytes = renderEntriesLoop(loopLines,rec,loopName);
					printData = GenUtils.MergeArrays(printData, loopBytes);
				}
			}
			else
			{
				// this is not the start of a loop , or a comment
				//is it a template line
				boolean isComment = templateln.startsWith("#");
				// Outside loops a line counts as a comment only if the untrimmed line starts with
				// #, so an indented # line is rendered.
				if(isComment==false)
				{
					/*
					 * this is a normal line , create it
					 */
					byte[] lineBytes = renderNormalLine(new TemplateLine(templateln),rec);
					printData = GenUtils.MergeArrays(printData, lineBytes);
				}
			}
			lineIdx++;
			if(lineIdx >= templateLines.length)
			{
				stop = true;
			}
		}
		byte[] hosttextBytes = new byte[0];
		if(hosttext != null)
		{
			if(rec.printHostPart()==true)
			{
				// Both CRLF and LF line breaks in the host text become LF.
				hosttextBytes = GenUtils.str2bytes(hosttext.replaceAll("(\r\n|\n)","\n"));
			}
		}

		// Output order: escinits bytes, template body, host text, two line feeds, escposts bytes.
		byte[] finalData = GenUtils.MergeArrays(GenUtils.int2byteArray(cfg.escinits), printData,hosttextBytes,GenUtils.lf_byte,GenUtils.lf_byte, GenUtils.int2byteArray(cfg.escposts));
		return finalData;
	}

	private byte[] renderNormalLine(TemplateLine tmplnobj,IReceipt rec)
	{
		// Example: length 33 with one fixed field of plength 10 and two variable fields gives
		// widths [11, 12]; calcVariableSpace puts the remainder on the last one.
		List<Integer> listofSpaces = tmplnobj.calcVariableSpace(this.length);
		byte[] lineBytes = renderSingleContentEntry(tmplnobj, rec, listofSpaces);
		lineBytes = GenUtils.MergeArrays(lineBytes,GenUtils.lf_byte);
		return lineBytes;
	}

	private byte[] renderEntriesLoop(List<String> loopLines, IReceipt rec, String loopName)
	{

		byte[] loopLinesToBytes = new byte[0];
		// Each entry repeats the whole loop body, so n entries and k body lines produce up to n*k
		// printed lines.
		IEntry[] entries = rec.getLoopEntries(loopName);
		for(int x=0;x<entries.length;x++)
		{
			IEntry e = entries[x];
			for(int y=0;y<loopLines.size();y++)
			{
				String tmpln = loopLines.get(y);
				TemplateLine tmplnobj = new TemplateLine(tmpln);
				List<Integer> listofSpaces = tmplnobj.calcVariableSpace(this.length);
				byte[] onelineBytes = renderSingleLoopEntry(tmplnobj,e,listofSpaces);

				/*-
				 * do not insert the loop content if everything is blank
				 */
				boolean insertline = true;
				// A line is dropped only when it rendered to at least one byte and every byte is a
				// space; RAW or size escape bytes count as content, and an empty render still
				// emits a line feed.
				if(onelineBytes.length > 0)
				{
					insertline = false;
					for(int q:onelineBytes)
					{
						if(q != 0x20)
						{
							insertline = true;
							break;
						}
					}
				}
				if(insertline==true)
				{
					onelineBytes = GenUtils.MergeArrays(onelineBytes,GenUtils.lf_byte);
					loopLinesToBytes = GenUtils.MergeArrays(loopLinesToBytes, onelineBytes);
				}
			}
		}
		return loopLinesToBytes;
	}

	private byte[] renderSingleLoopEntry(TemplateLine line, IEntry entry, List<Integer> listofSpaces)
	{
		byte[] lineBytes = new byte[0];
		int spacecounter = 0;
		for(int x=0;x<line.layoutFields.length;x++)
		{
			Layoutfield node = line.layoutFields[x];
			if(node.fieldId.compareToIgnoreCase("RAW")==0)
			{
				/* render raw bytes , escape and other control sequences */
				lineBytes = GenUtils.MergeArrays(lineBytes,GenUtils.int2byteArray(node.rawbytes));
				continue;
			}
			// Variable-width fields take widths from listofSpaces in order via spacecounter, which
			// relies on calcVariableSpace returning one width per non-fixed field; RAW and fixed
			// fields consume none.
			if(node.isFixedLength==false)
			{
				byte[] valueBytes = renderValue(node, entry, listofSpaces.get(spacecounter));
				lineBytes = GenUtils.MergeArrays(lineBytes,valueBytes);
				spacecounter++;
			}
			else
			{
				//	fixed length
				byte[] valueBytes = renderValue(node,entry,0);
				lineBytes = GenUtils.MergeArrays(lineBytes,valueBytes);
			}
		}
		return lineBytes;
	}

	/**
	 * Same walk as renderSingleLoopEntry, but values come from the receipt, which also handles the
	 * company info and logo ids.
	 */
	private byte[] renderSingleContentEntry(TemplateLine line, IReceipt rec, List<Integer> listofSpaces)
	{
		byte[] lineBytes = new byte[0];
		int spacecounter = 0;
		for(int x=0;x<line.layoutFields.length;x++)
		{
			Layoutfield node = line.layoutFields[x];
			if(node.fieldId.compareToIgnoreCase("RAW")==0)
			{
				/* render raw bytes , escape and other control sequences */
				lineBytes = GenUtils.MergeArrays(lineBytes,GenUtils.int2byteArray(node.rawbytes));
				continue;
			}
			if(node.isFixedLength==false)
			{
				byte[] valueBytes = renderValue(node, rec, listofSpaces.get(spacecounter));
				lineBytes = GenUtils.MergeArrays(lineBytes,valueBytes);
				spacecounter++;
			}
			else
			{
				//	fixed length
				byte[] valueBytes = renderValue(node,rec,0);
				lineBytes = GenUtils.MergeArrays(lineBytes,valueBytes);
			}
		}
		return lineBytes;
	}

	/**
	 * Uses the ESC ! print-mode command: bold alone selects double height, wide (bold or not)
	 * selects double width and height, and the trailing reset keeps the next field at normal size.
	 */
	private byte[] addTextSizes(Layoutfield node,byte[] toConvert)
	{
		if(node.isBold==true && node.isWide==false)
		{
			toConvert = GenUtils.MergeArrays(dsizeon, toConvert,dsizeoff);
		}
		else if(node.isBold==true && node.isWide==true)
		{
			toConvert = GenUtils.MergeArrays(dsizedouble, toConvert,dsizeoff);
		}
		else if(node.isBold==false && node.isWide==true)
		{
			toConvert = GenUtils.MergeArrays(dsizedouble, toConvert,dsizeoff);
		}
		return toConvert;
	}

	/**
	 * Ids are compared case-insensitively, so a bold or wide variant such as J still selects the
	 * company info; company info and logo bytes return without prefix, padding or size codes.
	 */
	private byte[] renderValue(Layoutfield node, IReceipt rec, int variableLength)
	{
		String fieldStr = "";

		if(node.fieldId.compareToIgnoreCase("RAW")==0)
		{
			return GenUtils.int2byteArray(node.rawbytes);
		}
		if(node.fieldId.compareToIgnoreCase("j")==0)
		{
			/*-
			 * create the companyinfo field
			 */
			return  GenUtils.createNote(companyInfo, length,true);

		}
		if(node.fieldId.compareToIgnoreCase("l")==0)
		{
			/*-
			 * create the logo field
			 */

			return logobytes;

		}
		if(node.fieldId.compareToIgnoreCase("s")==0)
		{
			/*- This is a static string. no need to call rec.renderValueAsString */
			fieldStr = fieldStr+node.layoutStr;
		}
		else if(node.fieldId.compareToIgnoreCase("f")==0)
		{
			// A filler repeats the first character of its layout text variableLength times, e.g.
			// layout "-" with width 5 gives "-----"; it bypasses renderField, so no prefix is
			// added.
			byte[] filler = GenUtils.str2bytes(createStr(node.layoutStr,variableLength));
			return addTextSizes(node,filler);
		}
		else
		{
			// Any other id is resolved by the receipt, which receives the configured decimal point
			// and currency.
			fieldStr = fieldStr+rec.renderValueAsString(node.fieldId,decpoint,currency);
		}
		byte[] fieldBytes = renderField(node,fieldStr,variableLength);
		return addTextSizes(node,fieldBytes);
	}

	/**
	 * Loop counterpart of the receipt version; it has no company info or logo case, so j and l ids
	 * go to the entry like any other id.
	 */
	private byte[] renderValue(Layoutfield node, IEntry entry, int variableLength)
	{
		String fieldStr = "";
		if(node.fieldId.compareToIgnoreCase("RAW")==0)
		{
			return GenUtils.int2byteArray(node.rawbytes);
		}
		if(node.fieldId.compareToIgnoreCase("s")==0)
		{
			/*- This is a static string. no need to call entry.renderValueAsString */
			fieldStr = fieldStr+node.layoutStr;
		}
		else if(node.fieldId.compareToIgnoreCase("f")==0)
		{
			byte[] filler = GenUtils.str2bytes(createStr(node.layoutStr,variableLength));
			return addTextSizes(node,filler);
		}
		else
		{
			fieldStr = fieldStr+entry.renderValueAsString(node.fieldId,decpoint,currency);
		}
		byte[] fieldBytes = renderField(node,fieldStr,variableLength);
		return addTextSizes(node,fieldBytes);
	}

	/**
	 * fillers must be non-empty, since its first character is taken.
	 */
	private String createStr(String fillers, int length)
	{
		String fchar = fillers.substring(0,1);
		StringBuffer sb = new StringBuffer(length);
		for(int x=0;x<length;x++)
		{
			sb.append(fchar);
		}
		return sb.toString();
	}

	/*
	 * Pads or truncates the field text according to its alignment.
	 * @param variableLength the width used for variable length fields
	 */
	private byte[] renderField(Layoutfield node, String fieldStr,int variableLength)
	{
		String renderStr = "";


		// A non-empty prefix is written as "prefix: value" and counts toward the padded width.
		if(node.prefix.length()>0)
		{
			fieldStr = node.prefix+": "+fieldStr;
		}

		// Fixed fields pad to length, not plength, so a wide field is padded to its undoubled
		// width and the double-width print mode stretches it.
		int usedcolumns = node.length;

		if(node.isFixedLength==true && node.alignment==Layoutfield.RIGHT)
		{
			// fill up with spaces from the left
			renderStr = padLeft(fieldStr,usedcolumns);
		}
		else if(node.isFixedLength == true && node.alignment==Layoutfield.LEFT)
		{
			// fill up with spaces to the right.
			renderStr = padRight(fieldStr,usedcolumns);
		}
		else if(node.isFixedLength == false && node.alignment == Layoutfield.LEFT)
		{
			renderStr = padRight(fieldStr, variableLength);
		}
		else if(node.isFixedLength == false && node.alignment == Layoutfield.RIGHT)
		{
			renderStr = padLeft(fieldStr,variableLength);
		}
		// If alignment is neither LEFT nor RIGHT, renderStr stays empty and the field prints
		// nothing.
		return GenUtils.str2bytes(renderStr);
	}

	private static  String getSubStr(String fieldStr, int length)
	{
		// Keeps the leading characters, so right-aligned text is still cut from the end: "12345"
		// at width 3 becomes "123".
		return fieldStr.substring(0,Math.min(fieldStr.length(),length));
	}

	private static String padRight(String fieldStr,int length)
	{
		// text longer than length is cut off

		String outStr = "";
		// Each line of a multi-line value is truncated and padded separately and rejoined with \n,
		// e.g. "ab\nc" at width 3 gives "ab \nc  ".
		String tmp[] = fieldStr.split("\n");

		if(tmp.length > 1)
		{
			/*- this is a multiline string, every line is padded to the same length */
			for( int x=0;x<tmp.length-1;x++)
			{
				String tmpstr = getSubStr(tmp[x],length);
				outStr = outStr+String.format("%1$-"+length+"s", tmpstr)+"\n";
			}
			outStr = outStr+String.format("%1$-"+length+"s", getSubStr(tmp[tmp.length-1],length));
				return outStr;
		}
		else
		{
			return String.format("%1$-"+length+"s", getSubStr(fieldStr,length));
		}

	}

	private static String padLeft(String fieldStr,int length)
	{

		String outStr = "";
		// Mirror of padRight with right justification: "7,50" at width 6 gives "  7,50".
		String tmp[] = fieldStr.split("\n");

		if(tmp.length > 1)
		{
			/*- this is a multiline string, every line is padded to the same length */
			for( int x=0;x<tmp.length-1;x++)
			{
				String tmpstr = getSubStr(tmp[x],length);
				outStr = outStr+String.format("%1$"+length+"s", tmpstr)+"\n";
			}
			outStr = outStr+String.format("%1$"+length+"s", getSubStr(tmp[tmp.length-1],length));
				return outStr;
		}
		else
		{
			return String.format("%1$"+length+"s", getSubStr(fieldStr,length));
		}
	}


}
