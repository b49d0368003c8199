/*
 * Stand-in for the app's backend, the server behind Api.URL_BASE, which can't be had here. A small
 * HTTP server on the loopback address that keeps drivers, races, groups and notifications in
 * memory, seeded from seed.json (its top comment states the rules), and answers the app's requests
 * with the JSON shapes of the app's models.
 */
package com.dradalin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    /** Driver-only paths: a token that names no driver gets ok false on these. */
    private static final Pattern DRIVER_PATHS = Pattern.compile(
            "/driver/(verify|me/\\w+|races/activos|requests/\\w+|grupos/\\d+|earnings|notifications)");
    private static final String LEGAL = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Términos y condiciones</title></head>"
            + "<body><h1>Términos y condiciones</h1><p>El conductor se compromete a cumplir las normas de tránsito, "
            + "tratar con respeto a los clientes y mantener sus documentos vigentes.</p>"
            + "<h2>Privacidad</h2><p>Tu ubicación se usa solo para asignar y seguir los servicios.</p></body></html>";

    private final HttpServer server;
    private JsonObject db;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        reset();
        server.start();
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port(); }

    public void stop() { server.stop(0); }

    /** Reloads the seed and forgets sessions and uploaded files. */
    public synchronized void reset() {
        try (InputStreamReader in = new InputStreamReader(Backend.class.getResourceAsStream("/com/dradalin/backend/seed.json"), UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject(); // lenient: the top comment is allowed
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        for (String a : new String[]{"carreras", "grupos"})
            for (JsonElement e : db.getAsJsonArray(a))
            {
                JsonObject o = e.getAsJsonObject();
                if ("now".equals(s(o, "ofertada"))) o.addProperty("ofertada", System.currentTimeMillis());
                if (o.has("hace_dias")) o.addProperty("fecha_finalizado", date(new Date(System.currentTimeMillis() - 86400000L * i(o, "hace_dias"))));
            }
        tokens.clear();
        files.clear();
    }

    /** A copy of the stored driver (seed fields plus what the app sent), or null. */
    public synchronized JsonObject driver(String email) {
        JsonObject d = find("drivers", "email", email);
        return d == null ? null : d.deepCopy();
    }

    /** A copy of the stored race with its stops ("paradas"), or null. */
    public synchronized JsonObject race(int id) {
        JsonObject r = find("carreras", "id", String.valueOf(id));
        return r == null ? null : r.deepCopy();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> up = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) multipart(body, ct, p, up);
            else form(new String(body, UTF_8), p);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : p.get("token");
            Object r;
            synchronized (this) {
                r = route(ex.getRequestURI().getPath(), token, p, up);
            }
            if (r == null) {
                code = 404;
                type = "text/plain; charset=utf-8";
                out = "No encontrado".getBytes(UTF_8);
            } else if (r instanceof byte[]) {
                type = "application/octet-stream";
                out = (byte[]) r;
            } else {
                if (r instanceof String) type = "text/html; charset=utf-8";
                out = r.toString().getBytes(UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void form(String q, Map<String, String> p) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    /** Splits a multipart/form-data body into params and files (by part name). */
    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> up) {
        String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, ISO_8859_1); // one char per byte, so offsets are byte offsets
        int i = s.indexOf(b);
        while (i >= 0 && !s.startsWith("--", i + b.length())) {
            int h = s.indexOf("\r\n\r\n", i);
            int next = h < 0 ? -1 : s.indexOf("\r\n" + b, h);
            if (next < 0) break;
            String head = s.substring(i + b.length(), h);
            byte[] data = s.substring(h + 4, next).getBytes(ISO_8859_1);
            String name = attr(head, "name");
            if (attr(head, "filename") != null) up.put(name, data);
            else p.put(name, new String(data, UTF_8));
            i = next + 2;
        }
    }

    private static String attr(String head, String a) {
        Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // Routes

    private Object route(String path, String token, Map<String, String> p, Map<String, byte[]> up) {
        if (path.equals("/legal.html")) return LEGAL;
        if (path.startsWith("/files/")) return files.get(path.substring(7));
        switch (path) {
            case "/driver/auth/login": {
                JsonObject d = find("drivers", "email", p.get("email"));
                if (d == null || !s(d, "clave").equals(p.get("clave"))) return fail("Correo o contraseña incorrectos");
                put(d, p, "lat", "lng");
                return session(d);
            }
            case "/driver/auth/register": {
                JsonObject d = JsonParser.parseString(p.get("data")).getAsJsonObject();
                if (find("drivers", "email", s(d, "email")) != null) return fail("El correo ya está registrado");
                d.addProperty("id", nextId(db.getAsJsonArray("drivers")));
                d.addProperty("estado", "nuevo");
                db.getAsJsonArray("drivers").add(d);
                return session(d);
            }
            case "/driver/auth/recover": {
                if (find("drivers", "email", p.get("email")) == null) return fail("El correo no está registrado");
                JsonObject r = ok();
                r.addProperty("msg", "Te enviamos un correo para restablecer tu contraseña");
                return r;
            }
        }
        if (!DRIVER_PATHS.matcher(path).matches()) return null;
        Integer me = token == null ? null : tokens.get(token);
        JsonObject d = me == null ? null : find("drivers", "id", String.valueOf(me));
        if (d == null) return fail("Sesión no válida, inicia sesión nuevamente");
        switch (path) {
            case "/driver/verify": return verify(d, p);
            case "/driver/me/tokenFCM": put(d, p, "token_fcm"); return ok();
            case "/driver/me/cambiarDisponibilidad": d.addProperty("disponible", "1".equals(p.get("disponible"))); return ok();
            case "/driver/me/rastreo": put(d, p, "lat", "lng", "direction", "speed", "id_race"); return ok();
            case "/driver/me/cerrarSesion":
                tokens.remove(token);
                put(d, p, "lat", "lng");
                d.addProperty("disponible", false);
                return ok();
            case "/driver/races/activos": {
                JsonArray items = new JsonArray();
                for (JsonObject r : list("carreras"))
                    if (i(r, "id_driver") == me && active(r) && i(r, "id_grupo") == 0) items.add(raceView(r, false));
                for (JsonObject g : list("grupos"))
                    if (i(g, "id_driver") == me && active(groupView(g))) items.add(groupView(g));
                JsonObject r = ok();
                r.add("items", items);
                return r;
            }
            case "/driver/requests/solicitud":
            case "/driver/requests/grupoSolicitud": {
                boolean grupo = path.endsWith("grupoSolicitud");
                JsonObject r = find(grupo ? "grupos" : "carreras", "id", p.get("id"));
                if (r == null || i(r, "id_driver") != 0 || declined(r, me)) return fail("La solicitud ya no está disponible");
                return grupo ? groupView(r) : raceView(r, false);
            }
            case "/driver/requests/aceptar":
            case "/driver/requests/aceptarGrupo": {
                boolean grupo = path.endsWith("Grupo");
                JsonObject r = find(grupo ? "grupos" : "carreras", "id", p.get("id"));
                if (r == null) return fail("La solicitud ya no está disponible");
                if (i(r, "id_driver") != 0 && i(r, "id_driver") != me) return fail("El servicio ya fue tomado por otro conductor");
                r.addProperty("id_driver", me);
                for (JsonObject c : grupo ? groupRaces(r) : List.of(r)) {
                    c.addProperty("id_driver", me);
                    c.addProperty("estado", "en_camino");
                }
                return ok();
            }
            case "/driver/requests/rechazar": {
                JsonObject r = find("carreras", "id", p.get("id"));
                if (r == null) r = find("grupos", "id", p.get("id")); // the app sends a group's id here too
                if (r != null) {
                    if (!r.has("rechazados")) r.add("rechazados", new JsonArray());
                    r.getAsJsonArray("rechazados").add(me);
                }
                return ok();
            }
            case "/driver/requests/esperando": {
                JsonObject[] rs = stop(p.get("id_parada"), me);
                if (rs == null) return fail("Parada no encontrada");
                rs[1].addProperty("estado", "esperando");
                rs[1].addProperty("llegada", System.currentTimeMillis());
                rs[0].addProperty("estado", "esperando");
                return raceView(rs[0], false);
            }
            case "/driver/requests/completado": {
                JsonObject[] rs = stop(p.get("id_parada"), me);
                if (rs == null) return fail("Parada no encontrada");
                JsonObject r = rs[0], st = rs[1];
                if (s(st, "pic_foto").isEmpty() || s(st, "pic_foto2").isEmpty()) return fail("Las fotos son requeridas.");
                int espera = waited(st);
                st.addProperty("tiempo_espera", espera);
                st.addProperty("no_aparece", "1".equals(p.get("no_aparece")));
                st.addProperty("estado", "finalizado");
                r.addProperty("tiempo_espera", i(r, "tiempo_espera") + espera);
                JsonObject next = current(r);
                if (next != null) next.addProperty("estado", "en_camino");
                r.addProperty("estado", next != null ? "iniciado" : "finalizado");
                return raceView(r, false);
            }
            case "/driver/requests/agregarParada": {
                JsonObject r = mine(p.get("id_carrera"), me);
                if (r == null) return fail("Servicio no encontrado");
                List<JsonObject> st = stops(r);
                JsonObject n = new JsonObject();
                n.addProperty("id", nextStopId());
                n.addProperty("orden", i(st.get(st.size() - 1), "orden") + 1);
                n.addProperty("lat", Double.parseDouble(p.getOrDefault("lat", "0")));
                n.addProperty("lng", Double.parseDouble(p.getOrDefault("lng", "0")));
                n.addProperty("direccion", "Nueva parada");
                n.addProperty("estado", "pendiente");
                r.getAsJsonArray("paradas").add(n);
                if ("finalizado".equals(s(r, "estado"))) r.addProperty("estado", "iniciado");
                return raceView(r, false);
            }
            case "/driver/requests/terminar": {
                JsonObject r = mine(p.get("id_carrera"), me);
                if (r == null) return fail("Servicio no encontrado");
                if (current(r) != null) return fail("Aún quedan paradas por completar");
                r.addProperty("estado", "pagado");
                r.addProperty("fecha_finalizado", date(new Date()));
                put(r, p, "estrellas", "opinion");
                return raceView(r, false);
            }
            case "/driver/requests/contactarCliente": {
                JsonObject r = mine(p.get("id_carrera"), me);
                if (r == null) return fail("Servicio no encontrado");
                if (!r.has("mensajes")) r.add("mensajes", new JsonArray());
                r.getAsJsonArray("mensajes").add(p.get("mensaje"));
                return ok();
            }
            case "/driver/requests/subirFotos": {
                JsonObject[] rs = stop(p.get("id_parada"), me);
                if (rs == null) return fail("Parada no encontrada");
                for (Map.Entry<String, byte[]> f : up.entrySet()) {
                    String name = s(rs[1], "id") + "_" + f.getKey() + "_" + files.size();
                    files.put(name, f.getValue());
                    rs[1].addProperty(f.getKey(), url() + "/files/" + name);
                }
                return ok();
            }
            case "/driver/earnings": {
                String desde = p.getOrDefault("fecha_desde", ""), hasta = p.getOrDefault("fecha_hasta", "");
                JsonArray items = new JsonArray();
                double total = 0;
                for (JsonObject r : list("carreras")) {
                    String dia = s(r, "fecha_finalizado").length() < 10 ? "" : s(r, "fecha_finalizado").substring(0, 10);
                    if (i(r, "id_driver") == me && "pagado".equals(s(r, "estado")) && dia.compareTo(desde) >= 0 && dia.compareTo(hasta) <= 0) {
                        JsonObject v = raceView(r, false);
                        total += v.get("costo_total").getAsDouble();
                        items.add(v);
                    }
                }
                JsonObject r = ok();
                r.addProperty("costo_total", round(total));
                r.add("carreras", items);
                return r;
            }
            case "/driver/notifications": {
                JsonArray items = new JsonArray();
                for (JsonObject n : list("notificaciones"))
                    if (i(n, "id_driver") == me || i(n, "id_driver") == 0) items.add(n);
                JsonObject r = ok();
                r.add("items", items);
                return r;
            }
        }
        if (path.startsWith("/driver/grupos/")) {
            JsonObject g = find("grupos", "id", path.substring(15));
            if (g == null || i(g, "id_driver") != me) return fail("Grupo no encontrado");
            JsonObject r = ok();
            for (String k : new String[]{"id", "nombre", "origen"}) r.add(k, g.get(k));
            JsonArray cs = new JsonArray();
            for (JsonObject c : groupRaces(g)) cs.add(raceView(c, true));
            r.add("carreras", cs);
            return r;
        }
        if (path.matches("/driver/requests/\\d+")) {
            JsonObject r = mine(path.substring(17), me);
            return r == null ? fail("Servicio no encontrado") : raceView(r, false);
        }
        return null;
    }

    private JsonObject verify(JsonObject d, Map<String, String> p) {
        put(d, p, "token_fcm", "lat", "lng");
        String estado = s(d, "estado");
        if (estado.equals("nuevo") || estado.equals("sin_acceso")) {
            JsonObject r = fail(estado.equals("nuevo") ? "Tu cuenta está en revisión"
                    : "Tu cuenta no tiene acceso. Comunícate con soporte.");
            r.addProperty("data", estado);
            return r;
        }
        JsonObject r = ok(), u = new JsonObject();
        for (String k : new String[]{"id", "nombre", "apellido", "email", "telefono", "foto", "marca", "modelo", "ano_fabricacion", "placa"})
            if (d.has(k)) u.add(k, d.get(k));
        r.add("driver", u);
        r.add("settings", db.get("settings"));
        boolean update = Integer.parseInt(p.getOrDefault("v", "0")) < Math.max(i(db, "version_minima"), i(d, "version_minima"));
        r.addProperty("update", update);
        if (update) r.add("update_message", db.get("update_message"));
        int id = 0;
        for (JsonObject c : list("carreras"))
            if (id == 0 && i(c, "id_driver") == i(d, "id") && active(c)) id = i(c, "id");
        r.addProperty("id_carrera", id);
        return r;
    }

    /** A logged-in reply with a new token for the driver. */
    private JsonObject session(JsonObject d) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, i(d, "id"));
        JsonObject r = ok();
        r.addProperty("token", t);
        return r;
    }

    // Races

    /** Accepted and not yet paid or cancelled ("finalizado" still waits for its fare). */
    private static boolean active(JsonObject r) {
        return List.of("en_camino", "esperando", "iniciado", "finalizado").contains(s(r, "estado"));
    }

    private static boolean declined(JsonObject r, int me) {
        return r.has("rechazados") && r.getAsJsonArray("rechazados").contains(new JsonPrimitive(me));
    }

    /** The race as the app's Race: current stop, origin and destination, client, costs, state. */
    private JsonObject raceView(JsonObject r, boolean lastIfDone) {
        JsonObject o = r.deepCopy();
        o.remove("paradas");
        List<JsonObject> st = stops(r);
        JsonObject cur = current(r);
        if (cur == null && lastIfDone && !st.isEmpty()) cur = st.get(st.size() - 1);
        if (cur != null) o.add("parada", cur.deepCopy());
        JsonObject g = find("grupos", "id", String.valueOf(i(r, "id_grupo")));
        if (!st.isEmpty()) {
            o.add("origen", point(g != null ? g.getAsJsonObject("origen") : st.get(0)));
            o.add("destino", point(st.get(st.size() - 1)));
        }
        o.add("cliente", find("clientes", "id", s(r, "id_cliente")));
        boolean waiting = cur != null && "esperando".equals(s(cur, "estado"));
        int own = waiting ? waited(cur) : 0;
        int espera = i(r, "tiempo_espera") + own;
        double costoEspera = round(espera / 60 * num(r, "tarifa_espera"));
        o.addProperty("tiempo_espera", waiting ? own : i(r, "tiempo_espera"));
        o.addProperty("costo_espera", costoEspera);
        o.addProperty("costo_total", round(num(r, "costo") + num(r, "precio_peaje") + costoEspera - num(r, "precio_promo")));
        return decorate(o, r);
    }

    /** A group as a Race item: es_grupo, the group's id, origin, client and state. */
    private JsonObject groupView(JsonObject g) {
        List<JsonObject> cs = groupRaces(g);
        String estado = "pendiente";
        if (i(g, "id_driver") != 0) {
            estado = "pagado";
            for (JsonObject c : cs) if (active(c)) { estado = s(c, "estado"); break; }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", i(g, "id"));
        o.addProperty("es_grupo", true);
        o.addProperty("estado", estado);
        o.add("origen", point(g.getAsJsonObject("origen")));
        if (!cs.isEmpty()) o.add("cliente", find("clientes", "id", s(cs.get(0), "id_cliente")));
        return decorate(o, g);
    }

    /** Adds ok, state_human and, while still offered, time_left (seconds left of the offer). */
    private JsonObject decorate(JsonObject o, JsonObject src) {
        o.addProperty("ok", true);
        o.add("state_human", db.getAsJsonObject("estados").get(s(o, "estado")));
        if (src.has("ofertada") && i(src, "id_driver") == 0) {
            long left = i(db.getAsJsonObject("settings"), "tiempo_solicitud") - (System.currentTimeMillis() - src.get("ofertada").getAsLong()) / 1000;
            o.addProperty("time_left", Math.max(0, left));
        }
        o.remove("ofertada");
        o.remove("rechazados");
        return o;
    }

    /** Stops by orden, with numero, parada_inicial, parada_final and id_carrera set. */
    private static List<JsonObject> stops(JsonObject r) {
        List<JsonObject> st = new ArrayList<>();
        for (JsonElement e : r.getAsJsonArray("paradas")) st.add(e.getAsJsonObject());
        st.sort(Comparator.comparingInt(x -> i(x, "orden")));
        for (int k = 0; k < st.size(); k++) {
            st.get(k).addProperty("id_carrera", i(r, "id"));
            st.get(k).addProperty("numero", k + 1);
            st.get(k).addProperty("parada_inicial", k == 0);
            st.get(k).addProperty("parada_final", k == st.size() - 1);
        }
        return st;
    }

    /** The first stop not yet done, or null. */
    private static JsonObject current(JsonObject r) {
        for (JsonObject st : stops(r)) if (!"finalizado".equals(s(st, "estado"))) return st;
        return null;
    }

    private static int waited(JsonObject st) {
        return st.has("llegada") ? (int) ((System.currentTimeMillis() - st.get("llegada").getAsLong()) / 1000) : 0;
    }

    private JsonObject mine(String id, int me) {
        JsonObject r = find("carreras", "id", id);
        return r != null && i(r, "id_driver") == me ? r : null;
    }

    /** {race, stop} for a stop of one of the driver's races, or null. */
    private JsonObject[] stop(String id, int me) {
        for (JsonObject r : list("carreras"))
            if (i(r, "id_driver") == me)
                for (JsonObject st : stops(r)) if (s(st, "id").equals(id)) return new JsonObject[]{r, st};
        return null;
    }

    private List<JsonObject> groupRaces(JsonObject g) {
        List<JsonObject> cs = new ArrayList<>();
        for (JsonObject c : list("carreras")) if (i(c, "id_grupo") == i(g, "id")) cs.add(c);
        cs.sort(Comparator.comparingInt(x -> i(x, "orden_grupo")));
        return cs;
    }

    private int nextStopId() {
        int max = 0;
        for (JsonObject r : list("carreras")) max = Math.max(max, nextId(r.getAsJsonArray("paradas")) - 1);
        return max + 1;
    }

    // JSON helpers

    private List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonObject o : list(name)) if (value != null && value.equals(s(o, key))) return o;
        return null;
    }

    private static int nextId(JsonArray a) {
        int max = 0;
        for (JsonElement e : a) max = Math.max(max, i(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    private static void put(JsonObject o, Map<String, String> p, String... keys) {
        for (String k : keys) if (p.containsKey(k)) o.addProperty(k, p.get(k));
    }

    private static JsonObject point(JsonObject st) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"lat", "lng", "direccion"}) o.add(k, st.get(k));
        return o;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int i(JsonObject o, String k) {
        return s(o, k).isEmpty() ? 0 : o.get(k).getAsInt();
    }

    private static double num(JsonObject o, String k) {
        return s(o, k).isEmpty() ? 0 : o.get(k).getAsDouble();
    }

    private static double round(double x) { return Math.round(x * 100) / 100.0; }

    private static String date(Date d) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d); }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("ok", true);
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ok", false);
        r.addProperty("msg", msg);
        return r;
    }
}
