/*
 * Jackson binding for the notifications response. The top level holds a numeric code, a list of
 * messages, a token and a Respuesta list. Each AResponse in that list carries one notification's
 * title, description and creation date as strings. Unknown keys are ignored at both levels, and
 * setters are bound by @JsonProperty to capitalized keys.
 */
package mx.com.belvivo.akinet_demo.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificacionJSON {

    // Datos unicos.
    private Integer Codigo;
    private ArrayList<String> Mensaje;
    /**
     * One element per notification in JSON array order; the field is null when the key is absent.
     */
    private ArrayList<AResponse> Respuesta;
    private String Token;

    public String getToken() {
        return Token;
    }

    @JsonProperty("Token")
    public void setToken(String token) {
        this.Token = token;
    }

    public ArrayList<String> getMensaje() {
        return Mensaje;
    }

    @JsonProperty("Mensaje")
    public void setMensaje(ArrayList<String> mensaje) {
        this.Mensaje = mensaje;
    }

    public Integer getCodigo() {
        return Codigo;
    }

    @JsonProperty("Codigo")
    public void setCodigo(Integer codigo) {
        this.Codigo = codigo;
    }

    public ArrayList<AResponse> getRespuesta() {
        return Respuesta;
    }

    @JsonProperty("Respuesta")
    public void setRespuesta(ArrayList<AResponse> respuesta) {
        this.Respuesta = respuesta;
    }

    /**
     * Static nested, so Jackson builds each list element on its own.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AResponse {

        private String Titulo;
        private String Descripcion;
        /**
         * Kept as the raw date text from the response; no date parsing happens here.
         */
        private String FechaAlta;

        public String getTitulo() {
            return Titulo;
        }

        @JsonProperty("Titulo")
        public void setTitulo(String titulo) { this.Titulo = titulo; }

        public String getDescripcion() {
            return Descripcion;
        }

        @JsonProperty("Descripcion")
        public void setDescripcion(String descripcion) {
            this.Descripcion = descripcion;
        }

        public String getFechaAlta() {
            return FechaAlta;
        }

        @JsonProperty("FechaAlta")
        public void setFechaAlta(String fechaAlta) {
            this.FechaAlta = fechaAlta;
        }
    }

}
