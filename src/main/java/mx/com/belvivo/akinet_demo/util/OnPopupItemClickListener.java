package mx.com.belvivo.akinet_demo.util;

/**
 * Called by Popup when a row is tapped, before the popup closes.
 */
public interface OnPopupItemClickListener {

	/**
	 * Fires when an item is selected
	 * 
	 * @param itemId
	 *            ID of the item
	 * @param titleText
	 *            title of the item
	 */
	public abstract void onItemClick(int itemId, String titleText);
}
