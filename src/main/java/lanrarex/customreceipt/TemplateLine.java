package lanrarex.customreceipt;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a receipt template. Fields are separated with ; and each field
 * has the form id:layout, e.g. v: Title;r:10;v: Middle;l:10
 *
 * s: static text, v/w: variable length left/right aligned,
 * l/r: fixed length left/right aligned, f: filler of variable length.
 * The remaining space of a line is split equally between the variable length fields.
 */
public class TemplateLine
{
	/**
	 * @param templateLine
	 * e.g	v: Title;r:10;v: Middle;l:10
	 */
	public TemplateLine(String templateLine)
	{
		// Empty parts such as ";;" are skipped, but a part made only of spaces still becomes a
		// field.
		String[] parts = templateLine.split(";");
		List<Layoutfield> temp = new ArrayList<Layoutfield>();
		for(int x=0; x<parts.length;x++)
		{
			if(parts[x].length()>0)
			{
				Layoutfield newlf = new Layoutfield(parts[x]);
				temp.add(newlf);
			}
		}
		this.layoutFields = new Layoutfield[temp.size()];
		temp.toArray(this.layoutFields);
	}
	
	/**
	 * Uses plength, so wide fixed fields count double. RAW fields, and fields without a layout,
	 * add 0.
	 */
	private int getSumFixedLength()
	{
		int sum = 0;
		for(int x=0;x<this.layoutFields.length;x++)
		{
			Layoutfield node = this.layoutFields[x];
			if(node.isFixedLength==true)
			{
				sum = sum+node.plength;
			}
		}
		return sum;
	}
	
	private int getCountOfVariableLengthFieldsIgnoreWide()
	{
		/*- both Normal and wide fields are counted as 1*/

		int sum = 0;
		for(int x=0;x<this.layoutFields.length;x++)
		{
			Layoutfield node = this.layoutFields[x];
			if(node.isFixedLength==false)
			{
				sum = sum+1;
			}
		}
		return sum;
	}
	
	
	private int getCountOfVariableLengthFields()
	{
		/*- wide fields shall be counted as 2
		 * 
		 * For instance: there are 2 variable length fields One is Normal and one is wide then
		 * the total number of Fields is 3.
		 */
		
		int sum = 0;
		for(int x=0;x<this.layoutFields.length;x++)
		{
			Layoutfield node = this.layoutFields[x];
			if(node.isFixedLength==false)
			{
				sum = sum+1;
				if(node.isWide==true)
				{
					sum = sum+1;
				}
			}
		}
		return sum;
	}
	
	/**
	 * Splits what is left of the line among the variable fields, one width each in field order,
	 * with the remainder going to the last. For example, 42 columns with 10 fixed and 3 variable
	 * fields gives [10, 10, 12]. With no variable fields the list is empty.
	 */
	public List<Integer> calcVariableSpace(int totallen)
	{
		List<Integer> lenlst = new ArrayList<Integer>();
		int variablecounter = getCountOfVariableLengthFieldsIgnoreWide();
		int fixedlength = getSumFixedLength();
		int varlength = totallen - fixedlength;
		
		if(variablecounter ==0)
		{
			return lenlst;
		}
		
		int veach = varlength/variablecounter;
		for(int x=0;x<variablecounter-1;x++)
		{
			lenlst.add(veach);
		}
		int last = totallen-fixedlength-((variablecounter-1)*veach);
		// A width below 1 would not give the padding format a valid width, so the last share is
		// raised to 1.
		if(last<=0)
		{
			last = 1;
		}
		lenlst.add(last);
		return lenlst;
	}
	Layoutfield[] layoutFields = new Layoutfield[0];
	
}
