/*
 * Jackson binding for the response that carries the user's own profile data. The top level holds a
 * numeric code, a list of messages, a token and one Respuesta object. The nested AResponse carries
 * the client id, names, user name, profile image reference, phone and e-mail. Each setter is bound
 * by @JsonProperty to a capitalized JSON key, and keys absent from the response leave their fields
 * null.
 */
package mx.com.belvivo.akinet_demo.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * ignoreUnknown makes extra keys in the response get skipped instead of failing the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MisDatosJSON {

    // Datos unicos.
    private Integer Codigo;
    /**
     * Message texts returned by the service, kept in the order of the JSON array.
     */
    private ArrayList<String> Mensaje;
    /**
     * A single object here, while the movement and notification responses carry a list under the
     * same key.
     */
    private AResponse Respuesta;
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

    public AResponse getRespuesta() {
        return Respuesta;
    }

    @JsonProperty("Respuesta")
    public void setRespuesta(AResponse respuesta) {
        this.Respuesta = respuesta;
    }

    /**
     * Profile data under Respuesta; it also ignores keys it does not declare.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class AResponse {

        // Datos MisDatos
        private Integer ClienteId;
        private String Nombre;
        private String Apellido;
        private String Usuario;
        /**
         * Kept as the raw string from the response; nothing here downloads or decodes it.
         */
        private String ImagenPerfil;
        private String Telefono;
        private String Correo;


        public Integer getClienteId() {
            return ClienteId;
        }

        @JsonProperty("ClienteId")
        public void setClienteId(Integer clienteId) {
            this.ClienteId = clienteId;
        }
        public String getNombre() {
            return Nombre;
        }

        @JsonProperty("Nombre")
        public void setNombre(String nombre) {
            this.Nombre = nombre;
        }

        public String getApellido() {
            return Apellido;
        }

        @JsonProperty("Apellido")
        public void setApellido(String apellido) {
            this.Apellido = apellido;
        }

        public String getUsuario() {
            return Usuario;
        }

        @JsonProperty("Usuario")
        public void setUsuario(String usuario) {
            this.Usuario = usuario;
        }

        public String getImagenPerfil() {
            return ImagenPerfil;
        }

        @JsonProperty("ImagenPerfil")
        public void setImagenPerfil(String imagenPerfil) {
            this.ImagenPerfil = imagenPerfil;
        }

        public String getTelefono() {
            return Telefono;
        }

        @JsonProperty("Telefono")
        public void setTelefono(String telefono) {
            this.Telefono = telefono;
        }

        public String getCorreo() {
            return Correo;
        }

        @JsonProperty("Correo")
        public void setCorreo(String correo) {
            this.Correo = correo;
        }

    }
}
