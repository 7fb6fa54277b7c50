/*
 * Builds a small receipt from a fixed template and hard-coded order data and writes the resulting
 * printer bytes to a file. main loads the printer's config through ConfigReader, passes it with
 * the template and a Receipt to CustomReceipt, and stores the bytes; Receipt answers the field
 * lookups.
 */
import java.io.FileOutputStream;
import java.io.IOException;

import lanrarex.ConfigReader;
import lanrarex.customreceipt.CustomReceipt;
import lanrarex.json.Config;
import lanrarex.json.IEntry;
import lanrarex.json.IReceipt;

/*
 * Prints a small receipt into a file, as a print server does.
 * Arguments: CONFIGFILE FL OUTFILE
 */
public class PrintReceipt
{
	static final String TEMPLATE = "j\n"
			+ "f:=\n"
			+ "s:Table: ;t:v;D:rrrrrrrrrr\n"
			+ "START_items\n"
			+ "n:rr;s: x ;a:v;p:rrrrrrrrrr\n"
			+ "END_items\n"
			+ "f:-\n"
			+ "ss:Total;T:w";

	public static void main(String[] args) throws IOException
	{
		Config config = new ConfigReader().getConfig(args[0], Integer.parseInt(args[1]));
		if(config == null)
		{
			System.err.println("No configuration for printer "+args[1]);
			System.exit(1);
		}
		byte[] bytes = new CustomReceipt(42, TEMPLATE, "Copy for the host").createReceipt(config, null, new Receipt());
		try(FileOutputStream out = new FileOutputStream(args[2]))
		{
			out.write(bytes);
		}
	}

	static String amount(double value, String decpoint, String currency)
	{
		return String.format("%.2f", value).replace(".", decpoint)+" "+currency;
	}

	static class Receipt implements IReceipt
	{
		String[] articles = {"Coffee", "Apple pie"};
		int[] counts = {2, 1};
		double[] prices = {2.8, 3.5};

		public IEntry[] getLoopEntries(String loopName)
		{
			IEntry[] entries = new IEntry[articles.length];
			for(int x=0;x<entries.length;x++)
			{
				// The lambda needs an effectively final copy of the index, since x itself changes
				// on each pass.
				int i = x;
				// Field "n" gives the count, "a" the article and any other id the line total: for
				// Coffee that is 2*2.8 = 5.6, giving "5,60 €" with decpoint "," and currency "€".
				entries[x] = (fieldId, decpoint, currency) -> fieldId.equals("n") ? ""+counts[i]
						: fieldId.equals("a") ? articles[i] : amount(counts[i]*prices[i], decpoint, currency);
			}
			return entries;
		}

		public String renderValueAsString(String fieldId, String decpoint, String currency)
		{
			switch(fieldId)
			{
				case "t": return "7";
				case "D": return "10.12.2026";
				// Sum of both lines, 5.6 + 3.5 = 9.1, which renders as "9,10" followed by the
				// currency.
				case "T": return amount(2*2.8+3.5, decpoint, currency);
				default: return "";
			}
		}

		public boolean printHostPart()
		{
			return true;
		}
	}
}
