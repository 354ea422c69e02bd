/*
 * Builds a small pop-up menu. addItem appends a tappable row to one shared layout, and show opens
 * that layout in a PopupWindow centred horizontally on an anchor view. show toggles, closing the
 * window when it is already open, and isActive follows the open state through show and hide.
 * Tapping a row reports its id and title to the listener set with setOnItemClickListener, then
 * closes the window.
 */
package mx.com.belvivo.akinet_demo.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import mx.com.belvivo.akinet_demo.R;

public class Popup {

    /**
     * This must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private OnPopupItemClickListener onPopupItemClickListener;
    public boolean isActive;
    private PopupWindow popupWindow;
    private LayoutInflater lInf;
    private LinearLayout rootView;
    private Context ctx;

    public Popup(Context context) {
        popupWindow = new PopupWindow(context);
        lInf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) lInf.inflate(R.layout.background_popup, null);
        ctx = context;
    }

    public void addItem(final PopupItem item) {
        final TextView tv = (TextView) lInf.inflate(R.layout.item_popup, null);
        tv.setText(item.getTitleText());
        // Rows appear in the order addItem is called.
        rootView.addView(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopupItemClickListener.onItemClick(item.getItemId(), item.getTitleText());
                popupWindow.dismiss();
            }
        });

        tv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        tv.setBackgroundResource(R.drawable.item_ctx_menu);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        tv.setBackgroundResource(R.drawable.item_ctx_menu_des);
                        break;
                    }
                }
                // Returning false lets the tap go on to the click listener, so the background swap
                // does not stop the selection.
                return false;
            }

        });
    }

    public void show(View v) {
        if (!popupWindow.isShowing()) {
            isActive = true;
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(rootView);
            popupWindow.setAnimationStyle(R.style.Animation);

            int[] location = new int[2];
            v.getLocationOnScreen(location);

            // Measuring first gives the popup's width before it is shown, which the centring below
            // needs.
            rootView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // For example, an anchor at x 100 that is 60 wide, with a popup 120 wide, gives 100 +
            // 30 - 60 = 70, so the popup's middle lines up with the anchor's middle. yPos starts 8
            // pixels above the anchor's vertical middle.
            int xPos = location[0] +  v.getWidth() / 2 - rootView.getMeasuredWidth() / 2;
            int yPos = location[1] +  v.getHeight() / 2 - 8;

            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xPos, yPos);
        }
        else {
            popupWindow.dismiss();
            isActive = false;
        }
    }

    public void hide() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            isActive = false;
        }
    }

    /**
     * Set listener on a item click
     * 
     * @param onPopupItemClickListener
     *            the listener
     */
    public void setOnItemClickListener(
            OnPopupItemClickListener onPopupItemClickListener) {
        this.onPopupItemClickListener = onPopupItemClickListener;
    }
}
