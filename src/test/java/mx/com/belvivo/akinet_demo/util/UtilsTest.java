/*
 * Checks that YouTube ids are pulled from watch, short and embed addresses, and that a JSON null
 * Codigo stays null when read into UrlJSON.
 */
package mx.com.belvivo.akinet_demo.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void youTubeIdFromEachAddressForm() {
        assertEquals("AkinetVid02", Utils.getIdVideoYoutube("https://www.youtube.com/watch?v=AkinetVid02"));
        // The id comes from v even when it is not the first parameter, and it stops at the next &.
        assertEquals("Ak1_n-t", Utils.getIdVideoYoutube("https://www.youtube.com/watch?feature=share&v=Ak1_n-t&t=30s"));
        assertEquals("AkinetVid05", Utils.getIdVideoYoutube("https://youtu.be/AkinetVid05?t=5"));
        assertEquals("AkinetMix07", Utils.getIdVideoYoutube("https://www.youtube.com/embed/AkinetMix07"));
    }

    @Test
    public void urlJsonNullCodigoStaysNull() throws Exception {
        UrlJSON respuesta = new ObjectMapper().readValue("{\"Codigo\":null,\"Mensaje\":[\"Error\"]}", UrlJSON.class);
        // Passing requires getCodigo to keep the JSON null rather than turn it into 0.
        assertNull(respuesta.getCodigo());
    }
}
