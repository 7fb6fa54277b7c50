package lanrarex.customreceipt;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import lanrarex.json.Config;
import lanrarex.json.IEntry;
import lanrarex.json.IReceipt;

public class CustomReceiptTest
{
	/* a receipt as a caller hands it in */
	static class Receipt implements IReceipt
	{
		Map<String, String> values = new HashMap<String, String>();
		IEntry[] items = new IEntry[0];
		boolean hostPart = true;

		public IEntry[] getLoopEntries(String loopName)
		{
			return loopName.equals("items") ? items : new IEntry[0];
		}

		public String renderValueAsString(String fieldId, String decpoint, String currency)
		{
			return values.get(fieldId);
		}

		public boolean printHostPart()
		{
			return hostPart;
		}
	}

	static IEntry item(String name, String price)
	{
		return (fieldId, decpoint, currency) -> fieldId.equals("n") ? name : (price.isEmpty() ? "" : price.replace(".", decpoint)+" "+currency);
	}

	static Config config()
	{
		Config cfg = new Config();
		cfg.companyinfo = "Müller\nHauptstrasse 1, 12345 Berlin";
		cfg.decpoint = ",";
		cfg.currency = "€";
		cfg.escinits = new int[] {27, 64};
		cfg.escposts = new int[] {29, 86};
		return cfg;
	}

	/* the bytes as chars, Cp858's ü is \u0081 and its € is \u00d5 */
	static String render(int width, String template, String hosttext, byte[] logo, Receipt rec)
	{
		return new String(new CustomReceipt(width, template, hosttext).createReceipt(config(), logo, rec), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void rendersWholeTemplate()
	{
		Receipt rec = new Receipt();
		rec.values.put("t", "5");
		rec.values.put("d", "10.12.");
		rec.values.put("T", "12,50");
		rec.values.put("g", "9,5");
		rec.items = new IEntry[] {item("Tea", "2.50"), item("Cake", "10.00")};
		String template = "{rawh:1b 40};s:Table ;t:v\n"
				+ "# a comment\n"
				+ "f:-\n"
				+ "d_Date:v;T:rrrrr\n"
				+ "s:Sum;f:.;gg:rrrr\n"
				+ "{rawd:27 97 1};j\n"
				+ "START_items\n"
				+ "n:v;p:rrrrrrr\n"
				+ "END_items\n"
				+ "l";
		String expected = "\u001b@"
				+ "\u001b@Table 5             \n"
				+ "--------------------\n"
				+ "Date: 10.12.   \u001b!\u001012,50\u001b!\u0000\n"
				+ "Sum.........\u001b!0 9,5\u001b!\u0000\n"
				+ "\u001ba\u0001       M\u0081ller       \nHauptstrasse 1, 1234\n      5 Berlin      \n"
				+ "Tea           2,50 \u00d5\n"
				+ "Cake         10,00 \u00d5\n"
				+ "LOGO\n"
				+ "\u001b!\u0010\u001b!\u0000\n"
				+ "Host\ncopy\n\n"
				+ "\u001dV";
		assertEquals(expected, render(20, template, "Host\r\ncopy", "LOGO".getBytes(), rec));
	}

	@Test
	public void leavesOutBlankLoopLinesAndHostPart()
	{
		Receipt rec = new Receipt();
		rec.items = new IEntry[] {item("", ""), item("Tea", "")};
		rec.hostPart = false;
		String expected = "\u001b@"
				+ "Tea       \n"
				+ "\u001b!\u0010\u001b!\u0000\n"
				+ "\n\n"
				+ "\u001dV";
		assertEquals(expected, render(10, "START_items\nn:v;p:rrrr\nEND_items", "Host", null, rec));
	}

	@Test
	public void splitsVariableWidthAndPadsEachLine()
	{
		Receipt rec = new Receipt();
		rec.values.put("a", "A");
		rec.values.put("b", "B");
		rec.values.put("c", "Line one is long\nTwo");
		rec.values.put("g", "G");
		/* 20 less the wide fixed field's 6 gives 4, 4 and the remainder 6 */
		String expected = "\u001b@"
				+ "A      B\u001b!0  G\u001b!\u0000Line o\nTwo   \n"
				+ "\u001b!\u0010\u001b!\u0000\n"
				+ "\n\n"
				+ "\u001dV";
		assertEquals(expected, render(20, "a:v;b:w;gg:rrr;c:v", null, null, rec));
	}
}
