/*
 * Carries one survey campaign's data and passes it between screens as a Parcelable. writeToParcel
 * and readFromParcel write and read the same thirteen fields in one fixed order. CREATOR rebuilds
 * an object through the Parcel constructor, which calls readFromParcel. The two Bitmaps and two
 * byte arrays are never parceled, so a rebuilt copy has them null. UrlVideo and UrlImagen are not
 * taken by the field constructor and are set only through their setters or a Parcel.
 */
package mx.com.belvivo.akinet_demo.encuestas;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ItemEncuestas implements Parcelable {

	private final static String TAG = "ItemEncuestas";

	/**
	 * These four image fields live in memory only; none of them goes into the Parcel.
	 */
	private Bitmap ImagenCarrusel = null;
	private Bitmap ImagenDetalle = null;
	private byte[] ImageDetalleByteData = null;
	private byte[] ImageCarruselByteData = null;
	
	private Integer CampanaId;
	private String Nombre;
	private String Descripcion;
	private Integer TipoCampana;
	private String ImagenCarrusel_url;
	private String ImagenDetalle_url;
	private Integer ValorAkipesos;
	private String FechaAlta;
	private String FechaInicio;
	private String FechaFin;
	private String Premio;
	private String UrlVideo;
	private String UrlImagen;

	/**
	 * Leaves UrlVideo, UrlImagen and the four image fields null.
	 */
	public ItemEncuestas(Integer CampanaId, String Nombre, String Descripcion,
			Integer TipoCampana, String ImagenCarrusel_url, String ImagenDetalle_url,
			Integer ValorAkipesos, String FechaAlta, String FechaInicio, String FechaFin, String Premio){
		super();
		this.CampanaId = CampanaId;
		this.Nombre = Nombre;
		this.Descripcion = Descripcion;
		this.TipoCampana = TipoCampana;
		this.ImagenCarrusel_url = ImagenCarrusel_url;
		this.ImagenDetalle_url = ImagenDetalle_url;
		this.ValorAkipesos = ValorAkipesos;
		this.FechaAlta = FechaAlta;
		this.FechaInicio = FechaInicio;
		this.FechaFin = FechaFin;
		this.Premio = Premio;
	}
	
	public ItemEncuestas(Parcel in) {
		super();
		readFromParcel(in);		
	}

	public String getPremio() {
		return Premio;
	}

	public void setPremio(String premio) {
		Premio = premio;
	}

	public Integer getCampanaId() {
		return CampanaId;
	}

	public void setCampanaId(Integer campanaId) {
		this.CampanaId = campanaId;
	}

	public String getNombre() {
		return Nombre;
	}

	public void setNombre(String nombre) {
		Nombre = nombre;
	}

	public String getDescripcion() {
		return Descripcion;
	}

	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}

	public Integer getTipoCampana() {
		return TipoCampana;
	}

	public void setTipoCampana(Integer tipoCampana) {
		TipoCampana = tipoCampana;
	}

	public String getImagenCarrusel_url() {
		return ImagenCarrusel_url;
	}

	public void setImagenCarrusel_url(String imagenCarrusel_url) {
		ImagenCarrusel_url = imagenCarrusel_url;
	}

	public String getImagenDetalle_url() {
		return ImagenDetalle_url;
	}

	public void setImagenDetalle_url(String imagenDetalle_url) {
		ImagenDetalle_url = imagenDetalle_url;
	}

	public Integer getValorAkipesos() {
		return ValorAkipesos;
	}

	public void setValorAkipesos(Integer valorAkipesos) {
		ValorAkipesos = valorAkipesos;
	}

	public String getFechaAlta() {
		return FechaAlta;
	}

	public void setFechaAlta(String fechaAlta) {
		FechaAlta = fechaAlta;
	}

	public String getFechaInicio() {
		return FechaInicio;
	}

	public void setFechaInicio(String fechaInicio) {
		FechaInicio = fechaInicio;
	}

	public String getFechaFin() {
		return FechaFin;
	}

	public void setFechaFin(String fechaFin) {
		FechaFin = fechaFin;
	}

	public String getVideoUrl() {
		return UrlVideo;
	}

	public void setVideoUrl(String url) {
		this.UrlVideo = url;
	}

	public String getImagenUrl() {
		return UrlImagen;
	}

	public void setImagenUrl(String url) {
		this.UrlImagen = url;
	}
	
	public byte[] getImageCarruselByteData() {
		return ImageCarruselByteData;
	}

	public void setImageCarruselByteData(byte[] imageCarruselByteData) {
		ImageCarruselByteData = imageCarruselByteData;
	}
	
	public Bitmap getImagenCarrusel() {
		return ImagenCarrusel;
	}

	public void setImagenCarrusel(Bitmap imagenCarrusel) {
		this.ImagenCarrusel = imagenCarrusel;
	}
	
	public byte[] getImageDetalleByteData() {
		return ImageDetalleByteData;
	}

	public void setImageDetalleByteData(byte[] imageDetalleByteData) {
		ImageDetalleByteData = imageDetalleByteData;
	}
	
	public Bitmap getImagenDetalle() {
		return ImagenDetalle;
	}

	public void setImagenDetalle(Bitmap imagenDetalle) {
		this.ImagenDetalle = imagenDetalle;
	}
	

	/**
	 * Returns 0 because no file descriptors are written to the Parcel.
	 */
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		try {
			// The read order must match writeToParcel exactly, field for field and int against
			// string; a new field has to go in at the same position in both methods.
			CampanaId = in.readInt();
			TipoCampana = in.readInt();
		    Nombre = in.readString();
		    Descripcion = in.readString();
		    ImagenCarrusel_url = in.readString();
		    ImagenDetalle_url = in.readString();
		    ValorAkipesos = in.readInt();
		    FechaAlta = in.readString();
		    FechaInicio = in.readString();
		    FechaFin = in.readString();
		    Premio = in.readString();
		    UrlVideo = in.readString();
		    UrlImagen = in.readString();
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
	}

	/**
	 * Android calls this to rebuild items and arrays from a Parcel, for example when the fragments
	 * call getParcelable("Item").
	 */
	public static final Parcelable.Creator<ItemEncuestas> CREATOR
			= new Parcelable.Creator<ItemEncuestas>() {
		public ItemEncuestas createFromParcel(Parcel in) {
			return new ItemEncuestas(in);
		}

		public ItemEncuestas[] newArray(int size) {
			return new ItemEncuestas[size];
		}
	};

	public void writeToParcel(Parcel out, int flags) {
		// writeInt takes an int, so CampanaId, TipoCampana and ValorAkipesos are unboxed here and
		// must be non-null, or a NullPointerException is thrown.
		out.writeInt(CampanaId);
		out.writeInt(TipoCampana);
		out.writeString(Nombre);
		out.writeString(Descripcion);
		out.writeString(ImagenCarrusel_url);
		out.writeString(ImagenDetalle_url);
		out.writeInt(ValorAkipesos);
		out.writeString(FechaAlta);
		out.writeString(FechaInicio);
		out.writeString(FechaFin);
		out.writeString(Premio);
		out.writeString(UrlVideo);
		out.writeString(UrlImagen);
	}

}
