/*
 * Checks that, for a signed-in user, the grid in the section at drawer row 5 holds 39 stores,
 * counted through its adapter right after openDrawerRow returns.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.widget.GridView;

import mx.com.belvivo.akinet_demo.AkinetTestCase;
import mx.com.belvivo.akinet_demo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RedAkinetFragmentTest extends AkinetTestCase {

    @Test
    public void showsTheThirtyNineStores() throws Exception {
        signedIn("ana@correo.mx");
        GridView grid = openDrawerRow(5).findViewById(R.id.f_red_akinet_gv_cadenas);
        assertEquals(39, grid.getAdapter().getCount());
    }
}
