/*
 * Holds a Jackson-bound response envelope: an integer code, a list of message strings, a token,
 * and a list of coupon entries under Respuesta. Jackson fills each field through the annotated
 * setter for the matching JSON key. Both classes ignore keys they do not declare, so extra fields
 * in the payload do not stop binding. Any key absent from the payload leaves its field null.
 */
package mx.com.belvivo.akinet_demo.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties (ignoreUnknown = true)
public class ComprasJSON {

	// Stored as Integer even though the setter takes a primitive int, so a payload without Codigo
	// reads back as null, and unboxing it then throws NullPointerException.
	private Integer Codigo;
	private ArrayList<String> Mensaje;
	// One AResponse per element of the JSON array, in payload order; the field is null, not empty,
	// when the key is missing.
	private ArrayList<AResponse> Respuesta;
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
		
	public ArrayList<AResponse> getRespuesta() {
		return Respuesta;
	}

	@JsonProperty ("Respuesta")
	public void setRespuesta(ArrayList<AResponse> respuesta) {
		Respuesta = respuesta;
	}

	@JsonIgnoreProperties (ignoreUnknown = true)
	public static class AResponse {
		
		private Integer CuponId;
		private Integer TipoCupon;
		private String Nombre;
		private String SKU;
		// Filled from the JSON key "ImagenLista", not from a key matching the field name;
		// ImagenDetalle_url below is likewise filled from "ImagenDetalle".
		private String ImagenLista_url;
		private String ImagenDetalle_url;
		private Integer CostoAkipesos;
		private String Descripcion;
		private String Instrucciones;
		private String FechaAlta;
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
