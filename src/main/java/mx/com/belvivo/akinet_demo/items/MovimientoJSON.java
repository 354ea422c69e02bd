/*
 * Jackson binding for the account-movements response. The top level holds a numeric code, a list
 * of messages, a token and a Respuesta list. Each AResponse in that list carries one movement's
 * date, description and amount as strings. Unknown keys are ignored at both levels, and keys
 * absent from the response leave fields null.
 */
package mx.com.belvivo.akinet_demo.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MovimientoJSON {

    // Datos unicos.
    private Integer Codigo;
    private ArrayList<String> Mensaje;
    /**
     * One element per movement, in the order of the JSON array; the field is null if the key is
     * missing.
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
     * Static nested, so Jackson can create it without an outer MovimientoJSON instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AResponse {

        private String mFecha;
        private String mDescripcion;
        private String mMonto;

        public String getDescripcion() {
            return mDescripcion;
        }

        @JsonProperty("Descripcion")
        public void setDescripcion(String descripcion) {
            this.mDescripcion = descripcion;
        }

        public String getFecha() {
            return mFecha;
        }

        @JsonProperty("Fecha")
        public void setFecha(String fecha) {
            this.mFecha = fecha;
        }

        public String getMonto() {
            return mMonto;
        }

        @JsonProperty("Monto")
        public void setMonto(String monto) {
            this.mMonto = monto;
        }
    }

}
