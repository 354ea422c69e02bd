/*
 * Adds a child view to a parent and picks the layout params by the parent's type. RelativeLayout
 * parents get position rules; any other parent gets plain margin params, and the rules are
 * ignored.
 */
package mx.com.belvivo.akinet_demo.encuestas;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AppUtils {

    /**
     * Adds child to parent with a width x height layout (-1 match_parent, -2 wrap_content). Under
     * a RelativeLayout each row of rules is a verb, optionally followed by its anchor id. x and y
     * are the left and top margins, -1 for none.
     */
    public static void AddView(ViewGroup parent, View child, int width, int height, int[][] rules, int x, int y) {
        ViewGroup.MarginLayoutParams params;

        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, height);
            if (rules != null) {
                // Example: {{RelativeLayout.BELOW, anchorId}, {RelativeLayout.CENTER_HORIZONTAL}}
                // places the child under anchorId and centers it. Null or empty rows are skipped.
                for (int[] rule : rules) {
                    if (rule == null || rule.length == 0) {
                        continue;
                    }
                    if (rule.length > 1) {
                        relativeParams.addRule(rule[0], rule[1]);
                    } else {
                        relativeParams.addRule(rule[0]);
                    }
                }
            }
            params = relativeParams;
        } else {
            params = new ViewGroup.MarginLayoutParams(width, height);
        }

        // Because -1 means none, a margin of -1 cannot be set; a margin that is not set stays 0.
        if (x != -1) {
            params.leftMargin = x;
        }
        if (y != -1) {
            params.topMargin = y;
        }

        parent.addView(child, params);
    }
}
