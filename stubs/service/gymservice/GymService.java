/*
 * Stand-in for the gym web service, which can't be had here. An HTTP server on this machine that
 * answers the paths the app posts to (users_login, users_membership_details, my_workout, my_diet,
 * get_measurement_app/<id>, change_password) from the members in gym-data.json beside this file,
 * looked up by the posted member id. It checks passwords and keeps a changed one while it runs.
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort, set by useAsProxy().
 */
package gymservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GymService {

    public static final String DATA = "stubs/service/gymservice/gym-data.json";

    private final Map<String, JSONObject> members = new HashMap<>();
    private final HttpServer server;

    public GymService() throws IOException, JSONException {
        JSONArray list = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8))
                .getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            JSONObject member = list.getJSONObject(i);
            members.put(member.getString("id"), member);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the JVM's HTTP proxy at this server, so the hosts the app names reach it. */
    public GymService useAsProxy() {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int code = 200;
        JSONObject answer;
        try {
            if (path.contains("/get_measurement_app/")) {
                answer = member(endpoint).getJSONObject("measurement");
            } else if (endpoint.equals("users_login")) {
                answer = login(form.get("username"), form.get("password"));
            } else if (endpoint.equals("users_membership_details")) {
                JSONObject member = member(form.get("id"));
                answer = new JSONObject().put("record_status", 1);
                for (String key : new String[]{"mem_histtory", "payment_info", "pt", "mem_info"}) {
                    answer.put(key, member.getJSONArray(key));
                }
            } else if (endpoint.equals("my_workout")) {
                answer = member(form.get("id")).getJSONObject("workout");
            } else if (endpoint.equals("my_diet")) {
                answer = member(form.get("id")).getJSONObject("diet");
            } else if (endpoint.equals("change_password")) {
                answer = changePassword(member(form.get("id")), form.get("old_password"), form.get("new_password"));
            } else {
                code = 404;
                answer = refusal("No such service: " + path);
            }
        } catch (NoSuchMember e) {
            code = 404;
            answer = refusal(e.getMessage());
        } catch (JSONException e) {
            code = 500;
            answer = refusal(e.toString());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject login(String username, String password) throws JSONException {
        for (JSONObject member : members.values()) {
            if (member.getString("username").equals(username) && member.getString("password").equals(password)) {
                return new JSONObject().put("record_status", 1).put("id", member.getString("id"));
            }
        }
        return refusal("Wrong user name or password");
    }

    private JSONObject changePassword(JSONObject member, String oldPassword, String newPassword) throws JSONException {
        if (!member.getString("password").equals(oldPassword)) {
            return refusal("Old password is wrong");
        }
        member.put("password", newPassword);
        return new JSONObject().put("record_status", 1).put("message", "Password changed");
    }

    private JSONObject member(String id) throws NoSuchMember {
        JSONObject member = members.get(id);
        if (member == null) {
            throw new NoSuchMember(id);
        }
        return member;
    }

    private static JSONObject refusal(String message) {
        try {
            return new JSONObject().put("record_status", 0).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static class NoSuchMember extends Exception {
        NoSuchMember(String id) {
            super("No such member: " + id);
        }
    }
}
