/*
 * Imitates Translator's v3 translate call on loopback, returning each text marked with its target
 * code instead of translated.
 */
package translator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Microsoft Translator's translate call, which can't be reached from here. It
 * translates nothing: it answers on loopback in the service's shape, each text marked with its
 * target code ("[de] hello"), and accepts only the key given at its start.
 */
public class TranslatorServer {
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;
    private final String key;

    public TranslatorServer(int port, String key) throws IOException {
        this.key = key;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/translate", this::translate);
        this.server.start();
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    private void translate(HttpExchange exchange) throws IOException {
        this.requests.incrementAndGet();
        if (!this.key.equals(exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key"))) {
            respond(exchange, 401, "{\"error\":{\"code\":401000,\"message\":\"The request is not authorized because credentials are missing or invalid.\"}}");
            return;
        }

        List<String> targets = new ArrayList<>();
        // Only the to= parameters are read, where the real service also requires api-version=3.0
        // and wants POST; this stub takes any method.
        for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
            if (parameter.startsWith("to=")) targets.add(URLDecoder.decode(parameter.substring(3), "UTF-8"));
        }

        JsonArray answer = new JsonArray();
        // No text or array size limit is enforced here, unlike the service.
        for (JsonElement text : JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonArray translations = new JsonArray();
            for (String target : targets) {
                JsonObject translation = new JsonObject();
                translation.addProperty("text", "[" + target + "] " + text.getAsJsonObject().get("Text").getAsString());
                translation.addProperty("to", target);
                translations.add(translation);
            }
            JsonObject entry = new JsonObject();
            entry.add("translations", translations);
            answer.add(entry);
        }
        respond(exchange, 200, answer.toString());
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Arguments: the port and the one key it accepts.
     */
    public static void main(String[] args) throws IOException {
        TranslatorServer server = new TranslatorServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Translator stand-in listening on 127.0.0.1:" + server.getPort());
    }
}
