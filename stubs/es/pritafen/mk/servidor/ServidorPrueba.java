package es.pritafen.mk.servidor;

/*
 * Stand-in for the insurer's server, which can't be had here: a small working HTTP server that
 * speaks the app's protocol (one JSON route dispatched on "servicio", its GET form with the request
 * in the last path segment, downloads and uploads), keeps its data in datos.json beside this file
 * and computes every answer from that data and the request. It listens on this machine only, and
 * the app reaches it through the setting "app.servidor" (see conf.ApiModule), never through the
 * address that the code names.
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class ServidorPrueba {

    public static final String PROPIEDAD = "app.servidor";

    private static ServidorPrueba instancia;

    private final ObjectMapper json = new ObjectMapper();
    private final JsonNodeFactory nodos = JsonNodeFactory.instance;
    private final HttpServer http;
    private ObjectNode datos;
    /** token -> the session's owner: a customer node, or a device node for the AG logins. */
    private final Map<String, ObjectNode> sesiones = new HashMap<>();
    /** Services that answer with an error, as when the insurer's server refuses them. */
    private final Set<String> rechazados = Collections.synchronizedSet(new HashSet<String>());
    /** What the app sent that the data file has no place for: uploads, call-back requests... */
    private final Map<String, List<ObjectNode>> recibidos = new LinkedHashMap<>();

    private ServidorPrueba() throws IOException {
        cargaDatos();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::atiende);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the server once (idempotent), points the app at it and returns its port. */
    public static synchronized int arranca() {
        if (instancia == null) {
            try {
                instancia = new ServidorPrueba();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        int puerto = instancia.http.getAddress().getPort();
        System.setProperty(PROPIEDAD, "http://127.0.0.1:" + puerto);
        return puerto;
    }

    public static ServidorPrueba get() {
        arranca();
        return instancia;
    }

    /** Reloads the data file and forgets sessions, refusals and what was received. */
    public synchronized void reinicia() {
        try {
            cargaDatos();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sesiones.clear();
        rechazados.clear();
        recibidos.clear();
    }

    /** Makes a service answer with an error (estado 1), or answer again (false). */
    public void rechaza(String servicio, boolean rechazar) {
        if (rechazar) rechazados.add(servicio); else rechazados.remove(servicio);
    }

    /** What the app sent to a service that stores it: each request's parametros, plus "bytes" for uploads. */
    public synchronized List<ObjectNode> recibidos(String servicio) {
        List<ObjectNode> lista = recibidos.get(servicio);
        return lista == null ? new ArrayList<ObjectNode>() : new ArrayList<>(lista);
    }

    public synchronized ObjectNode datos() {
        return datos;
    }

    private void cargaDatos() throws IOException {
        try (InputStream in = ServidorPrueba.class.getResourceAsStream("datos.json")) {
            datos = (ObjectNode) json.readTree(in);
        }
    }

    // ------------------------------------------------------------------ transport

    private void atiende(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getRawPath();
            byte[] cuerpo = lee(ex.getRequestBody());
            boolean descarga = ruta.contains("/FicherosREST/download/");
            boolean subida = ruta.contains("/FicherosREST/upload/");
            String peticionTexto;
            if (ex.getRequestMethod().equals("GET") || subida) {
                String segmento = ruta.substring(ruta.lastIndexOf('/') + 1);
                peticionTexto = URLDecoder.decode(segmento.replace("+", "%2B"), "UTF-8");
            } else {
                peticionTexto = new String(cuerpo, StandardCharsets.UTF_8);
            }
            ObjectNode peticion = (ObjectNode) json.readTree(peticionTexto);
            if (descarga) {
                byte[] fichero = descarga(peticion);
                if (fichero == null) {
                    envia(ex, 404, "text/plain", new byte[0]);
                } else {
                    envia(ex, 200, "application/octet-stream", fichero);
                }
                return;
            }
            ObjectNode respuesta = responde(peticion, subida ? cuerpo : null);
            // An error reaches the app as it reads it: in the envelope and, but for searches, in
            // the nested resultado.
            if (respuesta.path("estado").asInt() != 0 && !respuesta.has("resultado")
                    && !BUSQUEDAS.contains(peticion.path("servicio").asText())) {
                respuesta.putObject("resultado").put("estado", respuesta.path("estado").asInt())
                        .put("mensaje", respuesta.path("mensaje").asText());
            }
            envia(ex, 200, "application/json; charset=UTF-8", json.writeValueAsBytes(respuesta));
        } catch (Exception e) {
            ObjectNode error = sobre(1, "Error del servidor: " + e);
            envia(ex, 200, "application/json; charset=UTF-8", json.writeValueAsBytes(error));
        }
    }

    private static byte[] lee(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void envia(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        // One request per connection: a pooled connection that the server closed when idle would
        // otherwise reach the app as "unexpected end of stream".
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    // ------------------------------------------------------------------ envelope and token

    private ObjectNode sobre(int estado, String mensaje) {
        ObjectNode r = nodos.objectNode();
        r.put("estado", estado);
        r.put("mensaje", mensaje == null ? "" : mensaje);
        r.put("tipo1", 0);
        return r;
    }

    private ObjectNode conResultado(ObjectNode sobre, JsonNode respuesta) {
        ObjectNode resultado = sobre.putObject("resultado");
        resultado.put("estado", 0);
        resultado.put("mensaje", "");
        if (respuesta != null) resultado.set("respuesta", respuesta);
        return sobre;
    }

    private String abreSesion(ObjectNode duenyo) {
        String token = UUID.randomUUID().toString();
        sesiones.put(token, duenyo);
        return token;
    }

    private synchronized ObjectNode responde(ObjectNode peticion, byte[] fichero) throws Exception {
        String servicio = peticion.path("servicio").asText();
        String token = peticion.path("token").asText("");
        JsonNode p = peticion.path("parametros");
        ObjectNode sesion = sesiones.get(token);
        if (rechazados.contains(servicio)) {
            ObjectNode rechazo = sobre(1, "El servicio no está disponible en este momento");
            // The session stays open: the reply brings its token back, as every reply of a session does.
            if (sesion != null) rechazo.put("token", token);
            return rechazo;
        }
        ObjectNode r;
        switch (servicio) {
            // --- sessions
            case "AY_Login": {
                ObjectNode cliente = buscaUno("clientes", "usuario", p.path("usuario").asText());
                if (cliente == null || !cliente.path("clave").asText().equals(p.path("clave").asText())) {
                    return sobre(1, "Usuario o contraseña incorrectos");
                }
                r = sobre(0, "");
                r.put("token", abreSesion(cliente));
                return r;
            }
            case "AY_LoginDebil_01": {
                ObjectNode cliente = clientePorNifYMatricula(p.path("nif").asText(), p.path("matricula").asText());
                if (cliente == null) return sobre(1, "El NIF y la matrícula no corresponden a ningún asegurado");
                r = conResultado(sobre(0, ""), null);
                r.put("token", abreSesion(cliente));
                return r;
            }
            case "MK_AY_COND_LOGIN_DEBIL": {
                ObjectNode dispositivo = buscaUno("dispositivosAG", "numeroSerie", p.path("numeroSerie").asText());
                if (dispositivo == null || !dispositivo.path("identificador").asText().equals(p.path("identificador").asText())) {
                    return sobre(98, "Dispositivo no autorizado");
                }
                r = conResultado(sobre(0, ""), null);
                r.put("token", abreSesion(dispositivo));
                return r;
            }
            case "AY_Logout":
                sesiones.remove(token);
                return sobre(0, "");
            // --- public services
            case "MK_RedOficinas":
                return busqueda(p, "oficinas", null);
            case "SI_TalleresChapaPintura":
                return busqueda(p, "talleres", null);
            case "HV_Gasolineras":
                return busqueda(p, "gasolineras", p);
            case "SI_ProfesionalesSanitarios":
                return busqueda(p, "sanitarios", p);
            case "AY_CompContrarias":
                return conResultado(sobre(0, ""), datos.path("companias"));
            case "AY_MarcasVehiculos":
                return conResultado(sobre(0, ""), datos.path("marcas"));
            case "SI_CategoriasProfesionalesSanitarios":
                return conResultado(sobre(0, ""), datos.path("categoriasSanitarias"));
            case "AY_NotificacionesDispositivos":
                return conResultado(sobre(0, ""), notificaciones(p));
            case "MK_CONSULTA_CLIENTE": {
                guarda(servicio, p, null);
                ObjectNode respuesta = nodos.objectNode();
                respuesta.put("mensaje", "Hemos recibido su consulta, " + p.path("nombreCliente").asText()
                        + ". Le responderemos en " + p.path("emailCliente").asText() + ".");
                return conResultado(sobre(0, ""), respuesta);
            }
            case "AY_PeticionLlamadaTelefono": {
                String telefono = p.path("telefonoContacto").asText();
                if (!telefono.matches("[0-9]{9,13}")) {
                    r = sobre(0, "");
                    ObjectNode resultado = r.putObject("resultado");
                    resultado.put("estado", 1);
                    resultado.put("mensaje", "El teléfono " + telefono + " no es válido");
                    return r;
                }
                guarda(servicio, p, null);
                return conResultado(sobre(0, ""), null);
            }
            case "MK_AY_COND_GET_CLAVE": {
                ObjectNode cliente = clientePorNifYMatricula(p.path("nif").asText(), p.path("matricula").asText());
                if (cliente == null) return sobre(1, "El NIF y la matrícula no corresponden a ningún asegurado");
                String serie = p.path("numeroSerie").asText();
                ObjectNode dispositivo = buscaUno("dispositivosAG", "numeroSerie", serie);
                if (dispositivo == null) {
                    dispositivo = datos.withArray("dispositivosAG").addObject();
                    dispositivo.put("numeroSerie", serie);
                }
                dispositivo.put("nif", p.path("nif").asText());
                dispositivo.put("matricula", p.path("matricula").asText());
                dispositivo.put("identificador", resumen(serie + "|" + p.path("nif").asText() + "|" + p.path("matricula").asText()));
                ObjectNode respuesta = nodos.objectNode();
                respuesta.put("identificador", dispositivo.path("identificador").asText());
                return conResultado(sobre(0, ""), respuesta);
            }
            case "AY_VIDEO_INTER_INICIAR_CANAL": {
                String enlace = p.path("token").asText();
                for (JsonNode canal : datos.path("videoCanales")) {
                    if (canal.path("token").asText().equals(enlace)) {
                        ObjectNode respuesta = nodos.objectNode();
                        respuesta.put("canal", canal.path("canal").asText());
                        return conResultado(sobre(0, ""), respuesta);
                    }
                }
                return sobre(1, "El enlace de videoasistencia no es válido o ha caducado");
            }
            default:
                break;
        }
        // --- services that need a session
        if (sesion == null) {
            return sobre(98, "Sesión no válida");
        }
        r = sobre(0, "");
        r.put("token", token);
        switch (servicio) {
            case "PE_MisDatos":
                return conResultado(r, sesion.path("perfil"));
            case "PO_MiMediador":
                return conResultado(r, sesion.path("mediador"));
            case "HV_MisPolizas":
                return conResultado(r, sesion.path("polizas"));
            case "HV_MisSiniestros":
                return conResultado(r, sesion.path("siniestros"));
            case "HV_MIBUZON":
                return conResultado(r, sesion.path("buzon"));
            case "AY_VALIDAR_ACCESO_EXT_CREAR_SESION": {
                ObjectNode respuesta = nodos.objectNode();
                respuesta.put("tokenExt", resumen(token + p.path("codigoApp").asText()));
                return conResultado(r, respuesta);
            }
            case "SI_VerificacionDeclaracionBasica":
                return verificacion(r, sesion, p);
            case "SI_DeclaracionBasica": {
                ObjectNode poliza = buscaEn(sesion.path("polizas"), "numPoliza", p.path("numPoliza").asText());
                if (poliza == null) return sobre(1, "La póliza " + p.path("numPoliza").asText() + " no existe");
                ArrayNode siniestros = sesion.withArray("siniestros");
                String expediente = String.format(Locale.ROOT, "%s-%04d", poliza.path("numPoliza").asText(), siniestros.size() + 1);
                ObjectNode siniestro = siniestros.addObject();
                siniestro.put("numExpediente", expediente);
                siniestro.put("numOrden", siniestros.size());
                siniestro.put("numPoliza", poliza.path("numPoliza").asText());
                siniestro.put("estadoTramitacion", "Declarado");
                siniestro.put("enlaceDocDeclaracion", !recibidos(p.path("numPoliza").asText(), "SI_DocsDeclaracionBasica").isEmpty());
                siniestro.put("descUltimoMovimiento", "Declaración recibida");
                siniestro.put("descRiesgo", poliza.path("descProducto").asText());
                siniestro.put("fechaOcurrencia", p.path("fechaOcurrencia").asText());
                siniestro.put("fechaUltimoMovimiento", p.path("fechaOcurrencia").asText());
                siniestro.put("urlDetalleSiniestro", "");
                guarda(servicio, p, null);
                ObjectNode respuesta = nodos.objectNode();
                respuesta.put("numExpediente", expediente);
                return conResultado(r, respuesta);
            }
            case "SI_DocsDeclaracionBasica":
            case "MK_AY_COND_LOG":
            case "MK_AY_COND_DATOS":
                guarda(servicio, p, fichero);
                return r;
            case "MK_AY_COND_EVENTO": {
                guarda(servicio, p, fichero);
                ObjectNode respuesta = nodos.objectNode();
                JsonNode tipo = datos.path("ag").path("tipoEvento");
                respuesta.put("tipoEventoCod", tipo.path("tipoEventoCod").asInt());
                respuesta.put("tipoEventoDesc", tipo.path("tipoEventoDesc").asText());
                respuesta.put("vuelcoInd", tipo.path("vuelcoInd").asBoolean());
                return conResultado(r, respuesta);
            }
            case "MK_AY_COND_CANCELAR_EVENTO":
                guarda(servicio, p, null);
                return conResultado(r, null);
            case "MK_AY_COND_CONFIG_EVENTO":
                return conResultado(r, datos.path("ag").path("constantes"));
            case "PO_ModificacionDatosCobro": {
                ObjectNode poliza = buscaEn(sesion.path("polizas"), "numPoliza", p.path("numPoliza").asText());
                String iban = p.path("cuentaBancariaCobro").asText();
                ObjectNode resultado = r.putObject("resultado");
                if (poliza == null || !poliza.path("permiteModificarDatosCobro").asBoolean()) {
                    resultado.put("estado", 1);
                    resultado.put("mensaje", "La cuenta de esta póliza no se puede modificar");
                } else if (!ibanValido(iban)) {
                    resultado.put("estado", 1);
                    resultado.put("mensaje", "El IBAN " + iban + " no es válido");
                } else {
                    poliza.put("cuentaBancariaCobro", iban);
                    resultado.put("estado", 0);
                    resultado.put("mensaje", "La cuenta de cobro de la póliza " + poliza.path("numPoliza").asText() + " se ha modificado");
                }
                return r;
            }
            case "TE_VALIDAR_TRANSACCION": {
                List<Integer> pendientes = new ArrayList<>();
                for (JsonNode poliza : sesion.path("polizas"))
                    for (JsonNode pago : poliza.path("pagosPendientes")) pendientes.add(pago.path("ocp").asInt());
                ObjectNode respuesta = nodos.objectNode();
                boolean validado = p.path("ocps").size() > 0;
                for (JsonNode ocp : p.path("ocps")) validado &= pendientes.contains(ocp.asInt());
                respuesta.put("validado", validado);
                respuesta.put("orderID", validado ? String.valueOf(System.currentTimeMillis() % 1000000000L) : "");
                respuesta.put("mensaje", validado ? "" : "Los recibos indicados no están pendientes de pago");
                guarda(servicio, p, null);
                return conResultado(r, respuesta);
            }
            default:
                return sobre(1, "Servicio desconocido: " + servicio);
        }
    }

    private ObjectNode verificacion(ObjectNode r, ObjectNode cliente, JsonNode p) {
        String matricula = p.path("matricula").asText("");
        String numPoliza = p.path("numPoliza").asText("");
        int numUR = p.path("numUR").asInt(-1);
        for (JsonNode poliza : cliente.path("polizas")) {
            for (JsonNode riesgo : poliza.path("riesgos")) {
                boolean coincide = !matricula.isEmpty()
                        ? matricula.equalsIgnoreCase(riesgo.path("matricula").asText())
                        : numPoliza.equals(poliza.path("numPoliza").asText()) && numUR == riesgo.path("numUR").asInt();
                if (coincide) {
                    if (!poliza.path("permiteDeclararSiniestro").asBoolean()) {
                        return sobre(1, "Esta póliza no permite declarar siniestros");
                    }
                    ObjectNode respuesta = nodos.objectNode();
                    respuesta.put("numPoliza", poliza.path("numPoliza").asText());
                    respuesta.put("numUR", riesgo.path("numUR").asInt());
                    respuesta.put("categoriaVehiculo", riesgo.path("categoriaVehiculo").asInt());
                    return conResultado(r, respuesta);
                }
            }
        }
        return sobre(1, "No hay ningún riesgo asegurado con esos datos");
    }

    // ------------------------------------------------------------------ downloads

    private synchronized byte[] descarga(ObjectNode peticion) {
        String servicio = peticion.path("servicio").asText();
        JsonNode p = peticion.path("parametros");
        ObjectNode sesion = sesiones.get(peticion.path("token").asText(""));
        switch (servicio) {
            case "MK_AY_COND_GET_FIRMWARE": {
                // The image is served once to each device: after that it has nothing new.
                if (sesion == null || sesion.path("firmwareServido").asBoolean()) return null;
                sesion.put("firmwareServido", true);
                StringBuilder hex = new StringBuilder();
                for (JsonNode linea : datos.path("ag").path("firmware")) hex.append(linea.asText()).append("\r\n");
                return hex.toString().getBytes(StandardCharsets.US_ASCII);
            }
            case "MK_FotoMediador":
                if (sesion == null) return null;
                return Base64.getDecoder().decode(sesion.path("mediador").path("foto").asText(datos.path("fotoMediador").asText()));
            case "HV_DOCMIBUZON": {
                if (sesion == null) return null;
                ObjectNode doc = buscaEn(sesion.path("buzon"), "id", p.path("idDocumento").asText());
                return doc == null ? null : pdf(doc.path("titulo").asText(), doc.path("productoRelacionado").asText());
            }
            case "PO_DocsPoliza": {
                if (sesion == null) return null;
                ObjectNode poliza = buscaEn(sesion.path("polizas"), "numPoliza", p.path("numPoliza").asText());
                return poliza == null ? null : pdf("Póliza " + poliza.path("numPoliza").asText(), poliza.path("descProducto").asText());
            }
            case "SI_DocsDeclaracionBasica": {
                if (sesion == null) return null;
                ObjectNode siniestro = buscaEn(sesion.path("siniestros"), "numExpediente", p.path("numExpediente").asText());
                return siniestro == null ? null : pdf("Siniestro " + siniestro.path("numExpediente").asText(), siniestro.path("estadoTramitacion").asText());
            }
            default:
                return null;
        }
    }

    /** A one-page PDF with a title and a line of text. */
    static byte[] pdf(String titulo, String texto) {
        String contenido = "BT /F1 18 Tf 50 780 Td (" + escapaPdf(titulo) + ") Tj 0 -30 Td /F1 12 Tf (" + escapaPdf(texto) + ") Tj ET";
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + contenido.length() + " >>\nstream\n" + contenido + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        int[] posiciones = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            posiciones[i] = s.length();
            s.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = s.length();
        s.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int pos : posiciones) s.append(String.format(Locale.ROOT, "%010d 00000 n \n", pos));
        s.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String escapaPdf(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    // ------------------------------------------------------------------ searches

    /**
     * Points of a kind near the request's position (geolocalizacion{lat,lng,radio in km}) or matching
     * its text keys, grouped in one cluster per town. Petrol stations may be ordered by the price of a
     * fuel (tipoCombustible 1..7, masBaratas) and doctors filtered by speciality.
     */
    private ObjectNode busqueda(JsonNode p, String tipo, JsonNode extra) {
        List<JsonNode> encontrados = new ArrayList<>();
        JsonNode geo = p.path("geolocalizacion");
        for (JsonNode punto : datos.path(tipo)) {
            boolean vale;
            if (p.has("geolocalizacion")) {
                vale = !geo.isNull() && distanciaKm(geo.path("lat").asDouble(), geo.path("lng").asDouble(),
                        punto.path("geolocalizacion").path("lat").asDouble(), punto.path("geolocalizacion").path("lng").asDouble())
                        <= (geo.path("radio").asDouble() > 0 ? geo.path("radio").asDouble() : 1);
            } else {
                vale = contiene(punto, "nombre", p) && contiene(punto, "provincia", p) && contiene(punto, "poblacion", p)
                        && contiene(punto, "codPostal", p) && contiene(punto, "direccion", p)
                        && (!p.has("id") || punto.path("id").asText().equals(p.path("id").asText()));
            }
            if (vale && p.has("idEspecialidad")) {
                vale = false;
                for (JsonNode categoria : punto.path("categorias"))
                    for (JsonNode especialidad : categoria.path("especialidades"))
                        vale |= especialidad.path("id").asText().equals(p.path("idEspecialidad").asText());
            }
            if (vale) encontrados.add(punto);
        }
        int combustible = extra == null ? 0 : extra.path("tipoCombustible").asInt(0);
        final String precio = combustible >= 1 && combustible <= CAMPOS_PRECIO.length ? CAMPOS_PRECIO[combustible - 1] : null;
        if (precio != null && extra.path("masBaratas").asInt(0) == 1) {
            encontrados.sort(Comparator.comparingDouble(g -> precio(g, precio)));
        }
        Map<String, ObjectNode> clusters = new LinkedHashMap<>();
        for (JsonNode punto : encontrados) {
            String clave = punto.path("provincia").asText() + "|" + punto.path("poblacion").asText();
            ObjectNode cluster = clusters.get(clave);
            if (cluster == null) {
                cluster = nodos.objectNode();
                cluster.put("provincia", punto.path("provincia").asText());
                cluster.put("poblacion", punto.path("poblacion").asText());
                cluster.put("codPostal", punto.path("codPostal").asText());
                cluster.putArray("resultados");
                clusters.put(clave, cluster);
            }
            cluster.withArray("resultados").add(punto);
        }
        ArrayNode respuesta = nodos.arrayNode();
        for (ObjectNode cluster : clusters.values()) {
            ArrayNode resultados = cluster.withArray("resultados");
            double lat = 0, lng = 0, suma = 0;
            int conPrecio = 0;
            for (JsonNode punto : resultados) {
                lat += punto.path("geolocalizacion").path("lat").asDouble();
                lng += punto.path("geolocalizacion").path("lng").asDouble();
                if (precio != null && !Double.isNaN(precio(punto, precio))) {
                    suma += precio(punto, precio);
                    conPrecio++;
                }
            }
            cluster.put("numResultados", resultados.size());
            ObjectNode centro = cluster.putObject("geolocalizacion");
            centro.put("lat", lat / resultados.size());
            centro.put("lng", lng / resultados.size());
            if (precio != null) {
                cluster.put("precioMedioCombustible", conPrecio == 0 ? "" : String.format(Locale.ROOT, "%.3f", suma / conPrecio));
            }
            respuesta.add(cluster);
        }
        ObjectNode r = sobre(0, "");
        ObjectNode interno = r.putArray("resultado").addObject();
        interno.put("estado", 0);
        interno.put("mensaje", encontrados.isEmpty() ? "No se han encontrado resultados" : "");
        interno.set("respuesta", respuesta);
        return r;
    }

    private static final Set<String> BUSQUEDAS = new HashSet<>(java.util.Arrays.asList(
            "MK_RedOficinas", "SI_TalleresChapaPintura", "HV_Gasolineras", "SI_ProfesionalesSanitarios"));

    private static final String[] CAMPOS_PRECIO = {"precioGasolina95", "precioGasolina98", "precioGasoleoA",
            "precioNuevoGasoleoA", "precioBiodiesel", "precioBioetanol", "precioGasNatualComprimido"};

    private static double precio(JsonNode gasolinera, String campo) {
        try {
            return Double.parseDouble(gasolinera.path(campo).asText());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static boolean contiene(JsonNode punto, String campo, JsonNode p) {
        if (!p.has(campo)) return true;
        return normaliza(punto.path(campo).asText()).contains(normaliza(p.path(campo).asText()));
    }

    private static String normaliza(String s) {
        return java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    static double distanciaKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ notifications

    /** Notices not withdrawn, public ones only when soloPublicas is 1, newest first. */
    private ArrayNode notificaciones(JsonNode p) {
        boolean soloPublicas = p.path("soloPublicas").asInt(0) == 1;
        ArrayNode lista = nodos.arrayNode();
        for (JsonNode n : datos.path("notificaciones")) {
            if (soloPublicas && !n.path("publica").asBoolean()) continue;
            if (!n.path("fechaBaja").asText("").isEmpty()) continue;
            lista.add(n);
        }
        List<JsonNode> orden = new ArrayList<>();
        lista.forEach(orden::add);
        orden.sort(Comparator.comparingInt((JsonNode n) -> n.path("numOrden").asInt()));
        ArrayNode resultado = nodos.arrayNode();
        orden.forEach(resultado::add);
        return resultado;
    }

    // ------------------------------------------------------------------ helpers

    private ObjectNode buscaUno(String coleccion, String campo, String valor) {
        return buscaEn(datos.path(coleccion), campo, valor);
    }

    private static ObjectNode buscaEn(JsonNode lista, String campo, String valor) {
        for (JsonNode n : lista) {
            if (n.path(campo).asText().equalsIgnoreCase(valor)) return (ObjectNode) n;
        }
        return null;
    }

    private ObjectNode clientePorNifYMatricula(String nif, String matricula) {
        for (JsonNode cliente : datos.path("clientes")) {
            if (!cliente.path("perfil").path("nif").asText().equalsIgnoreCase(nif.trim())) continue;
            for (JsonNode poliza : cliente.path("polizas"))
                for (JsonNode riesgo : poliza.path("riesgos"))
                    if (riesgo.path("matricula").asText().equalsIgnoreCase(matricula.replace(" ", "").replace("-", "")))
                        return (ObjectNode) cliente;
        }
        return null;
    }

    private void guarda(String servicio, JsonNode p, byte[] fichero) {
        ObjectNode copia = p.isObject() ? ((ObjectNode) p).deepCopy() : nodos.objectNode();
        if (fichero != null) copia.put("bytes", fichero.length);
        List<ObjectNode> lista = recibidos.get(servicio);
        if (lista == null) recibidos.put(servicio, lista = new ArrayList<>());
        lista.add(copia);
        if (fichero != null) ficheros.put(servicio + "#" + lista.size(), fichero);
    }

    /** Uploaded files, by service and order of arrival ("SI_DocsDeclaracionBasica#1"). */
    private final Map<String, byte[]> ficheros = new HashMap<>();

    public synchronized byte[] fichero(String servicio, int orden) {
        return ficheros.get(servicio + "#" + orden);
    }

    private List<ObjectNode> recibidos(String numPoliza, String servicio) {
        List<ObjectNode> deLaPoliza = new ArrayList<>();
        for (ObjectNode n : recibidos(servicio)) if (numPoliza.equals(n.path("numPoliza").asText())) deLaPoliza.add(n);
        return deLaPoliza;
    }

    private static String resumen(String texto) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, h)).substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** ISO 13616: letters to numbers, the rearranged number mod 97 must be 1. */
    static boolean ibanValido(String iban) {
        String s = iban.replace(" ", "").toUpperCase(Locale.ROOT);
        if (!s.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{10,30}")) return false;
        String reordenado = s.substring(4) + s.substring(0, 4);
        StringBuilder numero = new StringBuilder();
        for (char c : reordenado.toCharArray()) numero.append(Character.isDigit(c) ? String.valueOf(c) : String.valueOf(c - 'A' + 10));
        return new BigInteger(numero.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }
}
