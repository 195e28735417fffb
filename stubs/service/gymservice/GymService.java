/*
 * Stand-in for the gym web service, which can't be had here. An HTTPS server on this machine that
 * answers the paths the app posts to (users_login, users_membership_details, my_workout, my_diet,
 * get_measurement_app/<id>, change_password) from the members in gym-data.json beside this file,
 * looked up by the posted member id. It checks passwords and keeps a changed one while it runs.
 * It answers over HTTPS only, with a key made by the JDK's keytool for the hosts the app names. The app
 * reaches it through the JVM's https.proxyHost/https.proxyPort, a tunnel that useAsProxy() sets and that
 * refuses plain HTTP; useAsProxy() also has HttpsURLConnection trust that key.
 */
package gymservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the members from the data file into a map keyed by id, then starts an HTTPS server on a
 * free localhost port and a plain socket on the same address, whose accept thread hands each
 * client to its own daemon tunnel thread. A CONNECT is piped both ways to the HTTPS server. There,
 * one handler picks the action by the last path segment and answers JSON with record_status 1, or
 * 0 with a message. It sends 404 for an unknown path or member id, 500 when a member lacks an
 * expected key, and 200 for a failed login or wrong old password. The handler is synchronized, so
 * in-memory password changes are made one request at a time.
 */
public class GymService {

    public static final String DATA = "stubs/service/gymservice/gym-data.json";

    /** The hosts the app's URLs name, all served here. */
    private static final String HOSTS = "dns:sys.fitness-club.example,dns:fitness-portal.example,dns:sys.fitclub.example,"
            + "dns:trainingcenter.example,dns:sys.gym-center.example,dns:api.fitness-club.example,dns:gym-portal.example";
    private static SSLContext tls;

    private final Map<String, JSONObject> members = new HashMap<>();
    private final HttpsServer server;
    private final ServerSocket proxy;

    public GymService() throws IOException, JSONException, GeneralSecurityException, InterruptedException {
        JSONArray list = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8))
                .getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            JSONObject member = list.getJSONObject(i);
            members.put(member.getString("id"), member);
        }
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(0, 50, server.getAddress().getAddress());
        Thread accept = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    Thread tunnel = new Thread(() -> tunnel(client));
                    tunnel.setDaemon(true);
                    tunnel.start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** Points the JVM's HTTP and HTTPS proxies at this server's tunnel, and trusts its key. */
    public GymService useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "localhost");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getLocalPort()));
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException alreadyClosed) {
            // nothing left to close
        }
        server.stop(0);
    }

    /** One key for the JVM's run: made by keytool, it serves the app's hosts and is the only one trusted. */
    private static synchronized SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        if (tls == null) {
            Path store = Files.createTempDirectory("gymservice").resolve("gym.p12");
            store.toFile().deleteOnExit();
            store.getParent().toFile().deleteOnExit();
            char[] pass = "stand-in".toCharArray();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", new String(pass),
                    "-alias", "gym", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=gym web service stand-in", "-ext", "SAN=" + HOSTS).redirectErrorStream(true).start();
            String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the stand-in's key: " + said);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store.toFile())) {
                keys.load(in, pass);
            }
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("gym", keys.getCertificate("gym"));
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, pass);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return tls;
    }

    /** A CONNECT opens a tunnel to the HTTPS server; any other request, plain HTTP, is refused. */
    private void tunnel(Socket client) {
        try (Socket in = client) {
            StringBuilder head = new StringBuilder();
            InputStream from = in.getInputStream();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = from.read()) != -1; ) {
                head.append((char) b);
            }
            OutputStream to = in.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                to.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket out = new Socket(server.getAddress().getAddress(), server.getAddress().getPort())) {
                to.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                to.flush();
                Thread back = new Thread(() -> {
                    try {
                        out.getInputStream().transferTo(to);
                        in.shutdownOutput();
                    } catch (IOException closed) {
                        // the other side closed the tunnel
                    }
                });
                back.setDaemon(true);
                back.start();
                from.transferTo(out.getOutputStream());
            }
        } catch (IOException closed) {
            // the client went away
        }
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
