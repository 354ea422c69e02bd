/*
 * Holds one drawer entry. The constructor chosen decides which half of the fields is filled; the
 * other half keeps Java defaults, null for text and 0 for numbers.
 */
package mx.com.belvivo.akinet_demo.items;

/**
 * One row of the navigation drawer: either the profile header or a menu entry with icon, title
 * and subtitle.
 */
public class ItemDrawer {
    // Cabecera de perfil.
    String mNombreCompleto;
    String mTelefono;
    String mCorreo;
    String mImagenPerfil;
    /**
     * Whole Akipesos balance shown in the header.
     */
    int mBolsaAkipesos;

    // Opcion de menu.
    int mIcon;
    String mTitulo;
    String mSubtitulo;

    // Constructor de la cabecera.
    public ItemDrawer(String nombreCompleto, String telefono, String correo, String imagenPerfil, int bolsaAkipesos) {
        mNombreCompleto = nombreCompleto;
        mTelefono = telefono;
        mCorreo = correo;
        mImagenPerfil = imagenPerfil;
        mBolsaAkipesos = bolsaAkipesos;
    }

    // Constructor de una opcion.
    public ItemDrawer(int icon, String titulo, String subtitulo) {
        mIcon = icon;
        mTitulo = titulo;
        mSubtitulo = subtitulo;
    }

    public String getNombreCompleto() {
        return mNombreCompleto;
    }

    public String getTelefono() {
        return mTelefono;
    }

    public String getCorreo() {
        return mCorreo;
    }

    public String getImagenPerfil() {
        return mImagenPerfil;
    }

    public int getBolsaAkipesos() {
        return mBolsaAkipesos;
    }

    public int getIcon() {
        return mIcon;
    }

    public String getTitulo() {
        return mTitulo;
    }

    public String getSubtitulo() {
        return mSubtitulo;
    }
}
