/*
 * Plain holder for one account movement row, with description, date, amount and image URL kept as
 * strings exactly as passed in and exposed through getters and setters.
 */
package mx.com.belvivo.akinet_demo.items;

public class ItemMovimientos {
    // Datos unicos.
    String mDescripcion;
    String mFecha;
    /**
     * Amount is text, so any formatting is whatever the caller supplies; nothing here parses it or
     * does arithmetic on it.
     */
    String mMonto;
    String mImagenUrl;

    // Constructor.
    public ItemMovimientos(String descripcion, String fecha, String monto, String imagenUrl) {
        mDescripcion = descripcion;
        mFecha = fecha;
        mMonto = monto;
        mImagenUrl = imagenUrl;
    }

    public String getDescripcion() {
        return mDescripcion;
    }

    public void setDescripcion(String descripcion) {
        this.mDescripcion = descripcion;
    }

    public String getFecha() {
        return mFecha;
    }

    public void setFecha(String fecha) {
        this.mFecha = fecha;
    }

    public String getMonto() {
        return mMonto;
    }

    public void setMonto(String monto) {
        this.mMonto = monto;
    }

    public String getImagenUrl() { return mImagenUrl; }

    public void setImagenUrl(String ImagenUrl) { this.mImagenUrl = ImagenUrl; }

}
