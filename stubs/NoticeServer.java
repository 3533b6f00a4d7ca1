/*
 * Stand-in for the IM server's notice endpoints, which SystemConfig.noticeUrl names; the IM server
 * itself is not part of this project. It prints what it is sent:
 *   POST /api/notice/user          a NoticeUserPacket: the user id, the command and the decoded body
 *   GET  /api/user/killUser?userId= the user id
 * Run: java stubs/NoticeServer.java [port]   (port 8091 by default)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoticeServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/notice/user", exchange -> {
            String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String body = field(json, "body");
            System.out.println("notice user=" + field(json, "userId") + " command=" + field(json, "command")
                    + " body=" + (body == null ? null : new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8)));
            answer(exchange);
        });
        server.createContext("/api/user/killUser", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            System.out.println("killUser userId=" + (query == null ? null : query.replaceFirst("^userId=", "")));
            answer(exchange);
        });
        server.start();
        System.out.println("NoticeServer listening on localhost:" + port);
    }

    /** The string value of a top-level JSON field; the packet's values hold no escaped quotes. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        byte[] ok = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, ok.length);
        exchange.getResponseBody().write(ok);
        exchange.close();
    }
}
