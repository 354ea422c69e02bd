/*
 * Wraps one drawable resource id, which ItemRedAkinetAdapter shows in its grid cell.
 */
package mx.com.belvivo.akinet_demo.items;

/**
 * One cell of the Red Akinet grid: a drawable resource id.
 */
public class ItemRedAkinet {
    int mDrawable;

    // Constructor.
    public ItemRedAkinet(int drawable) {
        mDrawable = drawable;
    }

    public int getDrawable() {
        return mDrawable;
    }
}
