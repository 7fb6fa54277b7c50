package lanrarex.json;

/**
 * The printer's configuration: read from the local config file,
 * then completed with the receipt config of the POS web server.
 */
public class Config
{
	/**
	 * Overwrites these five fields with the server's values, nulls included. Instance and the base
	 * fields keep their values from the file.
	 */
	public void insertReceiptConfig(ReceiptConfig receiptConfig)
	{
		companyinfo = receiptConfig.companyinfo;
		decpoint = receiptConfig.decpoint;
		currency = receiptConfig.currency;
		escinits = receiptConfig.escinits;
		escposts = receiptConfig.escposts;
	}

	public String instance;
	public String baseurl;
	public String baseusername;
	public String basepass;
	public String companyinfo;
	public String decpoint;
	public String currency;
	public int[] escinits;
	public int[] escposts;
}
