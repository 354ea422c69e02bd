/*
 * Does the same parcel round trip for a purchase-history item under the key venta, checking that
 * each of its eleven constructor values and its list-image bytes come back unchanged.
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
public class ItemHistorialComprasGTest {

    @Test
    public void travelsInAnIntentWithEveryField() {
        ItemHistorialComprasG item = new ItemHistorialComprasG(5001, 2, 7, "2015-03-21T10:30:00", 107919,
                "AKV00005001", 1, 2, "Cine 2x1", "cupon_cine_lista", "AKI1A2B3C");
        // Set through the setter because the constructor takes no bytes; the last assert checks
        // that they travel too.
        item.setImagenLista_byteArray(new byte[] {9, 8});
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("venta", item).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ItemHistorialComprasG copy = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("venta");

        assertEquals(5001, (int) copy.getVentaId());
        assertEquals(2, (int) copy.getCuponId());
        assertEquals(7, (int) copy.getClienteId());
        assertEquals("2015-03-21T10:30:00", copy.getFecha());
        assertEquals(107919, (int) copy.getNumAutorizacion());
        assertEquals("AKV00005001", copy.getReferencia());
        assertEquals(1, (int) copy.getEstatus());
        assertEquals(2, (int) copy.getTipoCupon());
        assertEquals("Cine 2x1", copy.getNombre());
        assertEquals("cupon_cine_lista", copy.getImagenLista_url());
        assertEquals("AKI1A2B3C", copy.getPIN());
        assertArrayEquals(new byte[] {9, 8}, copy.getImagenLista_byteArray());
    }
}
