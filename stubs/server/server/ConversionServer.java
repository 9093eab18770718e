package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's conversion server, which can't be had here. It listens on 127.0.0.1 and
 * answers what the app sends: POST /upload/<key> (multipart name, id, file; PDFs only),
 * GET /convert/<key>/<id> (PDFBox extracts the text into <name>.txt) and
 * GET /download/<key>/<id>/<name>.txt.
 */
public class ConversionServer {

    private final HttpServer http;
    private final Path root;

    public ConversionServer(int port) throws IOException {
        root = Files.createTempDirectory("conversion");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // "", "upload"|"convert"|"download", key, id, file name
        String[] path = exchange.getRequestURI().getPath().split("/");
        try {
            if (path[1].equals("upload")) {
                upload(exchange, root.resolve(path[2]));
            } else if (path[1].equals("convert")) {
                convert(root.resolve(path[2]).resolve(path[3]));
                reply(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path[1].equals("download")) {
                reply(exchange, 200, Files.readAllBytes(root.resolve(path[2]).resolve(path[3]).resolve(path[4])));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (NoSuchFileException e) {
            reply(exchange, 404, new byte[0]);
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upload(HttpExchange exchange, Path folder) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = parts(exchange.getRequestBody().readAllBytes(),
                "--" + type.substring(type.indexOf("boundary=") + 9));
        byte[] file = parts.get("file");
        if (file == null || !new String(file, 0, Math.min(5, file.length), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            reply(exchange, 415, "{\"error\":\"not a PDF\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String id = new String(parts.get("id"), StandardCharsets.UTF_8);
        Path job = Files.createDirectories(folder.resolve(id));
        Files.write(job.resolve("name"), parts.get("name"));
        Files.write(job.resolve("upload.pdf"), file);
        reply(exchange, 200, ("{\"id\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private void convert(Path job) throws IOException {
        String name = new String(Files.readAllBytes(job.resolve("name")), StandardCharsets.UTF_8);
        try (PDDocument document = Loader.loadPDF(job.resolve("upload.pdf").toFile())) {
            Files.write(job.resolve(name + ".txt"), new PDFTextStripper().getText(document).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Splits a multipart/form-data body into its parts' contents, keyed by their form names.
     */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int next = text.indexOf("\r\n" + boundary, start + boundary.length());
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            int nameAt = headers.indexOf("name=\"") + 6;
            parts.put(headers.substring(nameAt, headers.indexOf('"', nameAt)),
                    text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            start = next + 2;
        }
        return parts;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
