package mx.com.belvivo.akinet_demo.fragments;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;
import mx.com.belvivo.akinet_demo.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RedAkinetFragmentTest extends AkinetTestCase {

    /** Opens that drawer row of the main screen once its first screen has loaded; returns the section. */
    private static View open(int row) {
        MainActivity main = launch(MainActivity.class);
        ListView drawer = main.findViewById(R.id.a_main_left_drawer);
        waitUntil("the drawer and the surveys", () -> drawer.getAdapter() != null
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.a_main_content_frame).getView();
    }

    @Test
    public void showsTheThirtyNineStores() throws Exception {
        signedIn("ana@correo.mx");
        GridView grid = open(5).findViewById(R.id.f_red_akinet_gv_cadenas);
        assertEquals(39, grid.getAdapter().getCount());
    }
}
