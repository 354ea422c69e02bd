/*
 * Holds a backend response as bound by Jackson: Token, Codigo, a Mensaje list and a nested
 * Respuesta object with Nombre, Descripcion, Url and CampanaVideo. Unknown JSON properties are
 * ignored at both levels. Any property missing from the JSON leaves its field null rather than
 * empty or zero.
 */
package mx.com.belvivo.akinet_demo.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UrlJSON {

    private String Token;
    /**
     * Boxed, so it stays null when the JSON has no "Codigo" or holds null there. Check for null
     * before comparing with AkinetClient.CODIGO_OK, because unboxing null throws.
     */
    private Integer Codigo;
    /**
     * This stays null, not an empty list, when the JSON has no Mensaje.
     */
    private ArrayList<String> Mensaje;
    private AResponse Respuesta;

    public String getToken() {
        return Token;
    }

    /**
     * The explicit name binds the capitalized JSON key "Token". Without it, Jackson would derive
     * "token" from the setter name and leave this field null.
     */
    @JsonProperty("Token")
    public void setToken(String Token) {
        this.Token = Token;
    }


    public Integer getCodigo() {
        return Codigo;
    }

    public ArrayList<String> getMensaje() {
        return Mensaje;
    }

    @JsonProperty("Mensaje")
    public void setMensaje(ArrayList<String> Mensaje) {
        this.Mensaje = Mensaje;
    }

    /**
     * The parameter is boxed, so a JSON null stays null instead of arriving as 0, the same value
     * as CODIGO_OK.
     */
    @JsonProperty("Codigo")
    public void setCodigo(Integer Codigo) {
        this.Codigo = Codigo;
    }


    public AResponse getRespuesta() {
        return Respuesta;
    }

    @JsonProperty("Respuesta")
    public void setRespuesta(AResponse ARespuesta) {
        this.Respuesta = ARespuesta;
    }

    /**
     * The class is static so Jackson can create it without an enclosing UrlJSON instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AResponse {

        private String Nombre;
        private String Descripcion;
        private String Url;

        private Integer CampanaVideo;

        public Integer getCampanaVideo() {
            return CampanaVideo;
        }

        @JsonProperty("CampanaVideo")
        public void setCampanaVideo(Integer CampanaVideo) {
            this.CampanaVideo = CampanaVideo;
        }

        public String getNombre() {
            return Nombre;
        }

        @JsonProperty("Nombre")
        public void setNombre(String Nombre) {
            this.Nombre = Nombre;
        }


        public String getDescripcion() {
            return Descripcion;
        }

        @JsonProperty("Descripcion")
        public void setDescripcion(String Descripcion) {
            this.Descripcion = Descripcion;
        }

        public String getUrl() {
            return Url;
        }

        @JsonProperty("Url")
        public void setUrl(String Url) {
            this.Url = Url;
        }
    }
}
