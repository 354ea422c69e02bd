/*
 * Binds the response for a single sale's detail. The envelope carries one AResponse describing the
 * sale, and that sale nests a BResponse holding the full coupon record. BResponse has the same
 * fields and JSON keys as ComprasJSON.AResponse, but the two are distinct classes, so values must
 * be copied to pass between them. Every class here ignores undeclared keys, and any absent key
 * leaves its field null.
 */
package mx.com.belvivo.akinet_demo.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties (ignoreUnknown = true)
public class HistorialDetalleJSON {

	// Integer behind an int setter; unboxing it after the key was absent throws
	// NullPointerException.
	private Integer Codigo;
	private ArrayList<String> Mensaje;
	// One object, not a list: each response describes exactly one sale, and a JSON array under
	// this key does not bind.
	private AResponse Respuesta;
	private String Token;
	
	
	public String getToken() {
		return Token;
	}
	
	@JsonProperty ("Token")
	public void setToken(String token) {
		Token = token;
	}
	
	public Integer getCodigo() {
		return Codigo;
	}
	
	@JsonProperty ("Codigo")
	public void setCodigo(int codigo) {
		Codigo = codigo;
	}
	
	public ArrayList<String> getMensaje() {
		return Mensaje;
	}
	
	@JsonProperty ("Mensaje")
	public void setMensaje(ArrayList<String> mensaje) {
		Mensaje = mensaje;
	}
		
	public AResponse getRespuesta() {
		return Respuesta;
	}
	
	@JsonProperty ("Respuesta")
	public void setRespuesta(AResponse respuesta) {
		Respuesta = respuesta;
	}


	@JsonIgnoreProperties (ignoreUnknown = true)
	public static class AResponse {
		
		private Integer VentaId;
		// The sale carries CuponId at this level and again inside Cupon. The two are bound from
		// separate keys, and nothing here makes them agree.
		private Integer CuponId;
		private Integer ClienteId;
		private String Fecha;
		// Bound as Integer, so the value must fit in int range for binding to succeed.
		private Integer NumAutorizacion;
		private String Referencia;
		private Integer Estatus;
		// A nested object bound from the "Cupon" key. It is null when the payload omits it, so a
		// getCupon() result needs a null check before its coupon fields are read.
		private BResponse Cupon;
		private String PIN;
		// Kept as the raw string from the payload, like every date in these models.
		private String FechaVigencia;

		public Integer getVentaId() {
			return VentaId;
		}
		
		@JsonProperty ("VentaId")
		public void setVentaId(Integer ventaId) {
			VentaId = ventaId;
		}

		public Integer getCuponId() {
			return CuponId;
		}
		
		@JsonProperty ("CuponId")
		public void setCuponId(Integer cuponId) {
			CuponId = cuponId;
		}

		public Integer getClienteId() {
			return ClienteId;
		}

		@JsonProperty ("ClienteId")
		public void setClienteId(Integer clienteId) {
			ClienteId = clienteId;
		}

		public String getFecha() {
			return Fecha;
		}

		@JsonProperty ("Fecha")
		public void setFecha(String fecha) {
			Fecha = fecha;
		}

		public Integer getNumAutorizacion() {
			return NumAutorizacion;
		}

		@JsonProperty ("NumAutorizacion")
		public void setNumAutorizacion(Integer numAutorizacion) {
			NumAutorizacion = numAutorizacion;
		}

		public String getReferencia() {
			return Referencia;
		}

		@JsonProperty ("Referencia")
		public void setReferencia(String referencia) {
			Referencia = referencia;
		}

		public Integer getEstatus() {
			return Estatus;
		}

		@JsonProperty ("Estatus")
		public void setEstatus(Integer estatus) {
			Estatus = estatus;
		}

		public BResponse getCupon() {
			return Cupon;
		}

		@JsonProperty ("Cupon")
		public void setCupon(BResponse cupon) {
			Cupon = cupon;
		}

		public String getPIN() {
			return PIN;
		}

		@JsonProperty ("PIN")
		public void setPIN(String pIN) {
			PIN = pIN;
		}

		public String getFechaVigencia() {
			return FechaVigencia;
		}

		@JsonProperty ("FechaVigencia")
		public void setFechaVigencia(String fechaVigencia) {
			FechaVigencia = fechaVigencia;
		}


		
		
	}

	@JsonIgnoreProperties (ignoreUnknown = true)
	public static class BResponse {

		private Integer CuponId;
		private Integer TipoCupon;
		private String Nombre;
		private String SKU;
		// Bound from "ImagenLista"; ImagenDetalle_url below is likewise bound from
		// "ImagenDetalle".
		private String ImagenLista_url;
		private String ImagenDetalle_url;
		private Integer CostoAkipesos;
		private String Descripcion;
		private String Instrucciones;
		private String FechaAlta;
		// FechaInicio and FechaFin are stored as strings, so any check against the coupon's date
		// window has to parse them first.
		private String FechaInicio;
		private String FechaFin;

		public Integer getCuponId() {
			return CuponId;
		}

		@JsonProperty ("CuponId")
		public void setCuponId(Integer cuponId) {
			CuponId = cuponId;
		}

		public Integer getTipoCupon() {
			return TipoCupon;
		}

		@JsonProperty ("TipoCupon")
		public void setTipoCupon(Integer tipoCupon) {
			TipoCupon = tipoCupon;
		}

		public String getNombre() {
			return Nombre;
		}

		@JsonProperty ("Nombre")
		public void setNombre(String nombre) {
			Nombre = nombre;
		}

		public String getSKU() {
			return SKU;
		}

		@JsonProperty ("SKU")
		public void setSKU(String sKU) {
			SKU = sKU;
		}

		public String getImagenLista_url() {
			return ImagenLista_url;
		}

		@JsonProperty ("ImagenLista")
		public void setImagenLista_url(String imagenLista_url) {
			ImagenLista_url = imagenLista_url;
		}

		public String getImagenDetalle_url() {
			return ImagenDetalle_url;
		}

		@JsonProperty ("ImagenDetalle")
		public void setImagenDetalle_url(String imagenDetalle_url) {
			ImagenDetalle_url = imagenDetalle_url;
		}

		public Integer getCostoAkipesos() {
			return CostoAkipesos;
		}

		@JsonProperty ("CostoAkipesos")
		public void setCostoAkipesos(Integer costoAkipesos) {
			CostoAkipesos = costoAkipesos;
		}

		public String getDescripcion() {
			return Descripcion;
		}

		@JsonProperty ("Descripcion")
		public void setDescripcion(String descripcion) {
			Descripcion = descripcion;
		}

		public String getInstrucciones() {
			return Instrucciones;
		}

		@JsonProperty ("Instrucciones")
		public void setInstrucciones(String instrucciones) {
			Instrucciones = instrucciones;
		}

		public String getFechaAlta() {
			return FechaAlta;
		}

		@JsonProperty ("FechaAlta")
		public void setFechaAlta(String fechaAlta) {
			FechaAlta = fechaAlta;
		}

		public String getFechaInicio() {
			return FechaInicio;
		}

		@JsonProperty ("FechaInicio")
		public void setFechaInicio(String fechaInicio) {
			FechaInicio = fechaInicio;
		}

		public String getFechaFin() {
			return FechaFin;
		}

		@JsonProperty ("FechaFin")
		public void setFechaFin(String fechaFin) {
			FechaFin = fechaFin;
		}

	}
}
