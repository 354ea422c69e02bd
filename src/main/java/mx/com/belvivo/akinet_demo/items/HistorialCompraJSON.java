/*
 * Binds a purchase-history response whose Respuesta is one object, not a list. That object holds a
 * FechaInicio string and a Ventas list of sale records. Data nests envelope, then AResponse, then
 * BResponse, and all three levels ignore undeclared keys. A missing key at any level leaves its
 * field null, so a caller walking getRespuesta().getVentas() has to check each step.
 */
package mx.com.belvivo.akinet_demo.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties (ignoreUnknown = true)
public class HistorialCompraJSON {

	// Integer behind an int setter; it stays null when the payload has no Codigo.
	private Integer Codigo;
	private ArrayList<String> Mensaje;
	// A single object here, unlike the list-valued Respuesta in ComprasJSON and EncuestasJSON, so
	// a JSON array under this key does not bind to it.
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
		
		// Each element is one sale record (BResponse), kept in the order the payload lists them.
		private ArrayList<BResponse> Ventas;	
		private String FechaInicio;

		public ArrayList<BResponse> getVentas() {
			return Ventas;
		}
		
		@JsonProperty ("Ventas")
		public void setVentas(ArrayList<BResponse> ventas) {
			Ventas = ventas;
		}

		public String getFechaInicio() {
			return FechaInicio;
		}
			
		@JsonProperty ("FechaInicio")
		public void setFechaInicio(String fechaInicio) {
			FechaInicio = fechaInicio;
		}
		
		
	}

	@JsonIgnoreProperties (ignoreUnknown = true)
	public static class BResponse {
		
		private Integer VentaId;
		private Integer CuponId;
		private Integer ClienteId;
		private String Fecha;
		// Bound as Integer, so the authorization number has to fit in int range for binding to
		// succeed.
		private Integer NumAutorizacion;
		private String Referencia;
		private Integer Estatus;
		private Integer TipoCupon;
		private String Nombre;
		// Filled from the key "ImagenLista", not from the field name.
		private String ImagenLista_url;
		// A string, so a PIN sent as a string value keeps any leading zeros.
		private String PIN;
		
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

		public String getImagenLista_url() {
			return ImagenLista_url;
		}

		@JsonProperty ("ImagenLista")
		public void setImagenLista_url(String imagenLista_url) {
			ImagenLista_url = imagenLista_url;
		}

		public String getPIN() {
			return PIN;
		}

		@JsonProperty ("PIN")
		public void setPIN(String pIN) {
			PIN = pIN;
		}
		
		
	}
}
