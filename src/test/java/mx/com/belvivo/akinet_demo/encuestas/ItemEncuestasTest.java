/*
 * Round-trips ItemEncuestas through an Android Parcel, as happens when it is passed between
 * screens as an extra. It needs only the Robolectric runner, not the service. Every field gets its
 * own distinct value, so if writeToParcel and CREATOR read and write in different orders, the
 * fields come back mismatched and the assertions fail.
 */
package mx.com.belvivo.akinet_demo.encuestas;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemEncuestasTest {

    @Test
    public void itemExtraSurvivesTheParcel() {
        ItemEncuestas item = new ItemEncuestas(6, "Tenis Veloz", "Mira el anuncio y responde.", 5,
                "veloz_carrusel", "veloz_detalle", 15, "2015-04-01T09:00:00", "2015-04-02T00:00:00",
                "2099-12-31T23:59:59", "Gana 15 akipesos");
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinding is required: reading from the position left after writing would run past the
        // written data.
        parcel.setDataPosition(0);
        ItemEncuestas copia = ItemEncuestas.CREATOR.createFromParcel(parcel);
        // Every value has been read into the copy before the parcel is recycled.
        parcel.recycle();

        assertEquals(6, (int) copia.getCampanaId());
        assertEquals("Tenis Veloz", copia.getNombre());
        assertEquals("Mira el anuncio y responde.", copia.getDescripcion());
        assertEquals(5, (int) copia.getTipoCampana());
        assertEquals("veloz_carrusel", copia.getImagenCarrusel_url());
        assertEquals("veloz_detalle", copia.getImagenDetalle_url());
        assertEquals(15, (int) copia.getValorAkipesos());
        assertEquals("2015-04-01T09:00:00", copia.getFechaAlta());
        assertEquals("2015-04-02T00:00:00", copia.getFechaInicio());
        assertEquals("2099-12-31T23:59:59", copia.getFechaFin());
        assertEquals("Gana 15 akipesos", copia.getPremio());
    }

    @Test
    public void videoAndImageUrlsSurviveTheParcel() {
        ItemEncuestas item = new ItemEncuestas(7, "Cafe", "Mira y responde.", 4, "c", "d", 10,
                "2015-04-01T09:00:00", "2015-04-02T00:00:00", "2099-12-31T23:59:59", "Gana 10 akipesos");
        // The video and image URLs are set after construction rather than passed to the
        // constructor, so this test checks that they are written as well.
        item.setVideoUrl("https://www.youtube.com/watch?v=AkinetVid02");
        item.setImagenUrl("cafe_imagen");
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ItemEncuestas copia = ItemEncuestas.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("https://www.youtube.com/watch?v=AkinetVid02", copia.getVideoUrl());
        assertEquals("cafe_imagen", copia.getImagenUrl());
    }
}
