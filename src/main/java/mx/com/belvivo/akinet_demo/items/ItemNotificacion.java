/*
 * Carries the title, description and registration date of one notification, set once in the
 * constructor and only read after.
 */
package mx.com.belvivo.akinet_demo.items;

/**
 * Plain holder for one notification row. The date is kept as the text given.
 */
public class ItemNotificacion {
    // Datos unicos.
    String mTitulo;
    String mDescripcion;
    String mFechaAlta;

    // Constructor.
    public ItemNotificacion(String titulo, String descripcion, String fechaAlta) {
        mTitulo = titulo;
        mDescripcion = descripcion;
        mFechaAlta = fechaAlta;
    }

    public String getTitulo() {
        return mTitulo;
    }

    public String getDescripcion() {
        return mDescripcion;
    }

    public String getFechaAlta() {
        return mFechaAlta;
    }
}
