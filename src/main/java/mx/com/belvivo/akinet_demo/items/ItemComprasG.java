/*
 * Holds one purchasable coupon (ids, name, SKU, cost, texts, dates and two images) and lets it
 * travel between Android components as a Parcelable. The field constructor fills the text and
 * numeric data; image bytes and decoded bitmaps are attached later through setters. writeToParcel
 * and the Parcel constructor form a fixed sequential layout: three ints and nine strings in a set
 * order, then the list-image and detail-image byte arrays. CREATOR is the entry point the
 * framework uses to rebuild an item from that layout.
 */
package mx.com.belvivo.akinet_demo.items;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ItemComprasG implements Parcelable {

    // Datos dependientes.
    private Integer CuponId;
    private Integer TipoCupon;
    private String Nombre;
    private String SKU;
    private String ImagenLista_url;
    /**
     * Encoded list-image bytes; with ImagenDetalle_byteArray, the only form of image data that
     * crosses a parcel.
     */
    private byte[] ImagenLista_byteArray;
    /**
     * Decoded bitmap, never written to the parcel, so it is null on any copy rebuilt through
     * CREATOR until it is decoded or set again.
     */
    private Bitmap ImagenLista_bmp;
    private String ImagenDetalle_url;
    private byte[] ImagenDetalle_byteArray;
    private Bitmap ImagenDetalle_bmp;
    private Integer CostoAkipesos;
    private String Descripcion;
    private String Instrucciones;
    private String FechaAlta;
    private String FechaInicio;
    private String FechaFin;

    /**
     * Constructor de la clase.
     */
    public ItemComprasG(Integer cuponId,
                        Integer tipoCupon,
                        String nombre,
                        String sku,
                        String imagenListaUrl,
                        String imagenDetalleUrl,
                        Integer costoAkipesos,
                        String descripcion,
                        String instrucciones,
                        String fechaAlta,
                        String fechaInicio,
                        String fechaFin) {

        // Image byte arrays and bitmaps are not constructor arguments and stay null until their
        // setters run.
        CuponId = cuponId;
        TipoCupon = tipoCupon;
        Nombre = nombre;
        SKU = sku;
        ImagenLista_url = imagenListaUrl;
        ImagenDetalle_url = imagenDetalleUrl;
        CostoAkipesos = costoAkipesos;
        Descripcion = descripcion;
        Instrucciones = instrucciones;
        FechaAlta = fechaAlta;
        FechaInicio = fechaInicio;
        FechaFin = fechaFin;
    }

    /**
     * Reads in exactly the order writeToParcel writes: CuponId, TipoCupon, Nombre, SKU, both URLs,
     * CostoAkipesos, Descripcion, Instrucciones, the three dates, then the two byte arrays. A
     * change to one side has to be mirrored on the other, or later values land in the wrong
     * fields.
     */
    public ItemComprasG(Parcel in) {

        this.setCuponId(in.readInt());
        this.setTipoCupon(in.readInt());
        this.setNombre(in.readString());
        this.setSKU(in.readString());
        this.setImagenLista_url(in.readString());
        this.setImagenDetalle_url(in.readString());
        this.setCostoAkipesos(in.readInt());
        this.setDescripcion(in.readString());
        this.setInstrucciones(in.readString());
        this.setFechaAlta(in.readString());
        this.setFechaInicio(in.readString());
        this.setFechaFin(in.readString());

        // createByteArray gives back null where a null array was written, so an item parceled
        // without list-image bytes returns with null, not an empty array.
        byte[] byteArray = in.createByteArray();
        this.setImagenLista_byteArray(byteArray);

        byteArray = in.createByteArray();
        this.setImagenDetalle_byteArray(byteArray);
    }

    /**
     * Needed by the Parcelable contract. The framework calls createFromParcel to rebuild an item,
     * for example from an Intent extra or a Bundle.
     */
    public static final Creator<ItemComprasG> CREATOR = new Creator<ItemComprasG>() {
        @Override
        public ItemComprasG createFromParcel(Parcel in) {
            return new ItemComprasG(in);
        }

        @Override
        public ItemComprasG[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new ItemComprasG[size];
        }
    };

    public Integer getCuponId() {
        return CuponId;
    }
    public void setCuponId(Integer cuponId) {
        this.CuponId = cuponId;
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

    public String getSKU() {
        return SKU;
    }
    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getImagenLista_url() {
        return ImagenLista_url;
    }
    public void setImagenLista_url(String imagenLista_url) {
        this.ImagenLista_url = imagenLista_url;
    }

    public String getImagenDetalle_url() {
        return ImagenDetalle_url;
    }
    public void setImagenDetalle_url(String imagenDetalle_url) {
        this.ImagenDetalle_url = imagenDetalle_url;
    }

    public Integer getCostoAkipesos() {
        return CostoAkipesos;
    }
    public void setCostoAkipesos(Integer costoAkipesos) {
        this.CostoAkipesos = costoAkipesos;
    }

    public String getDescripcion() {
        return Descripcion;
    }
    public void setDescripcion(String descripcion) {
        this.Descripcion = descripcion;
    }

    public String getFechaAlta() {
        return FechaAlta;
    }
    public void setFechaAlta(String fechaAlta) {
        this.FechaAlta = fechaAlta;
    }

    public String getFechaInicio() {
        return FechaInicio;
    }
    public void setFechaInicio(String fechaInicio) {
        this.FechaInicio = fechaInicio;
    }

    public String getFechaFin() {
        return FechaFin;
    }
    public void setFechaFin(String fechaFin) {
        this.FechaFin = fechaFin;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written to the parcel.
        return 0;
    }

    /**
     * CuponId, TipoCupon and CostoAkipesos are unboxed by writeInt, so each must be non-null
     * before the item is parceled; unboxing a null throws.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        //Write the data into the Parcel
        parcel.writeInt(CuponId);
        parcel.writeInt(TipoCupon);
        parcel.writeString(Nombre);
        parcel.writeString(SKU);
        parcel.writeString(ImagenLista_url);
        parcel.writeString(ImagenDetalle_url);
        parcel.writeInt(CostoAkipesos);
        parcel.writeString(Descripcion);
        parcel.writeString(Instrucciones);
        parcel.writeString(FechaAlta);
        parcel.writeString(FechaInicio);
        parcel.writeString(FechaFin);

        // Always written (null included) so the reader stays aligned.
        parcel.writeByteArray(ImagenLista_byteArray);

        // Second array, matching the second createByteArray in the Parcel constructor.
        parcel.writeByteArray(ImagenDetalle_byteArray);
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

    public Bitmap getImagenDetalle_bmp() {
        return ImagenDetalle_bmp;
    }

    public void setImagenDetalle_bmp(Bitmap imagenDetalle_bmp) {
        this.ImagenDetalle_bmp = imagenDetalle_bmp;
    }

    public byte[] getImagenDetalle_byteArray() {
        return ImagenDetalle_byteArray;
    }

    public void setImagenDetalle_byteArray(byte[] imagenDetalle_byteArray) {
        this.ImagenDetalle_byteArray = imagenDetalle_byteArray;
    }

    public String getInstrucciones() {
        return Instrucciones;
    }

    public void setInstrucciones(String instrucciones) {
        this.Instrucciones = instrucciones;
    }
}
