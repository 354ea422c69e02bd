/*
 * Stand-in replacement for the app's web service (OpinaYGanaWS), used by the tests and the start
 * command. It is not the real service: it is a small working server on 127.0.0.1 that answers the
 * calls listed in shared/backend-contract.md, computing every answer from its in-memory state
 * (seeded from the class-path resource /akinet-data.json) and the request.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AkinetBackend {

    private static final String PREFIX = "/OpinaYGanaWS/";
    private static final String TOKEN_HEADER = "_akinet_access_token";
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** Codes besides 0 (ok) and 1 (invalid request / not found / not enough akipesos). */
    static final int SESION_INVALIDA = 81, SESION_EN_OTRO_DISPOSITIVO = 82, ACTUALIZAR = 83,
            SIN_TOKEN_FACEBOOK = 84, YA_CALIFICADA = 85;

    /** Each action's HTTP method, keyed by "controller/action" in lower case. */
    private static final Map<String, String> ROUTES = new HashMap<>();
    static {
        String[] post = {"cliente/iniciasesionakinetusuario", "cliente/iniciasesionakinettoken",
                "cliente/iniciasesionfacebook", "cliente/inscliente", "cliente/getcliente", "cliente/updcliente",
                "cliente/updclienteimagen", "cliente/recuperarcontrasena", "campana/getcampanas", "campana/getcampana",
                "campana/getcampanamixta", "campana/postcalificarcampana", "campana/postcompartircampfacebook",
                "campana/getsumaakipesoscampana", "campana/guardarrespuestas", "campana/guardarrespuestasmixta",
                "cupon/comprarcupon", "cupon/getacumulaakipesospin", "ventas/enviarporcorreo",
                "recarga/postcomprarrecarga"};
        String[] get = {"cliente/getmovimientos", "cliente/getmensajes", "campana/getcampanaencuesta",
                "campana/getcampanaimagen", "campana/getcampanavideo", "campana/vercampana",
                "campana/vercampanapreguntamixta", "cupon/getcupones", "ventas/getventas", "ventas/getventa",
                "recarga/getoperadores", "recarga/getmontosoperador", "file/getfile", "file/getcodigobarras"};
        for (String k : post) ROUTES.put(k, "POST");
        for (String k : get) ROUTES.put(k, "GET");
    }

    private static AkinetBackend instance;

    private final HttpServer server;
    private final ExecutorService pool;

    // Data file (reloaded by reset).
    private String minVersion;
    private int welcome;
    private final Map<Integer, JSONObject> campanas = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> cupones = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> operadores = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> montos = new LinkedHashMap<>(); // RecargaMontoId -> amount (+RecargaOperadorId)
    private final Map<String, Integer> pins = new HashMap<>();
    private final Set<String> imageIds = new HashSet<>();

    // State.
    private static final class Cliente {
        int id, saldo;
        String nombre, apellidos, correo, telefono, password, fbToken, imagen = "", fechaAlta, token, gcmToken;
    }
    private static final class Venta {
        int id, cuponId, clienteId, numAutorizacion, estatus = 1;
        String fecha, referencia, pin, vigencia;
    }
    private record Movimiento(int clienteId, String descripcion, String fecha, int monto) {}
    private record Notificacion(int clienteId, String titulo, String descripcion, String fecha) {}
    private record Archivo(byte[] bytes, String tipo) {}

    private final List<Cliente> clientes = new ArrayList<>();
    private final Map<String, Cliente> sesiones = new HashMap<>();
    private final Map<String, Cliente> reemplazadas = new HashMap<>();
    private final Map<String, Integer> participaciones = new HashMap<>(); // "cliente:campana" -> CampanaClienteId
    private final Map<Integer, int[]> participacionPorId = new HashMap<>(); // CampanaClienteId -> {cliente, campana}
    private final Map<String, Double> calificaciones = new HashMap<>(); // "cliente:campana"
    private final Set<String> pagadas = new HashSet<>(), compartidas = new HashSet<>();
    private final Map<String, String> respuestas = new HashMap<>(); // "CampanaClienteId:PreguntaId" -> raw answer
    private final List<Venta> ventas = new ArrayList<>();
    private final List<Movimiento> movimientos = new ArrayList<>();
    private final List<Notificacion> notificaciones = new ArrayList<>();
    private final Map<String, Archivo> archivos = new HashMap<>();
    private final Set<String> pinsUsados = new HashSet<>();
    private int nextCliente, nextParticipacion, nextVenta, nextRecarga, nextArchivo;
    private volatile boolean available = true;

    private AkinetBackend(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "akinet-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    // ------------------------------------------------------------------ public API

    /** Starts the server once per JVM (class loader); later calls return the running instance. */
    public static synchronized AkinetBackend start() {
        if (instance == null) {
            System.setProperty("java.awt.headless", "true");
            try {
                instance = new AkinetBackend(0);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the backend", e);
            }
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    /** Back to the state freshly loaded from the data file. */
    public synchronized void reset() {
        clientes.clear(); sesiones.clear(); reemplazadas.clear(); participaciones.clear();
        participacionPorId.clear(); calificaciones.clear(); pagadas.clear(); compartidas.clear();
        respuestas.clear(); ventas.clear(); movimientos.clear(); notificaciones.clear(); archivos.clear();
        pinsUsados.clear(); campanas.clear(); cupones.clear(); operadores.clear(); montos.clear();
        pins.clear(); imageIds.clear();
        nextCliente = 1; nextParticipacion = 1001; nextVenta = 5001; nextRecarga = 1; nextArchivo = 1;
        available = true;
        try {
            JSONObject d = new JSONObject(loadData());
            minVersion = d.getString("VersionMinima");
            welcome = d.getInt("AkipesosBienvenida");
            JSONArray a = d.getJSONArray("Campanas");
            for (int i = 0; i < a.length(); i++) {
                JSONObject c = a.getJSONObject(i);
                campanas.put(c.getInt("CampanaId"), c);
                addImages(c, "ImagenCarrusel", "ImagenDetalle");
                int tipo = c.getInt("TipoCampana");
                if (tipo == 3 || tipo == 6) addImages(c, "Url");
                JSONArray pasos = c.optJSONArray("Pasos");
                for (int j = 0; pasos != null && j < pasos.length(); j++) {
                    JSONObject p = pasos.getJSONObject(j);
                    addImages(p, p.getInt("Tipo") == 3 ? "Url" : "UrlBanner");
                }
            }
            a = d.getJSONArray("Cupones");
            for (int i = 0; i < a.length(); i++) {
                JSONObject c = a.getJSONObject(i);
                cupones.put(c.getInt("CuponId"), c);
                addImages(c, "ImagenLista", "ImagenDetalle");
            }
            a = d.getJSONArray("Operadores");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                operadores.put(o.getInt("RecargaOperadorId"), o);
                addImages(o, "ImagenUrl");
                JSONArray m = o.getJSONArray("Montos");
                for (int j = 0; j < m.length(); j++) {
                    JSONObject monto = new JSONObject(m.getJSONObject(j).toString());
                    monto.put("RecargaOperadorId", o.getInt("RecargaOperadorId"));
                    montos.put(monto.getInt("RecargaMontoId"), monto);
                }
            }
            a = d.getJSONArray("PINs");
            for (int i = 0; i < a.length(); i++) {
                pins.put(a.getJSONObject(i).getString("PIN").trim().toUpperCase(Locale.ROOT), a.getJSONObject(i).getInt("Cantidad"));
            }
            a = d.optJSONArray("Clientes");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject c = a.getJSONObject(i);
                crearCliente(c.getString("Nombre"), c.optString("Apellidos", ""), c.getString("Correo"),
                        c.optString("Telefono", ""), c.getString("Password"), null);
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("Bad akinet-data.json", e);
        }
    }

    /** The minimum app version, e.g. "Android_2.1.0"; requests with a lower APPVersion get 83. */
    public synchronized void setMinimumVersion(String version) {
        minVersion = version;
    }

    /** While false, every request is answered 503 (the service is down); reset() sets it back. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    /** The push registration id the client's device last sent. */
    public synchronized String gcmTokenOf(String correo) {
        return porCorreo(correo).gcmToken;
    }

    /** The balance in akipesos of the client with that e-mail. */
    public synchronized int balanceOf(String correo) {
        Cliente c = porCorreo(correo);
        if (c == null) throw new IllegalArgumentException("No client " + correo);
        return c.saldo;
    }

    /** Sets the balance of the client with that e-mail (no ledger entry). */
    public synchronized void setBalance(String correo, int akipesos) {
        Cliente c = porCorreo(correo);
        if (c == null) throw new IllegalArgumentException("No client " + correo);
        c.saldo = akipesos;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        synchronized (AkinetBackend.class) {
            if (instance == this) instance = null;
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private record Req(String method, String key, String pathId, Map<String, String> p, String token) {
        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
        boolean has(String k) {
            return !get(k).isEmpty();
        }
        Integer integer(String k) {
            try {
                return (int) Double.parseDouble(get(k).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    private record Resp(int status, String type, byte[] body) {}

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = parse(ex);
            synchronized (this) {
                resp = available ? dispatch(r) : json(503, envelope("", 1, "Servicio no disponible.", null));
            }
        } catch (JSONException e) {
            resp = json(400, envelope("", 1, "La solicitud no es valida.", null));
        } catch (Exception e) {
            resp = json(500, envelope("", 1, "Error interno: " + e, null));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type());
        ex.sendResponseHeaders(resp.status(), resp.body().length == 0 ? -1 : resp.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(resp.body());
        }
    }

    private static Req parse(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getRawPath().substring(PREFIX.length());
        String[] seg = path.split("/");
        String key = seg.length >= 2 ? (decode(seg[0]) + "/" + decode(seg[1])).toLowerCase(Locale.ROOT) : path.toLowerCase(Locale.ROOT);
        String pathId = seg.length >= 3 ? decode(seg[2]) : "";
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (body.startsWith("{")) {
            JSONObject o = new JSONObject(body);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = o.get(k);
                if (v != JSONObject.NULL) p.put(k, v instanceof Double d && d == Math.rint(d) && !Double.isInfinite(d)
                        ? String.valueOf(d.longValue()) : String.valueOf(v));
            }
        } else if (ct.contains("x-www-form-urlencoded")) {
            form(body, p);
        }
        String token = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
        if (token == null || token.trim().isEmpty() || token.trim().equals("null")) token = p.getOrDefault("Token", "");
        return new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), key, pathId, p, token.trim());
    }

    /** Parses a=1&b=2 into p; a repeated name (checkboxes) keeps all values joined by ",". */
    private static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
            p.merge(k, v, (a, b) -> a + "," + b);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JSONObject envelope(String token, int codigo, String mensaje, Object respuesta) {
        JSONObject o = new JSONObject();
        try {
            o.put("Codigo", codigo);
            JSONArray m = new JSONArray();
            if (mensaje != null) m.put(mensaje);
            o.put("Mensaje", m);
            o.put("Token", token == null ? "" : token);
            o.put("Respuesta", respuesta == null ? JSONObject.NULL : respuesta);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static Resp json(int status, JSONObject o) {
        return new Resp(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Resp ok(Req r, Object respuesta) {
        return json(200, envelope(r.token(), 0, null, respuesta));
    }

    private static Resp err(Req r, int codigo, String mensaje) {
        return json(200, envelope(r.token(), codigo, mensaje, null));
    }

    private static Resp html(String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Akinet</title></head><body>"
                + body + "</body></html>";
        return new Resp(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ dispatch

    private Resp dispatch(Req r) throws Exception {
        String method = ROUTES.get(r.key());
        if (method == null) return json(404, envelope(r.token(), 1, "Accion desconocida: " + r.key(), null));
        if (!method.equals(r.method())) return json(405, envelope(r.token(), 1, "Metodo no permitido.", null));
        if (r.has("APPVersion") && desactualizada(r.get("APPVersion"))) {
            return err(r, ACTUALIZAR, "Hay una nueva version de Akinet. Actualiza la aplicacion para continuar.");
        }
        switch (r.key()) {
            case "cliente/iniciasesionakinetusuario": return login(r);
            case "cliente/inscliente": return insCliente(r);
            case "cliente/iniciasesionfacebook": return facebook(r);
            case "cliente/recuperarcontrasena": return recuperar(r);
            case "file/getfile": return getFile(r);
            case "file/getcodigobarras": return barcode(r);
            default: break;
        }
        Cliente c = sesiones.get(r.token());
        if (c == null) {
            return reemplazadas.containsKey(r.token())
                    ? err(r, SESION_EN_OTRO_DISPOSITIVO, "Tu sesion esta abierta en otro dispositivo.")
                    : err(r, SESION_INVALIDA, "Tu sesion no es valida. Inicia sesion de nuevo.");
        }
        switch (r.key()) {
            case "cliente/iniciasesionakinettoken": return ok(r, new JSONObject().put("Token", r.token()));
            case "cliente/getcliente": return ok(r, clienteJson(c));
            case "cliente/updcliente": return updCliente(r, c);
            case "cliente/updclienteimagen": return updImagen(r, c);
            case "cliente/getmovimientos": return movimientos(r, c);
            case "cliente/getmensajes": return mensajes(r, c);
            case "campana/getcampanas": return getCampanas(r, c);
            case "campana/getcampanaencuesta": return detalle(r, c, "GetCampanaEncuesta");
            case "campana/getcampanaimagen": return detalle(r, c, "GetCampanaImagen");
            case "campana/getcampanavideo": return detalle(r, c, "GetCampanaVideo");
            case "campana/getcampana": return getCampana(r);
            case "campana/getcampanamixta": return getCampanaMixta(r, c);
            case "campana/vercampana": return verCampana(r, c, null);
            case "campana/guardarrespuestas": return guardar(r, c, false);
            case "campana/vercampanapreguntamixta": return verPreguntaMixta(r, c, null);
            case "campana/guardarrespuestasmixta": return guardar(r, c, true);
            case "campana/postcalificarcampana": return calificar(r, c);
            case "campana/postcompartircampfacebook": return compartir(r, c);
            case "campana/getsumaakipesoscampana": return sumaCampana(r, c);
            case "cupon/getcupones": return getCupones(r);
            case "cupon/comprarcupon": return comprarCupon(r, c);
            case "cupon/getacumulaakipesospin": return canjearPin(r, c);
            case "ventas/getventas": return getVentas(r, c);
            case "ventas/getventa": return getVenta(r, c);
            case "ventas/enviarporcorreo": return enviarPorCorreo(r, c);
            case "recarga/getoperadores": return getOperadores(r);
            case "recarga/getmontosoperador": return getMontos(r);
            case "recarga/postcomprarrecarga": return comprarRecarga(r, c);
            default: return json(404, envelope(r.token(), 1, "Accion desconocida: " + r.key(), null));
        }
    }

    private boolean desactualizada(String version) {
        int[] v = version(version), min = version(minVersion);
        if (v == null) return true;
        for (int i = 0; i < Math.max(v.length, min.length); i++) {
            int a = i < v.length ? v[i] : 0, b = i < min.length ? min[i] : 0;
            if (a != b) return a < b;
        }
        return false;
    }

    /** "Android_2.0.10" -> {2, 0, 10}; null when it does not parse. */
    private static int[] version(String s) {
        String[] parts = s.substring(s.lastIndexOf('_') + 1).trim().split("\\.");
        int[] v = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) v[i] = Integer.parseInt(parts[i]);
        } catch (NumberFormatException e) {
            return null;
        }
        return v;
    }

    // ------------------------------------------------------------------ Cliente

    private Resp login(Req r) throws JSONException {
        Cliente c = porCorreo(r.get("Usuario"));
        if (c == null || c.password == null || !c.password.equals(r.get("Password"))) {
            return err(r, 1, "Usuario o contrase\u00f1a incorrectos.");
        }
        String t = nuevaSesion(c, null, r);
        return json(200, envelope(t, 0, null, new JSONObject().put("Token", t)));
    }

    private Resp insCliente(Req r) throws JSONException {
        String nombre = r.get("Nombre").trim(), correo = r.get("Correo").trim();
        if (nombre.isEmpty()) return err(r, 1, "El nombre es obligatorio.");
        if (!correo.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(r, 1, "El correo no es valido.");
        if (r.get("Password").isEmpty()) return err(r, 1, "La contrase\u00f1a es obligatoria.");
        if (porCorreo(correo) != null) return err(r, 1, "El correo " + correo + " ya esta registrado.");
        Cliente c = crearCliente(nombre, r.get("Apellidos").trim(), correo, r.get("Telefono").trim(), r.get("Password"), null);
        String t = nuevaSesion(c, null, r);
        return json(200, envelope(t, 0, null, new JSONObject().put("Token", t)));
    }

    private Resp facebook(Req r) throws JSONException {
        String fb = r.token();
        if (fb.isEmpty()) return err(r, SIN_TOKEN_FACEBOOK, "No se recibio la sesion de Facebook.");
        Cliente c = null;
        for (Cliente x : clientes) if (fb.equals(x.fbToken)) c = x;
        if (c == null) c = crearCliente("Usuario", "Facebook", "", "", null, fb);
        String t = nuevaSesion(c, fb, r);
        return json(200, envelope(t, 0, null, new JSONObject().put("Token", t)));
    }

    private Resp recuperar(Req r) {
        Cliente c = porCorreo(r.get("Correo"));
        if (c == null || c.password == null) return err(r, 1, "No hay una cuenta con el correo " + r.get("Correo") + ".");
        return json(200, envelope(r.token(), 0, "Tu contrase\u00f1a fue enviada a " + c.correo + ".", null));
    }

    private JSONObject clienteJson(Cliente c) throws JSONException {
        return new JSONObject().put("ClienteId", c.id)
                .put("NombreCompleto", (c.nombre + " " + c.apellidos).trim())
                .put("Nombre", c.nombre).put("Apellidos", c.apellidos).put("Telefono", c.telefono)
                .put("Correo", c.correo).put("ImagenPerfil", c.imagen).put("BolsaAkipesos", c.saldo);
    }

    private Resp updCliente(Req r, Cliente c) {
        String nombre = r.get("Nombre").trim(), tel = r.get("Telefono").trim();
        if (nombre.isEmpty()) return err(r, 1, "El nombre es obligatorio.");
        if (!tel.matches("\\d{10}")) return err(r, 1, "El telefono debe tener diez digitos.");
        c.nombre = nombre;
        c.apellidos = r.get("Apellidos").trim();
        c.telefono = tel;
        // MisDatosFragment sends the password fields as typed: empty keeps the current password.
        if (r.has("Password")) c.password = r.get("Password");
        return ok(r, null);
    }

    private Resp updImagen(Req r, Cliente c) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(r.get("ImagenData"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        String tipo = tipoImagen(bytes);
        if (tipo == null) return err(r, 1, "La imagen no es valida.");
        String nombre = r.get("NombreArchivo").replaceAll("[^A-Za-z0-9._-]", "");
        String id = "cliente" + c.id + "_" + (nextArchivo++) + "_" + (nombre.isEmpty() ? "imagen" : nombre);
        archivos.put(id, new Archivo(bytes, tipo));
        c.imagen = id;
        return ok(r, null);
    }

    private static String tipoImagen(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') return "image/webp";
        return null;
    }

    private Resp movimientos(Req r, Cliente c) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = movimientos.size() - 1; i >= 0; i--) {
            Movimiento m = movimientos.get(i);
            if (m.clienteId() == c.id) a.put(new JSONObject().put("Descripcion", m.descripcion()).put("Fecha", m.fecha()).put("Monto", m.monto()));
        }
        return ok(r, a);
    }

    private Resp mensajes(Req r, Cliente c) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = notificaciones.size() - 1; i >= 0; i--) {
            Notificacion n = notificaciones.get(i);
            if (n.clienteId() == c.id) a.put(new JSONObject().put("Titulo", n.titulo()).put("Descripcion", n.descripcion()).put("FechaAlta", n.fecha()));
        }
        return ok(r, a);
    }

    // ------------------------------------------------------------------ Campana

    private static String premio(JSONObject cmp) throws JSONException {
        return "Gana " + cmp.getInt("ValorAkipesos") + " akipesos";
    }

    private static boolean vigente(JSONObject o) {
        String now = ahora();
        return o.optString("FechaInicio", "").compareTo(now) <= 0 && o.optString("FechaFin", "9999").compareTo(now) >= 0;
    }

    private Resp getCampanas(Req r, Cliente c) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject cmp : campanas.values()) {
            if (!vigente(cmp) || calificaciones.containsKey(c.id + ":" + cmp.getInt("CampanaId"))) continue;
            JSONObject o = new JSONObject();
            for (String k : new String[] {"CampanaId", "Nombre", "Descripcion", "TipoCampana", "ImagenCarrusel",
                    "ImagenDetalle", "ValorAkipesos", "FechaAlta", "FechaInicio", "FechaFin"}) o.put(k, cmp.get(k));
            a.put(o.put("Premio", premio(cmp)));
        }
        return ok(r, a);
    }

    /** GetCampanaEncuesta / GetCampanaImagen / GetCampanaVideo. */
    private Resp detalle(Req r, Cliente c, String action) throws JSONException {
        Set<Integer> tipos = switch (action) {
            case "GetCampanaImagen" -> Set.of(3, 6);
            case "GetCampanaVideo" -> Set.of(2, 5);
            default -> Set.of(1, 2, 3, 4, 5, 6, 7);
        };
        JSONObject cmp = null;
        Integer id = r.integer("id");
        if (id == null && !r.has("id") && action.equals("GetCampanaImagen")) {
            for (JSONObject x : campanas.values()) {
                if (cmp == null && tipos.contains(x.getInt("TipoCampana")) && vigente(x)
                        && !calificaciones.containsKey(c.id + ":" + x.getInt("CampanaId"))) cmp = x;
            }
            if (cmp == null) return err(r, 1, "Ya no hay campa\u00f1as de imagen disponibles.");
        } else {
            cmp = id == null ? null : campanas.get(id);
            if (cmp == null || !tipos.contains(cmp.getInt("TipoCampana"))) return err(r, 1, "La campa\u00f1a no existe.");
        }
        JSONObject o = new JSONObject().put("CampanaId", cmp.getInt("CampanaId"))
                .put("CampanaClienteId", participacion(c.id, cmp.getInt("CampanaId")))
                .put("Nombre", cmp.getString("Nombre")).put("Descripcion", cmp.getString("Descripcion"))
                .put("Premio", premio(cmp));
        if (!action.equals("GetCampanaEncuesta")) o.put("Url", cmp.getString("Url"));
        if (action.equals("GetCampanaImagen")) o.put("EmpresaUrl", cmp.optString("EmpresaUrl", ""));
        return ok(r, o);
    }

    private Resp getCampana(Req r) throws JSONException {
        Integer id = r.integer("id");
        JSONObject cmp = id == null ? null : campanas.get(id);
        if (cmp == null) return err(r, 1, "La campa\u00f1a no existe.");
        JSONObject o = new JSONObject();
        for (String k : new String[] {"CampanaId", "Nombre", "TipoCampana", "Descripcion", "ImagenCarrusel",
                "ImagenDetalle", "ValorAkipesos"}) o.put(k, cmp.get(k));
        return ok(r, o.put("Premio", premio(cmp)));
    }

    private Resp getCampanaMixta(Req r, Cliente c) throws JSONException {
        Integer id = r.integer("id");
        JSONObject cmp = id == null ? null : campanas.get(id);
        if (cmp == null || cmp.getInt("TipoCampana") != 7) return err(r, 1, "La campa\u00f1a mixta no existe.");
        int cc = participacion(c.id, id);
        JSONArray pasos = cmp.getJSONArray("Pasos"), a = new JSONArray();
        for (int i = 0; i < pasos.length(); i++) {
            JSONObject p = pasos.getJSONObject(i);
            int tipo = p.getInt("Tipo");
            JSONObject o = new JSONObject().put("Tipo", tipo).put("CampanaClienteId", cc).put("CampanaId", id);
            if (tipo == 1) {
                o.put("CampanaPreguntaMixtaId", p.getInt("Id"));
            } else {
                o.put(tipo == 2 ? "CampanaVideoMixtaId" : "CampanaImagenMixtaId", p.getInt("Id"))
                        .put("Nombre", p.getString("Nombre")).put("Descripcion", p.getString("Descripcion"))
                        .put("Url", p.getString("Url"));
                if (tipo == 2) o.put("UrlBanner", p.getString("UrlBanner"));
                else o.put("EmpresaUrl", p.optString("EmpresaUrl", ""));
            }
            a.put(o);
        }
        return ok(r, a);
    }

    /** The participation (client, campaign) named by CampanaClienteId, or null when it is not this client's. */
    private JSONObject campanaDeParticipacion(Cliente c, Integer cc) {
        int[] p = cc == null ? null : participacionPorId.get(cc);
        return p == null || p[0] != c.id ? null : campanas.get(p[1]);
    }

    private Resp verCampana(Req r, Cliente c, String error) throws JSONException {
        Integer cc = r.integer("CampanaClienteId");
        JSONObject cmp = campanaDeParticipacion(c, cc);
        if (cmp == null || !String.valueOf(cmp.getInt("CampanaId")).equals(r.get("CampanaId").trim())) {
            return err(r, 1, "La participacion no es valida.");
        }
        JSONArray preguntas = cmp.optJSONArray("Preguntas");
        return html("<h3>" + esc(cmp.getString("Nombre")) + "</h3>"
                + formulario("GuardarRespuestas", r.token(), cc, "CampanaId", cmp.getInt("CampanaId"),
                preguntas == null ? new JSONArray() : preguntas, error));
    }

    private Resp verPreguntaMixta(Req r, Cliente c, String error) throws JSONException {
        Integer cc = r.integer("CampanaClienteId");
        JSONObject cmp = campanaDeParticipacion(c, cc), paso = cmp == null ? null : pasoPregunta(cmp, r.integer("CampanaPreguntaId"));
        if (paso == null) return err(r, 1, "La pregunta no es valida.");
        return html(formulario("GuardarRespuestasMixta", r.token(), cc, "CampanaPreguntaId", paso.getInt("Id"),
                paso.getJSONArray("Preguntas"), error));
    }

    private static JSONObject pasoPregunta(JSONObject cmp, Integer id) throws JSONException {
        JSONArray pasos = cmp.optJSONArray("Pasos");
        for (int i = 0; id != null && pasos != null && i < pasos.length(); i++) {
            JSONObject p = pasos.getJSONObject(i);
            if (p.getInt("Tipo") == 1 && p.getInt("Id") == id) return p;
        }
        return null;
    }

    /** The questions as a form posting back to `accion`; earlier answers are pre-filled. */
    private String formulario(String accion, String token, int cc, String campo, int valor, JSONArray preguntas, String error)
            throws JSONException {
        StringBuilder b = new StringBuilder();
        if (error != null) b.append("<p style=\"color:red\">").append(esc(error)).append("</p>");
        b.append("<form method=\"post\" action=\"").append(accion).append("\">")
                .append(hidden("Token", token)).append(hidden("CampanaClienteId", String.valueOf(cc)))
                .append(hidden(campo, String.valueOf(valor)));
        for (int i = 0; i < preguntas.length(); i++) {
            JSONObject q = preguntas.getJSONObject(i);
            String name = "p" + q.getInt("PreguntaId"), tipo = q.optString("Tipo", "opcion");
            String previa = respuestas.getOrDefault(cc + ":" + q.getInt("PreguntaId"), "");
            b.append("<fieldset><legend>").append(esc(q.getString("Texto"))).append("</legend>");
            if (tipo.equals("abierta")) {
                b.append("<textarea name=\"").append(name).append("\">").append(esc(previa)).append("</textarea>");
            } else {
                JSONArray ops = q.getJSONArray("Opciones");
                Set<String> marcadas = Set.of(previa.split(","));
                for (int j = 0; j < ops.length(); j++) {
                    b.append("<label><input type=\"").append(tipo.equals("multiple") ? "checkbox" : "radio")
                            .append("\" name=\"").append(name).append("\" value=\"").append(j).append('"')
                            .append(marcadas.contains(String.valueOf(j)) ? " checked" : "").append("> ")
                            .append(esc(textoOpcion(ops, j))).append("</label><br>");
                }
            }
            b.append("</fieldset>");
        }
        return b.append("<button type=\"submit\">Enviar</button></form>").toString();
    }

    private static String textoOpcion(JSONArray ops, int j) throws JSONException {
        Object o = ops.get(j);
        return o instanceof JSONObject jo ? jo.getString("Texto") : String.valueOf(o);
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** GuardarRespuestas / GuardarRespuestasMixta: stores the form's answers, then calls Android.showDialog. */
    private Resp guardar(Req r, Cliente c, boolean mixta) throws JSONException {
        Integer cc = r.integer("CampanaClienteId");
        JSONObject cmp = campanaDeParticipacion(c, cc);
        JSONArray preguntas = null;
        if (cmp != null && !mixta && String.valueOf(cmp.getInt("CampanaId")).equals(r.get("CampanaId").trim())) {
            preguntas = cmp.optJSONArray("Preguntas");
            if (preguntas == null) preguntas = new JSONArray();
        } else if (cmp != null && mixta) {
            JSONObject paso = pasoPregunta(cmp, r.integer("CampanaPreguntaId"));
            if (paso != null) preguntas = paso.getJSONArray("Preguntas");
        }
        if (preguntas == null) return err(r, 1, "La participacion no es valida.");
        Map<String, String> nuevas = new LinkedHashMap<>();
        String salto = "";
        for (int i = 0; i < preguntas.length(); i++) {
            JSONObject q = preguntas.getJSONObject(i);
            String v = r.get("p" + q.getInt("PreguntaId")).trim();
            boolean valida = !v.isEmpty();
            if (valida && !q.optString("Tipo", "opcion").equals("abierta")) {
                JSONArray ops = q.getJSONArray("Opciones");
                String[] elegidas = v.split(",");
                if (!q.optString("Tipo", "opcion").equals("multiple") && elegidas.length > 1) valida = false;
                for (String e : elegidas) {
                    Integer j = e.trim().matches("\\d+") ? Integer.valueOf(e.trim()) : null;
                    if (j == null || j >= ops.length()) valida = false;
                    else if (ops.get(j) instanceof JSONObject jo && !jo.optString("Salto", "").isEmpty()) salto = jo.getString("Salto");
                }
            }
            if (!valida) {
                String error = "Responde todas las preguntas.";
                return mixta ? verPreguntaMixta(r, c, error) : verCampana(r, c, error);
            }
            nuevas.put(cc + ":" + q.getInt("PreguntaId"), v);
        }
        respuestas.putAll(nuevas);
        String llamada = mixta ? "Android.showDialog(\"" + salto.replace("\\", "\\\\").replace("\"", "\\\"") + "\");" : "Android.showDialog();";
        return html("<p>Gracias, tus respuestas fueron guardadas.</p><script>if (window.Android) { " + llamada + " }</script>");
    }

    private Resp calificar(Req r, Cliente c) throws JSONException {
        Integer id = r.integer("CampanaId");
        JSONObject cmp = id == null ? null : campanas.get(id);
        if (cmp == null) return err(r, 1, "La campa\u00f1a no existe.");
        Integer cc = r.integer("CampanaClienteId");
        if (cc != null && cc != 0 && campanaDeParticipacion(c, cc) != cmp) return err(r, 1, "La participacion no es valida.");
        double cal;
        try {
            cal = Double.parseDouble(r.get("Calificacion"));
        } catch (NumberFormatException e) {
            cal = -1;
        }
        if (cal < 0 || cal > 5) return err(r, 1, "La calificacion debe estar entre 0 y 5.");
        String k = c.id + ":" + id;
        if (calificaciones.containsKey(k)) return err(r, YA_CALIFICADA, "Ya calificaste esta campa\u00f1a.");
        participacion(c.id, id);
        calificaciones.put(k, cal);
        pagar(c, cmp);
        return ok(r, null);
    }

    private Resp compartir(Req r, Cliente c) {
        Integer id = r.integer("CampanaId");
        if (id == null || !campanas.containsKey(id)) return err(r, 1, "La campa\u00f1a no existe.");
        if (c.fbToken == null) return err(r, 1, "Solo las cuentas de Facebook pueden compartir.");
        if (!compartidas.add(c.id + ":" + id)) return err(r, 1, "Ya compartiste esta campa\u00f1a.");
        return ok(r, null);
    }

    private Resp sumaCampana(Req r, Cliente c) throws JSONException {
        Integer id = r.integer("id");
        JSONObject cmp = id == null ? null : campanas.get(id);
        if (cmp == null) return err(r, 1, "La campa\u00f1a no existe.");
        participacion(c.id, id);
        pagar(c, cmp);
        return ok(r, null);
    }

    private int participacion(int cliente, int campana) {
        return participaciones.computeIfAbsent(cliente + ":" + campana, k -> {
            int id = nextParticipacion++;
            participacionPorId.put(id, new int[] {cliente, campana});
            return id;
        });
    }

    private void pagar(Cliente c, JSONObject cmp) throws JSONException {
        if (!pagadas.add(c.id + ":" + cmp.getInt("CampanaId"))) return;
        int v = cmp.getInt("ValorAkipesos");
        mover(c, v, "Campa\u00f1a: " + cmp.getString("Nombre"));
        avisar(c, "Ganaste " + v + " akipesos", "Por participar en la campa\u00f1a " + cmp.getString("Nombre") + ".");
    }

    // ------------------------------------------------------------------ Cupon, Ventas, Recarga

    private static JSONObject cuponJson(JSONObject cup) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"CuponId", "TipoCupon", "Nombre", "SKU", "ImagenLista", "ImagenDetalle",
                "CostoAkipesos", "Descripcion", "Instrucciones", "FechaAlta", "FechaInicio", "FechaFin"}) o.put(k, cup.get(k));
        return o;
    }

    private Resp getCupones(Req r) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject cup : cupones.values()) if (vigente(cup)) a.put(cuponJson(cup));
        return ok(r, a);
    }

    private Resp comprarCupon(Req r, Cliente c) throws JSONException {
        Integer id = r.integer("id");
        JSONObject cup = id == null ? null : cupones.get(id);
        if (cup == null || !vigente(cup)) return err(r, 1, "El cupon no existe.");
        int costo = cup.getInt("CostoAkipesos"), tipo = cup.getInt("TipoCupon");
        if (c.saldo < costo) {
            return err(r, 1, "No tienes akipesos suficientes: el cupon cuesta " + costo + " y tienes " + c.saldo + ".");
        }
        Venta v = new Venta();
        v.id = nextVenta++;
        v.cuponId = id;
        v.clienteId = c.id;
        v.fecha = ahora();
        v.numAutorizacion = 100000 + (int) ((v.id * 7919L) % 900000);
        v.referencia = String.format("AKV%08d", v.id);
        v.pin = tipo == 1 ? String.format("%02d%010d", id % 100, (v.id * 7919L + c.id * 104729L) % 10_000_000_000L)
                : tipo == 2 ? String.format("AKI%06X", (v.id * 2654435761L) & 0xFFFFFF) : "";
        v.vigencia = cup.has("DiasVigencia") ? LocalDateTime.now().withNano(0).plusDays(cup.getInt("DiasVigencia")).format(FECHA) : "";
        ventas.add(v);
        String nombre = cup.getString("Nombre");
        mover(c, -costo, "Compra de cupon: " + nombre);
        avisar(c, "Compra exitosa", "Compraste " + nombre + " por " + costo + " akipesos. Referencia " + v.referencia + ".");
        String leyenda = switch (tipo) {
            case 1 -> "Tu PIN es " + v.pin + ". Presenta el codigo de barras en la sucursal.";
            case 2 -> "Tu codigo electronico es " + v.pin + ". Usalo en tu compra en linea.";
            default -> "Recoge tu cupon fisico con la referencia " + v.referencia + ".";
        };
        return ok(r, new JSONObject().put("VentaId", v.id).put("PIN", v.pin).put("Leyenda", leyenda)
                .put("Referencia", v.referencia).put("Descripcion", cup.getString("Descripcion")));
    }

    private Resp canjearPin(Req r, Cliente c) throws JSONException {
        String pin = r.get("sPIN").trim().toUpperCase(Locale.ROOT);
        Integer cantidad = pins.get(pin);
        if (cantidad == null) return err(r, 1, "El PIN no es valido.");
        if (!pinsUsados.add(pin)) return err(r, 1, "El PIN ya fue utilizado.");
        mover(c, cantidad, "PIN canjeado: " + pin);
        avisar(c, "Sumaste " + cantidad + " akipesos", "Canjeaste el PIN " + pin + ".");
        return ok(r, new JSONObject().put("Cantidad", cantidad).put("NuevoSaldo", c.saldo));
    }

    private JSONObject ventaJson(Venta v) throws JSONException {
        return new JSONObject().put("VentaId", v.id).put("CuponId", v.cuponId).put("ClienteId", v.clienteId)
                .put("Fecha", v.fecha).put("NumAutorizacion", v.numAutorizacion).put("Referencia", v.referencia)
                .put("Estatus", v.estatus).put("PIN", v.pin).put("FechaVigencia", v.vigencia);
    }

    private Resp getVentas(Req r, Cliente c) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = ventas.size() - 1; i >= 0; i--) {
            Venta v = ventas.get(i);
            if (v.clienteId != c.id) continue;
            JSONObject cup = cupones.get(v.cuponId);
            a.put(ventaJson(v).put("TipoCupon", cup.getInt("TipoCupon")).put("Nombre", cup.getString("Nombre"))
                    .put("ImagenLista", cup.getString("ImagenLista")));
        }
        return ok(r, new JSONObject().put("Ventas", a).put("FechaInicio", c.fechaAlta));
    }

    private Venta ventaDe(Req r, Cliente c) {
        Integer id = r.integer("id");
        if (id == null && r.pathId().matches("\\d+")) id = Integer.valueOf(r.pathId());
        for (Venta v : ventas) if (id != null && v.id == id && v.clienteId == c.id) return v;
        return null;
    }

    private Resp getVenta(Req r, Cliente c) throws JSONException {
        Venta v = ventaDe(r, c);
        if (v == null) return err(r, 1, "La compra no existe.");
        return ok(r, ventaJson(v).put("Cupon", cuponJson(cupones.get(v.cuponId))));
    }

    private Resp enviarPorCorreo(Req r, Cliente c) throws JSONException {
        Venta v = ventaDe(r, c);
        String m = v == null ? "La compra no existe." : c.correo.isEmpty() ? "Tu cuenta no tiene un correo registrado." : null;
        if (m != null) return json(200, envelope(r.token(), 1, m, new JSONObject().put("Mensaje", m)));
        String nombre = cupones.get(v.cuponId).getString("Nombre");
        m = "Enviamos tu cupon " + nombre + " a " + c.correo + ".";
        avisar(c, "Cupon enviado", m);
        return json(200, envelope(r.token(), 0, m, new JSONObject().put("Mensaje", m)));
    }

    private Resp getOperadores(Req r) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : operadores.values()) {
            a.put(new JSONObject().put("RecargaOperadorId", o.getInt("RecargaOperadorId")).put("Nombre", o.getString("Nombre"))
                    .put("ImagenUrl", o.getString("ImagenUrl")));
        }
        return ok(r, a);
    }

    private Resp getMontos(Req r) throws JSONException {
        Integer id = r.pathId().matches("\\d+") ? Integer.valueOf(r.pathId()) : r.integer("id");
        if (id == null || !operadores.containsKey(id)) return err(r, 1, "El operador no existe.");
        JSONArray a = new JSONArray();
        for (JSONObject m : montos.values()) {
            if (m.getInt("RecargaOperadorId") == id) {
                a.put(new JSONObject().put("RecargaOperadorId", id).put("RecargaMontoId", m.getInt("RecargaMontoId"))
                        .put("Monto", m.getInt("Monto")).put("CostoAkipesos", m.getInt("CostoAkipesos")));
            }
        }
        return ok(r, a);
    }

    private Resp comprarRecarga(Req r, Cliente c) throws JSONException {
        Integer op = r.integer("RecargaOperadorId"), mid = r.integer("RecargaMontoId");
        JSONObject oper = op == null ? null : operadores.get(op), monto = mid == null ? null : montos.get(mid);
        if (oper == null) return err(r, 1, "El operador no existe.");
        if (monto == null || monto.getInt("RecargaOperadorId") != op) return err(r, 1, "El monto no corresponde al operador.");
        String tel = r.get("Telefono").trim();
        if (!tel.matches("\\d{10}")) return err(r, 1, "El telefono debe tener diez digitos.");
        int costo = monto.getInt("CostoAkipesos");
        if (c.saldo < costo) {
            return err(r, 1, "No tienes akipesos suficientes: la recarga cuesta " + costo + " y tienes " + c.saldo + ".");
        }
        int n = nextRecarga++;
        String aut = String.format("%06d", 100000 + (n * 7907 + c.id * 31) % 900000);
        String desc = "Recarga " + oper.getString("Nombre") + " $" + monto.getInt("Monto") + " al " + tel;
        mover(c, -costo, desc);
        avisar(c, "Recarga exitosa", desc + ". Autorizacion " + aut + ".");
        return ok(r, new JSONObject().put("Telefono", tel).put("Autorizacion", aut));
    }

    // ------------------------------------------------------------------ File

    private Resp getFile(Req r) throws IOException {
        String id = r.get("id").trim();
        Archivo a = archivos.get(id);
        if (a != null) return new Resp(200, a.tipo(), a.bytes());
        if (!imageIds.contains(id)) return new Resp(404, "text/plain; charset=utf-8", ("No file " + id).getBytes(StandardCharsets.UTF_8));
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (id.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 120, 80);
        g.dispose();
        return png(img);
    }

    /** Bars from the bits of each character (1 = black module), between guard bars and quiet zones. */
    private Resp barcode(Req r) throws IOException {
        Integer w0 = r.integer("width"), h0 = r.integer("height");
        int w = w0 == null || w0 < 1 ? 300 : Math.min(w0, 2000), h = h0 == null || h0 < 1 ? 100 : Math.min(h0, 2000);
        StringBuilder bits = new StringBuilder("0000101");
        for (byte b : r.get("value").getBytes(StandardCharsets.UTF_8)) {
            bits.append(String.format("%8s", Integer.toBinaryString(b & 0xff)).replace(' ', '0')).append('0');
        }
        bits.append("1010000");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            int rgb = bits.charAt((int) ((long) x * bits.length() / w)) == '1' ? 0x000000 : 0xFFFFFF;
            for (int y = 0; y < h; y++) img.setRGB(x, y, rgb);
        }
        return png(img);
    }

    private static Resp png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Resp(200, "image/png", out.toByteArray());
    }

    // ------------------------------------------------------------------ helpers

    private static String ahora() {
        return LocalDateTime.now().withNano(0).format(FECHA);
    }

    private Cliente porCorreo(String correo) {
        String k = correo == null ? "" : correo.trim();
        if (k.isEmpty()) return null;
        for (Cliente c : clientes) if (c.correo.equalsIgnoreCase(k)) return c;
        return null;
    }

    private Cliente crearCliente(String nombre, String apellidos, String correo, String telefono, String password, String fb) {
        Cliente c = new Cliente();
        c.id = nextCliente++;
        c.nombre = nombre;
        c.apellidos = apellidos;
        c.correo = correo;
        c.telefono = telefono;
        c.password = password;
        c.fbToken = fb;
        c.fechaAlta = ahora();
        clientes.add(c);
        mover(c, welcome, "Bono de bienvenida");
        avisar(c, "Bienvenido a Akinet", "Te regalamos " + welcome + " akipesos para empezar.");
        return c;
    }

    /**
     * Issues the client's new session token (or the given one), invalidates the previous one and
     * keeps the device's push registration id it sent.
     */
    private String nuevaSesion(Cliente c, String token, Req r) {
        String t = token != null ? token : UUID.randomUUID().toString().replace("-", "");
        c.gcmToken = r.get("GCMToken");
        if (c.token != null && !c.token.equals(t)) {
            sesiones.remove(c.token);
            reemplazadas.put(c.token, c);
        }
        c.token = t;
        sesiones.put(t, c);
        reemplazadas.remove(t);
        return t;
    }

    private void mover(Cliente c, int monto, String descripcion) {
        c.saldo += monto;
        movimientos.add(new Movimiento(c.id, descripcion, ahora(), monto));
    }

    private void avisar(Cliente c, String titulo, String descripcion) {
        notificaciones.add(new Notificacion(c.id, titulo, descripcion, ahora()));
    }

    private void addImages(JSONObject o, String... keys) {
        for (String k : keys) if (!o.optString(k, "").isEmpty()) imageIds.add(o.optString(k, ""));
    }

    private static String loadData() throws IOException {
        try (InputStream in = AkinetBackend.class.getResourceAsStream("/akinet-data.json")) {
            if (in == null) throw new IOException("akinet-data.json not found on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
