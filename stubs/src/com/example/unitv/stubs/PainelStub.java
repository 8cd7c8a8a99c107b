// Substituto do painel IPTV (player_api.php, estilo Xtream-Codes) e do servidor da lista de DNS
// (vods_cache), para os testes e o comando de início. Escuta só em 127.0.0.1; dados em stubs/painel.json.
package com.example.unitv.stubs;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class PainelStub implements AutoCloseable {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    // action -> lista do arquivo de dados (filtrada pelo bouquet do usuário)
    private static final Map<String, String> LISTAS = Map.of(
            "get_live_categories", "live_categories", "get_vod_categories", "vod_categories",
            "get_series_categories", "series_categories", "get_live_streams", "live_streams",
            "get_vod_streams", "vod_streams", "get_series", "series");
    private static final Set<String> MIDIA = Set.of("live", "movie", "series");

    private final JsonObject dados; // só leitura depois de carregado
    private final HttpServer servidor;
    private final ExecutorService executor;
    private final List<String> pedidos = new CopyOnWriteArrayList<>();

    private PainelStub(JsonObject dados) throws IOException {
        this.dados = dados;
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "painel-stub");
            t.setDaemon(true); // não segura a JVM
            return t;
        });
        servidor.setExecutor(executor);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    /** Carrega stubs/painel.json (relativo ao diretório de trabalho, a raiz do repositório). */
    public static PainelStub iniciar() throws IOException {
        return iniciar(Path.of("stubs", "painel.json"));
    }

    public static PainelStub iniciar(Path dados) throws IOException {
        try (Reader r = Files.newBufferedReader(dados, UTF_8)) {
            return new PainelStub(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public String url() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
    }

    /** Cópia dos pedidos recebidos até agora, em ordem (caminho + "?query"). */
    public List<String> pedidos() {
        return List.copyOf(pedidos);
    }

    @Override
    public void close() {
        servidor.stop(0);
        executor.shutdownNow();
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // Unlike a real panel, this stub logs every request before routing, so even a media
            // path answered with 403 or 404 can be seen through pedidos().
            pedidos.add(uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            String caminho = uri.getPath();
            String[] p = caminho.split("/"); // mídia: "", tipo, usuário, senha, id.ext
            if (caminho.equals("/player_api.php")) responder(ex, playerApi(parametros(uri.getRawQuery())));
            else if (caminho.equals("/vods_cache")) responder(ex, dns());
            else if (p.length == 5 && MIDIA.contains(p[1]) && usuario(p[2], p[3]) == null) ex.sendResponseHeaders(403, -1);
            else ex.sendResponseHeaders(404, -1); // não hospedamos vídeo
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void responder(HttpExchange ex, JsonElement corpo) throws IOException {
        byte[] b = GSON.toJson(corpo).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> m = new HashMap<>();
        if (query != null) for (String par : query.split("&")) {
            int i = par.indexOf('=');
            m.putIfAbsent(URLDecoder.decode(i < 0 ? par : par.substring(0, i), UTF_8),
                    URLDecoder.decode(i < 0 ? "" : par.substring(i + 1), UTF_8));
        }
        return m;
    }

    private JsonElement playerApi(Map<String, String> q) {
        JsonObject u = usuario(q.get("username"), q.get("password"));
        if (u == null) { // login recusado, como um painel real: HTTP 200 com auth 0
            JsonObject info = new JsonObject(), r = new JsonObject();
            info.addProperty("auth", 0);
            r.add("user_info", info);
            return r;
        }
        String acao = q.getOrDefault("action", "");
        if (LISTAS.containsKey(acao)) return lista(u, LISTAS.get(acao));
        return switch (acao) {
            case "" -> login(u);
            case "get_short_epg" -> epg(u, q.getOrDefault("stream_id", ""), q.getOrDefault("limit", ""));
            case "get_series_info" -> serie(u, q.getOrDefault("series_id", ""));
            default -> new JsonArray();
        };
    }

    private JsonObject usuario(String nome, String senha) {
        for (JsonElement e : dados.getAsJsonArray("usuarios")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("username").getAsString().equals(nome) && u.get("password").getAsString().equals(senha)) return u;
        }
        return null;
    }

    private JsonObject login(JsonObject u) {
        JsonObject info = u.deepCopy(), srv = new JsonObject(), r = new JsonObject();
        info.remove("bouquet");
        info.addProperty("auth", 1);
        JsonElement exp = info.get("exp_date"); // painéis mandam exp_date como texto (ou null)
        info.add("exp_date", exp == null || exp.isJsonNull() ? JsonNull.INSTANCE : new JsonPrimitive(exp.getAsString()));
        Instant agora = Instant.now();
        srv.addProperty("url", "127.0.0.1");
        srv.addProperty("port", String.valueOf(servidor.getAddress().getPort()));
        srv.addProperty("https_port", "");
        srv.addProperty("server_protocol", "http");
        srv.addProperty("timezone", "UTC");
        srv.addProperty("timestamp_now", agora.getEpochSecond());
        srv.addProperty("time_now", DATA.format(agora));
        r.add("user_info", info);
        r.add("server_info", srv);
        return r;
    }

    // Itens cuja category_id está no bouquet do usuário (sem bouquet: tudo; bouquet vazio: nada)
    private JsonArray lista(JsonObject u, String chave) {
        Set<String> bouquet = u.has("bouquet") ? u.getAsJsonArray("bouquet").asList().stream()
                .map(JsonElement::getAsString).collect(Collectors.toSet()) : null;
        JsonArray r = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray(chave)) {
            JsonElement cat = e.getAsJsonObject().get("category_id");
            if (bouquet == null || cat != null && bouquet.contains(cat.getAsString())) r.add(e);
        }
        return r;
    }

    private static JsonObject achar(JsonArray a, String campo, String valor) {
        for (JsonElement e : a) if (e.getAsJsonObject().get(campo).getAsString().equals(valor)) return e.getAsJsonObject();
        return null;
    }

    private static String base64(JsonElement e) {
        return Base64.getEncoder().encodeToString((e == null ? "" : e.getAsString()).getBytes(UTF_8));
    }

    // Título e descrição em base64, horários em texto, como os painéis mandam
    private JsonObject epg(JsonObject u, String id, String limite) {
        JsonArray r = new JsonArray();
        JsonObject canal = achar(lista(u, "live_streams"), "stream_id", id);
        JsonElement progs = dados.getAsJsonObject("epg").get(id);
        int max = limite.matches("\\d{1,9}") ? Integer.parseInt(limite) : 4;
        if (canal != null && progs != null) for (JsonElement e : progs.getAsJsonArray()) {
            if (r.size() >= max) break;
            JsonObject p = e.getAsJsonObject(), l = new JsonObject();
            long ini = p.get("start").getAsLong(), fim = p.get("stop").getAsLong();
            l.addProperty("id", id + "0" + (r.size() + 1));
            l.addProperty("epg_id", id);
            l.addProperty("title", base64(p.get("title")));
            l.addProperty("lang", "");
            l.addProperty("start", DATA.format(Instant.ofEpochSecond(ini)));
            l.addProperty("end", DATA.format(Instant.ofEpochSecond(fim)));
            l.addProperty("description", base64(p.get("description")));
            l.addProperty("channel_id", canal.get("epg_channel_id").getAsString());
            l.addProperty("start_timestamp", String.valueOf(ini));
            l.addProperty("stop_timestamp", String.valueOf(fim));
            r.add(l);
        }
        JsonObject o = new JsonObject();
        o.add("epg_listings", r);
        return o;
    }

    // Série fora do bouquet ou desconhecida: {} (HTTP 200)
    private JsonObject serie(JsonObject u, String id) {
        JsonObject serie = achar(lista(u, "series"), "series_id", id), o = new JsonObject();
        JsonElement info = dados.getAsJsonObject("series_info").get(id);
        if (serie == null) return o;
        JsonArray temporadas = new JsonArray();
        JsonObject episodios = new JsonObject();
        JsonObject eps = info == null ? new JsonObject() : info.getAsJsonObject().getAsJsonObject("episodes");
        for (Map.Entry<String, JsonElement> t : eps.entrySet()) {
            int n = Integer.parseInt(t.getKey());
            JsonArray lista = new JsonArray();
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                JsonObject ep = e.getAsJsonObject().deepCopy();
                ep.addProperty("season", n);
                lista.add(ep);
            }
            JsonObject temp = new JsonObject();
            temp.addProperty("season_number", n);
            temp.addProperty("name", "Temporada " + n);
            temp.addProperty("episode_count", lista.size());
            temporadas.add(temp);
            episodios.add(t.getKey(), lista);
        }
        o.add("seasons", temporadas);
        o.add("info", serie.deepCopy());
        o.add("episodes", episodios);
        return o;
    }

    private JsonArray dns() {
        JsonArray r = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("dns")) r.add(e.getAsString().replace("{self}", url()));
        return r;
    }
}
