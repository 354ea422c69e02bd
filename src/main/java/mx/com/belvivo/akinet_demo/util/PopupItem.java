/*
 * Pairs an int id with a title, both set in the constructor and only read afterwards, since the
 * class has getters and no setters.
 */
package mx.com.belvivo.akinet_demo.util;

/**
 * One row of a Popup. The id and title are handed to OnPopupItemClickListener on tap.
 */
public class PopupItem {

    private int itemId;
    private String titleText;

    public PopupItem(int itemId, String titleText) {
        this.itemId = itemId;
        this.titleText = titleText;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitleText() {
        return titleText;
    }
}
