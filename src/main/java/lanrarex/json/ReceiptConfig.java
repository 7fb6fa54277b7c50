package lanrarex.json;

/**
 * The answer of the POS web server to getReceiptConfig.
 */
public class ReceiptConfig
{
	public String companyinfo;
	/**
	 * Replaces the point in amounts, so 2.50 becomes 2,50.
	 */
	public String decpoint;
	public String currency;
	public int[] escinits;	// bytes sent before the receipt
	public int[] escposts;	// bytes sent after the receipt
}
