/*
 * Groups the data holders for the steps of a mixed survey and for its cover. ItemImagen, ItemVideo
 * and ItemPregunta are Serializable, so the fragments can store them in a Bundle with
 * putSerializable and read them back after recreation. Each exposes its data both as public fields
 * and through getters and setters that read and write those same fields. CampanaClienteId is
 * common to all three step types and becomes the CampanaClienteId extra passed to
 * CalificarActivity. ItemPortada keeps a cover's data in package-private fields and is not
 * Serializable.
 */
package mx.com.belvivo.akinet_demo.encuestas_mixtas;

import java.io.Serializable;

/**
 * Clases para almacenar cada una de las encuestas mixtas
 */
public class ItemDatos {

    /**
     * Almacen para Imagen
     **/
    public static class ItemImagen implements Serializable {
        /**
         * Unset ints stay 0 and unset strings stay null. No serialVersionUID is declared in these
         * classes, so Java serialization derives one from the class shape, and adding or removing
         * a field changes it.
         */
        public String Nombre;
        public String Descripcion;
        /**
         * Sent to the rating screen as an intent extra, and for questions also in the page's query
         * string.
         */
        public int CampanaClienteId;
        public int CampanaId;
        /**
         * The image address; ImagenFragment passes it through Utils.FormatoCadena before
         * downloading.
         */
        public String Url;
        /**
         * Parsed as a Uri and opened in a browsing activity when the image is tapped.
         */
        public String EmpresaUrl;
        public int CampanaImagenMixtaId;
        /**
         * Getters y Setters para ImagenMixta
         */
        public int getCampanaImagenMixtaId() {
            return CampanaImagenMixtaId;
        }

        public void setCampanaImagenMixtaId(int campanaImagenMixtaId) {
            this.CampanaImagenMixtaId = campanaImagenMixtaId;
        }

        public int getCampanaId() {
            return CampanaId;
        }

        public void setCampanaId(int campanaId) {
            this.CampanaId = campanaId;
        }

        public int getCampanaClienteId() {
            return CampanaClienteId;
        }

        public void setCampanaClienteId(int campanaClienteId) {
            this.CampanaClienteId = campanaClienteId;
        }

        public String getNombre() {
            return Nombre;
        }

        public void setNombre(String nombre) {
            this.Nombre = nombre;
        }

        public String getDescripcion() {
            return Descripcion;
        }

        public void setDescripcion(String descripcion) {
            this.Descripcion = descripcion;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            this.Url = url;
        }

        public String getEmpresaUrl() {
            return EmpresaUrl;
        }

        public void setEmpresaUrl(String empresaUrl) {
            this.EmpresaUrl = empresaUrl;
        }
    }


    /**
     * Almacen para Video
     **/
    public static class ItemVideo implements Serializable {
        /**
         * Same shape as ItemImagen, but with UrlBanner in place of EmpresaUrl and
         * CampanaVideoMixtaId as its own id.
         */
        public String Nombre;
        public String Descripcion;
        public String UrlBanner;
        public int CampanaClienteId;
        public int CampanaId;
        public String Url;
        public int CampanaVideoMixtaId;
        /**
         * Getters y Setters para VideoMixta
         */
        public String getUrlBanner() {
            return UrlBanner;
        }

        public void setUrlBanner(String urlBanner) {
            this.UrlBanner = urlBanner;
        }

        public int getCampanaVideoMixtaId() {
            return CampanaVideoMixtaId;
        }

        public void setCampanaVideoMixtaId(int campanaVideoMixtaId) {
            this.CampanaVideoMixtaId = campanaVideoMixtaId;
        }

        public int getCampanaId() {
            return CampanaId;
        }

        public void setCampanaId(int campanaId) {
            this.CampanaId = campanaId;
        }

        public int getCampanaClienteId() {
            return CampanaClienteId;
        }

        public void setCampanaClienteId(int campanaClienteId) {
            this.CampanaClienteId = campanaClienteId;
        }

        public String getNombre() {
            return Nombre;
        }

        public void setNombre(String nombre) {
            this.Nombre = nombre;
        }

        public String getDescripcion() {
            return Descripcion;
        }

        public void setDescripcion(String descripcion) {
            this.Descripcion = descripcion;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            this.Url = url;
        }

    }


    /**
     * Almacen para Pregunta
     **/
    public static class ItemPregunta implements Serializable {
        /**
         * Holds only ids; the question content comes from the page that PreguntaFragment loads
         * with them.
         */
        public int CampanaId;
        public int CampanaClienteId;
        /**
         * The question page receives this as its CampanaPreguntaId query parameter; for example, 7
         * gives CampanaPreguntaId=7.
         */
        public int CampanaPreguntaMixtaId;

        /**
         * Getters y Setters para PreguntaMixta
         */
        public int getCampanaPreguntaMixtaId() {
            return CampanaPreguntaMixtaId;
        }

        public void setCampanaPreguntaMixtaId(int campanaPreguntaMixtaId) {
            this.CampanaPreguntaMixtaId = campanaPreguntaMixtaId;
        }

        public int getCampanaId() {
            return CampanaId;
        }

        public void setCampanaId(int campanaId) {
            this.CampanaId = campanaId;
        }

        public int getCampanaClienteId() {
            return CampanaClienteId;
        }

        public void setCampanaClienteId(int campanaClienteId) {
            this.CampanaClienteId = campanaClienteId;
        }

    }

    /**
     * Uses primitive ints, so unlike ItemEncuestas its ids default to 0 rather than null. Because
     * it is not Serializable, it cannot be stored with putSerializable the way the step classes
     * are.
     */
    public static class ItemPortada {
        int CampanaId;
        String Nombre;
        String ImagenCarrusel;
        int TipoCampana;
        String Descripcion;
        String ImagenDetalle;
        int ValorAkipesos;

        public int getCampanaId() {
            return CampanaId;
        }

        public void setCampanaId(int campanaId) {
            this.CampanaId = campanaId;
        }

        public String getNombre() {
            return Nombre;
        }

        public void setNombre(String nombre) {
            this.Nombre = nombre;
        }

        public int getTipoCampana() {
            return TipoCampana;
        }

        public void setTipoCampana(int tipoCampana) {
            this.TipoCampana = tipoCampana;
        }

        public String getDescripcion() {
            return Descripcion;
        }

        public void setDescripcion(String descripcion) {
            this.Descripcion = descripcion;
        }

        public String getImagenCarrusel() {
            return ImagenCarrusel;
        }

        public void setImagenCarrusel(String imagenCarrusel) {
            this.ImagenCarrusel = imagenCarrusel;
        }

        public String getImagenDetalle() {
            return ImagenDetalle;
        }

        public void setImagenDetalle(String imagenDetalle) {
            this.ImagenDetalle = imagenDetalle;
        }

        public int getValorAkipesos() {
            return ValorAkipesos;
        }

        public void setValorAkipesos(int valorAkipesos) {
            this.ValorAkipesos = valorAkipesos;
        }
    }
}
