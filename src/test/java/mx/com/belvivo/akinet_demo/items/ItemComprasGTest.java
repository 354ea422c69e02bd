/*
 * Round-trips a coupon item through an Intent extra and a Parcel, then checks that every field and
 * both image byte arrays come back unchanged. Any field that the item's parcel writing and reading
 * skip, or read out of order, shows up as a failed assert.
 */
package mx.com.belvivo.akinet_demo.items;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemComprasGTest {

    @Test
    public void travelsAsItemSelectedExtraWithEveryField() {
        ItemComprasG item = new ItemComprasG(4, 1, "Tarjeta", "TRG-004", "lista", "detalle", 400, "Descripcion",
                "Instrucciones", "2015-01-08T09:00:00", "2015-01-08T00:00:00", "2099-12-31T23:59:59");
        item.setImagenLista_byteArray(new byte[] {1, 2});
        item.setImagenDetalle_byteArray(new byte[] {3});
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("itemSelected", item).writeToParcel(parcel, 0);
        // Rewinding is needed; otherwise reading would begin where writing ended.
        parcel.setDataPosition(0);
        // Recreating the Intent and then reading its extra by the same key exercises the item's
        // own recreation from the parcel.
        ItemComprasG copy = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("itemSelected");

        assertEquals(4, (int) copy.getCuponId());
        assertEquals(1, (int) copy.getTipoCupon());
        assertEquals("Tarjeta", copy.getNombre());
        assertEquals("TRG-004", copy.getSKU());
        assertEquals("lista", copy.getImagenLista_url());
        assertEquals("detalle", copy.getImagenDetalle_url());
        assertEquals(400, (int) copy.getCostoAkipesos());
        assertEquals("Descripcion", copy.getDescripcion());
        assertEquals("Instrucciones", copy.getInstrucciones());
        assertEquals("2015-01-08T09:00:00", copy.getFechaAlta());
        assertEquals("2015-01-08T00:00:00", copy.getFechaInicio());
        assertEquals("2099-12-31T23:59:59", copy.getFechaFin());
        assertArrayEquals(new byte[] {1, 2}, copy.getImagenLista_byteArray());
        assertArrayEquals(new byte[] {3}, copy.getImagenDetalle_byteArray());
    }
}
