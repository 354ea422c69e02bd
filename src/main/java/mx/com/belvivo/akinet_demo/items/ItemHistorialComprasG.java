/*
 * Holds one entry of the purchase history (sale, coupon and client ids, date, authorization
 * number, reference, status, coupon type, name, list image and PIN) and lets it travel as a
 * Parcelable. writeToParcel and the Parcel constructor share a fixed sequential layout of six ints
 * and five strings in a set order, followed by the list-image byte array. CREATOR rebuilds entries
 * from that layout. The decoded bitmap and FechaVigencia sit outside the layout and are set only
 * through their setters.
 */
package mx.com.belvivo.akinet_demo.items;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ItemHistorialComprasG implements Parcelable {

    // Datos dependientes.
    private Integer VentaId;
    private Integer CuponId;
    private Integer ClienteId;
    private String Fecha;
    private Integer NumAutorizacion;
    private String Referencia;
    private Integer Estatus;
    private Integer TipoCupon;
    private String Nombre;
    private String ImagenLista_url;
    /**
     * Encoded list image, the only image data carried in the parcel.
     */
    private byte[] ImagenLista_byteArray;
    /**
     * Decoded bitmap; not parceled, so it is null after a rebuild until it is set again.
     */
    private Bitmap ImagenLista_bmp;
    private String PIN;
    /**
     * Set only through setFechaVigencia; it is neither a constructor argument nor part of the
     * parcel layout, so a rebuilt entry has it null.
     */
    private String FechaVigencia;

    public ItemHistorialComprasG(Integer ventaId,
                                 Integer cuponId,
                                 Integer clienteId,
                                 String fecha,
                                 Integer numAutorizacion,
                                 String referencia,
                                 Integer estatus,
                                 Integer tipoCupon,
                                 String nombre,
                                 String imagenListaUrl,
                                 String pin) {

        // The image bytes, bitmap and FechaVigencia are left null here.
        VentaId = ventaId;
        CuponId = cuponId;
        ClienteId = clienteId;
        Fecha = fecha;
        NumAutorizacion = numAutorizacion;
        Referencia = referencia;
        Estatus = estatus;
        TipoCupon = tipoCupon;
        Nombre = nombre;
        ImagenLista_url = imagenListaUrl;
        PIN = pin;
    }

    /**
     * Reads VentaId, CuponId, ClienteId, Fecha, NumAutorizacion, Referencia, Estatus, TipoCupon,
     * Nombre, ImagenLista_url and PIN in the same order writeToParcel writes them. Inserting or
     * moving a field on only one side shifts every later read.
     */
    public ItemHistorialComprasG(Parcel in) {

        this.setVentaId(in.readInt());
        this.setCuponId(in.readInt());
        this.setClienteId(in.readInt());
        this.setFecha(in.readString());
        this.setNumAutorizacion(in.readInt());
        this.setReferencia(in.readString());
        this.setEstatus(in.readInt());
        this.setTipoCupon(in.readInt());
        this.setNombre(in.readString());
        this.setImagenLista_url(in.readString());
        this.setPIN(in.readString());

        // The final read matches the byte array written last; a null array written there comes
        // back as null.
        byte[] byteArray = in.createByteArray();
        this.setImagenLista_byteArray(byteArray);
    }

    /**
     * The framework uses this to rebuild entries, and arrays of entries, from a parcel.
     */
    public static final Parcelable.Creator<ItemHistorialComprasG> CREATOR = new Parcelable.Creator<ItemHistorialComprasG>() {
        @Override
        public ItemHistorialComprasG createFromParcel(Parcel in) {
            return new ItemHistorialComprasG(in);
        }

        @Override
        public ItemHistorialComprasG[] newArray(int size) {
            return new ItemHistorialComprasG[size];
        }
    };

    public Integer getVentaId() {
        return VentaId;
    }
    public void setVentaId(Integer ventaId) {
        this.VentaId = ventaId;
    }

    public Integer getCuponId() {
        return CuponId;
    }
    public void setCuponId(Integer cuponId) {
        this.CuponId = cuponId;
    }

    public Integer getClienteId() {
        return ClienteId;
    }
    public void setClienteId(Integer clienteId) {
        this.ClienteId = clienteId;
    }

    public String getFecha() {
        return Fecha;
    }
    public void setFecha(String fecha) {
        this.Fecha = fecha;
    }

    public Integer getNumAutorizacion() {
        return NumAutorizacion;
    }
    public void setNumAutorizacion(Integer numAutorizacion) {
        this.NumAutorizacion = numAutorizacion;
    }

    public String getReferencia() {
        return Referencia;
    }
    public void setReferencia(String referencia) {
        this.Referencia = referencia;
    }

    public Integer getEstatus() {
        return Estatus;
    }
    public void setEstatus(Integer estatus) {
        this.Estatus = estatus;
    }

    public Integer getTipoCupon() {
        return TipoCupon;
    }
    public void setTipoCupon(Integer tipoCupon) {
        this.TipoCupon = tipoCupon;
    }


    public String getNombre() {
        return Nombre;
    }
    public void setNombre(String nombre) {
        this.Nombre = nombre;
    }

    public String getImagenLista_url() {
        return ImagenLista_url;
    }
    public void setImagenLista_url(String imagenLista_url) {
        this.ImagenLista_url = imagenLista_url;
    }


    public String getPIN() {
        return PIN;
    }
    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    public Bitmap getImagenLista_bmp() {
        return ImagenLista_bmp;
    }

    public void setImagenLista_bmp(Bitmap imagenLista_bmp) {
        this.ImagenLista_bmp = imagenLista_bmp;
    }

    public byte[] getImagenLista_byteArray() {
        return ImagenLista_byteArray;
    }

    public void setImagenLista_byteArray(byte[] imagenLista_byteArray) {
        this.ImagenLista_byteArray = imagenLista_byteArray;
    }

    // for Parcelable
    @Override
    public int describeContents() {
        // No file descriptors are parceled, so no content flags are reported.
        return 0;
    }

    public String getFechaVigencia() {
        return FechaVigencia;
    }

    public void setFechaVigencia(String fechaVigencia) {
        FechaVigencia = fechaVigencia;
    }

    /**
     * The six Integer fields go through writeInt, so each must be non-null before parceling;
     * unboxing a null throws.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        //Write the data into the Parcel
        parcel.writeInt(VentaId);
        parcel.writeInt(CuponId);
        parcel.writeInt(ClienteId);
        parcel.writeString(Fecha);
        parcel.writeInt(NumAutorizacion);
        parcel.writeString(Referencia);
        parcel.writeInt(Estatus);
        parcel.writeInt(TipoCupon);
        parcel.writeString(Nombre);
        parcel.writeString(ImagenLista_url);
        parcel.writeString(PIN);

        // Always written (null included) so the reader stays aligned.
        parcel.writeByteArray(ImagenLista_byteArray);
    }


}
