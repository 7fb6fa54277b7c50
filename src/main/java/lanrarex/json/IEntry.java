package lanrarex.json;

/**
 * One entry of a loop of a receipt, e.g. an item.
 */
public interface IEntry
{
	/**
	 * Gives the entry's value for fieldId, with amounts formatted using decpoint and currency.
	 */
	public String renderValueAsString(String fieldId, String decpoint, String currency);
}
