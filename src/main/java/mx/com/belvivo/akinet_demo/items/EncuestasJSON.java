/*
 * Uses the same envelope as the other response models: a code, a message list, a token, and a list
 * under Respuesta, here holding campaign entries. Jackson binds each key through its annotated
 * setter, so the order of setters in the class has no effect, and undeclared keys are skipped at
 * both levels. Missing keys leave their fields null.
 */
package mx.com.belvivo.akinet_demo.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Este modelo resume los parametros de respuesta en formato JSON correspondiente a la respuesta del metodo de API 'Encuestas'
 */

@JsonIgnoreProperties (ignoreUnknown = true)
public class EncuestasJSON {
	
	// Integer field behind an int setter: a payload without Codigo keeps null here, and unboxing
	// that null throws NullPointerException.
	private Integer Codigo;
	private ArrayList<String> Mensaje;
	// One AResponse per campaign in the JSON array, kept in payload order; null rather than empty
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
	
	public ArrayList<String> getMensaje() {
		return Mensaje;
	}
	
	@JsonProperty ("Mensaje")
	public void setMensaje(ArrayList<String> mensaje) {
		Mensaje = mensaje;
	}
	
	@JsonProperty ("Codigo")
	public void setCodigo(int codigo) {
		Codigo = codigo;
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
		
		private Integer CampanaId;
		private String Nombre;
		private String Descripcion;
		private Integer TipoCampana;
		// Bound from the key "ImagenCarrusel": the getter and setter keep the _url suffix but the
		// JSON key does not, and ImagenDetalle_url below follows the same pattern.
		private String ImagenCarrusel_url;
		private String ImagenDetalle_url;
		private Integer ValorAkipesos;
		private String FechaAlta;
		private String FechaInicio;
		private String FechaFin;
		// Read as a plain string, unlike the numeric ValorAkipesos next to it.
		private String Premio;

		
		public Integer getCampanaId() {
			return CampanaId;
		}

		@JsonProperty ("CampanaId")
		public void setCampanaId(Integer campanaId) {
			CampanaId = campanaId;
		}

		public String getNombre() {
			return Nombre;
		}

		@JsonProperty ("Nombre")
		public void setNombre(String nombre) {
			Nombre = nombre;
		}

		public String getDescripcion() {
			return Descripcion;
		}

		@JsonProperty ("Descripcion")
		public void setDescripcion(String descripcion) {
			Descripcion = descripcion;
		}

		public Integer getTipoCampana() {
			return TipoCampana;
		}

		@JsonProperty ("TipoCampana")
		public void setTipoCampana(Integer tipoCampana) {
			TipoCampana = tipoCampana;
		}

		public String getImagenCarrusel_url() {
			return ImagenCarrusel_url;
		}

		@JsonProperty ("ImagenCarrusel")
		public void setImagenCarrusel_url(String imagenCarrusel_url) {
			ImagenCarrusel_url = imagenCarrusel_url;
		}

		public String getImagenDetalle_url() {
			return ImagenDetalle_url;
		}

		@JsonProperty ("ImagenDetalle")
		public void setImagenDetalle_url(String imagenDetalle_url) {
			ImagenDetalle_url = imagenDetalle_url;
		}

		public Integer getValorAkipesos() {
			return ValorAkipesos;
		}

		@JsonProperty ("ValorAkipesos")
		public void setValorAkipesos(Integer valorAkipesos) {
			ValorAkipesos = valorAkipesos;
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

		public String getPremio() {
			return Premio;
		}

		@JsonProperty ("Premio")
		public void setPremio(String premio) {
			Premio = premio;
		}
		
						
	}
}
