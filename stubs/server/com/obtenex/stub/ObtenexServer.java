// Stand-in for the Obtenex content server: serves the JSON files in stubs/server/data and media placeholders from stubs/server/media.
package com.obtenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObtenexServer {

    private static final Path DATA = Paths.get("stubs", "server", "data");
    private static final Path MEDIA = Paths.get("stubs", "server", "media");
    private static final String[] PHRASES = {"begin", "first_exercise", "next_exercise", "last_exercise",
            "seconds", "minute", "minutes", "reps", "switch", "rest", "up_next", "sample"};
    private static final Pattern PROGRAM = Pattern.compile("programs/(\\d+)");
    private static final Pattern PROGRAM_PART =
            Pattern.compile("programs/(\\d+)/(levels|workouts|exercises|home_screen_images)");
    private static final Pattern TRAINER_AUDIO = Pattern.compile("trainers/([123])/audio");
    private static final Pattern EXERCISE_ID = Pattern.compile("\"id\"\\s*:\\s*(\\d+)");

    private final HttpServer server;
    private final ExecutorService executor;

    private ObtenexServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static ObtenexServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        final ObtenexServer instance = new ObtenexServer(server, executor);
        server.createContext("/", instance::handle);
        server.setExecutor(executor);
        server.start();
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            boolean get = "GET".equals(exchange.getRequestMethod());
            Matcher m;
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("users/anonymous")) {
                sendJson(exchange, "{\"token\":\"" + UUID.randomUUID() + "\",\"user\":{\"id\":\""
                        + UUID.randomUUID() + "\"}}");
            } else if (get && (path.equals("programs") || path.equals("filters"))) {
                sendDataFile(exchange, path + ".json");
            } else if (get && (m = PROGRAM.matcher(path)).matches()) {
                sendDataFile(exchange, "program-" + m.group(1) + ".json");
            } else if (get && (m = PROGRAM_PART.matcher(path)).matches()) {
                sendDataFile(exchange, m.group(2) + "-" + m.group(1) + ".json");
            } else if (get && (m = TRAINER_AUDIO.matcher(path)).matches()) {
                sendJson(exchange, trainerAudio(m.group(1)));
            } else if (get && path.startsWith("media/")) {
                sendMedia(exchange, path);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private String trainerAudio(String trainer) throws IOException {
        String media = "{base}media/trainer" + trainer + "/";
        StringBuilder json = new StringBuilder("{\"phrases\":{");
        for (int i = 1; i <= 60; i++) {
            json.append('"').append(i).append("\":\"").append(media).append(i).append(".wav\",");
        }
        for (int i = 0; i < PHRASES.length; i++) {
            json.append(i == 0 ? "" : ",").append('"').append(PHRASES[i]).append("\":\"")
                    .append(media).append(PHRASES[i]).append(".wav\"");
        }
        json.append("},\"exercises\":{");
        String separator = "";
        for (Integer id : exerciseIds()) {
            json.append(separator).append('"').append(id).append("\":\"")
                    .append(media).append("exercise_").append(id).append(".wav\"");
            separator = ",";
        }
        return json.append("}}").toString();
    }

    private static Set<Integer> exerciseIds() throws IOException {
        Set<Integer> ids = new TreeSet<Integer>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(DATA, "exercises-*.json")) {
            for (Path file : files) {
                Matcher m = EXERCISE_ID.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (m.find()) {
                    ids.add(Integer.valueOf(m.group(1)));
                }
            }
        }
        return ids;
    }

    private void sendDataFile(HttpExchange exchange, String name) throws IOException {
        Path file = DATA.resolve(name);
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendJson(exchange, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    private void sendJson(HttpExchange exchange, String json) throws IOException {
        String body = json.replace("{base}", baseUrl());
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void sendMedia(HttpExchange exchange, String path) throws IOException {
        String extension = path.substring(path.lastIndexOf('.') + 1);
        String[][] types = {{"wav", "blank.wav", "audio/wav"}, {"png", "placeholder.png", "image/png"},
                {"gif", "placeholder.gif", "image/gif"}, {"mp4", "tiny.mp4", "video/mp4"},
                {"m3u8", "tiny.m3u8", "application/vnd.apple.mpegurl"}};
        for (String[] type : types) {
            if (extension.equals(type[0])) {
                send(exchange, 200, type[2], Files.readAllBytes(MEDIA.resolve(type[1])));
                return;
            }
        }
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ObtenexServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }
}
