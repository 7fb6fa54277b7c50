package lanrarex.json;

/**
 * A receipt to print, handed in by the caller of CustomReceipt.
 */
public interface IReceipt
{
	/**
	 * LoopName is the name after START_ in the template, for example items.
	 */
	public IEntry[] getLoopEntries(String loopName);

	public String renderValueAsString(String fieldId, String decpoint, String currency);

	public boolean printHostPart();
}
