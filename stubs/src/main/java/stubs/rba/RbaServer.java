/*
 * Stand-in for the RBAC login and MCS server, a sign-in service that is not rebuilt here. It serves HTTP on this
 * machine (the JDK's com.sun.net.httpserver) under /rba/, as the clients of 003_rba call it: "login", "access",
 * "mcs/sign" and "mcs/key". It checks the user/password table and the host allow-list of stubs/rba/tables.properties,
 * issues tokens signed with the key in stubs/rba/rba-server.p12 (whose certificate is in 003_rba's public key stores),
 * answers the access rules, signs MCS buffers with a key per role made at start, and returns the public MCS keys.
 * Whatever its tables don't allow is refused with HTTP 403 and the reason.
 */
package stubs.rba;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.Role;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class RbaServer {

    public static final int DEFAULT_PORT = 21001;

    private static final char[] KEY_STORE_PASSWORD = "rba-stand-in".toCharArray();

    private final Properties tables;
    private final PrivateKey tokenKey;
    private final PublicKey[] tokenPublicKeys;
    private final Map<String, KeyPair> mcsKeys = new HashMap<>();
    private final HttpServer server;

    /** Starts the stand-in on the port given as argument (default {@value #DEFAULT_PORT}). */
    public static void main(String[] args) throws Exception {
        RbaServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("RBA stand-in serving http://localhost:" + server.getPort() + "/rba/");
    }

    /** Starts the stand-in with its tables; port 0 picks a free port. */
    public static RbaServer start(int port) throws IOException, GeneralSecurityException {
        return start(port, loadTables());
    }

    public static RbaServer start(int port, Properties tables) throws IOException, GeneralSecurityException {
        return new RbaServer(port, tables);
    }

    public static Properties loadTables() throws IOException {
        Properties tables = new Properties();
        try (InputStream in = RbaServer.class.getResourceAsStream("tables.properties")) {
            tables.load(in);
        }
        return tables;
    }

    private RbaServer(int port, Properties tables) throws IOException, GeneralSecurityException {
        this.tables = tables;
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = RbaServer.class.getResourceAsStream("rba-server.p12")) {
            store.load(in, KEY_STORE_PASSWORD);
        }
        tokenKey = (PrivateKey) store.getKey("rba-server", KEY_STORE_PASSWORD);
        tokenPublicKeys = new PublicKey[] { store.getCertificate("rba-server").getPublicKey() };
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        for (String name : tables.stringPropertyNames()) {
            String value = tables.getProperty(name);
            String granted = name.startsWith("rule.") ? value : name.startsWith("app.") ? "" : value.substring(value
                    .indexOf(';') + 1);
            for (String role : roles(granted)) {
                mcsKeys.computeIfAbsent(role, r -> generator.generateKeyPair());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rba/login", exchange -> answer(exchange, this::login));
        server.createContext("/rba/access", exchange -> answer(exchange, this::access));
        server.createContext("/rba/mcs/sign", exchange -> answer(exchange, this::sign));
        server.createContext("/rba/mcs/key", exchange -> answer(exchange, this::key));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private byte[] login(Map<String, String> request, String client) throws Exception {
        if (request.containsKey("saml")) {
            throw new Refused("SAML login is not available");
        }
        String user = request.get("user");
        String host = tables.getProperty("host." + client);
        String grant;
        if ("explicit".equals(request.get("policy"))) {
            String[] entry = tables.getProperty("user." + user, "").split(";", 2);
            if (entry.length < 2 || !entry[0].equals(request.get("password"))) {
                throw new Refused("Wrong user name or password");
            }
            grant = entry[1];
        } else if ("location".equals(request.get("policy")) && user != null) {
            if (host == null) {
                throw new Refused("Host " + client + " may not log in by location");
            }
            grant = host.substring(host.indexOf(';') + 1);
        } else {
            throw new Refused("Unknown login policy or no user");
        }
        String application = request.getOrDefault("application", "");
        long lifetime = Long.parseLong(request.getOrDefault("lifetime", "480"));
        String body = "user=" + user + "\nroles=" + grant + "\napplication=" + application + "\ntimeout="
                + tables.getProperty("app." + application, "0") + "\nlocation="
                + (host == null ? client : host.substring(0, host.indexOf(';'))) + "\nexpiry="
                + (System.currentTimeMillis() + lifetime * 60000) + "\n";
        return (body + "signature=" + sign("SHA256withRSA", tokenKey, body.getBytes(StandardCharsets.UTF_8)) + "\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    private byte[] access(Map<String, String> request, String client) throws Exception {
        List<String> allowed = roles(tables.getProperty("rule." + request.get("class") + "/" + request.get("device")
                + "/" + request.get("property") + "/" + request.get("access"), ""));
        for (Role role : token(request).getUser().getRoles()) {
            if (allowed.contains(role.getName())) {
                return "true".getBytes(StandardCharsets.US_ASCII);
            }
        }
        return "false".getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] sign(Map<String, String> request, String client) throws Exception {
        Role[] roles = token(request).getUser().getRoles();
        if (roles.length == 0) {
            throw new Refused("The token has no role");
        }
        byte[] buffer = Base64.getDecoder().decode(request.get("buffer"));
        return sign("SHA1withRSA", mcsKeys.get(roles[0].getName()).getPrivate(), buffer)
                .getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] key(Map<String, String> request, String client) throws Exception {
        String role = request.get("role");
        if (role == null) {
            List<String> setters = roles(tables.getProperty("rule." + request.get("class") + "/"
                    + request.get("device") + "/" + request.get("property") + "/set", ""));
            role = setters.isEmpty() ? null : setters.get(0);
        }
        KeyPair keys = role == null ? null : mcsKeys.get(role);
        if (keys == null) {
            throw new Refused("No MCS key for " + (role != null ? "role " + role : "this property"));
        }
        return Base64.getEncoder().encode(keys.getPublic().getEncoded());
    }

    private RBAToken token(Map<String, String> request) throws Refused {
        try {
            return RBAToken.decode(Base64.getDecoder().decode(request.get("token")), tokenPublicKeys);
        } catch (Exception ex) {
            throw new Refused("Token not accepted: " + ex.getMessage());
        }
    }

    private static String sign(String algorithm, PrivateKey key, byte[] data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(key);
        signature.update(data);
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static List<String> roles(String list) {
        return list.isEmpty() ? List.of() : Arrays.asList(list.split(","));
    }

    private interface Call {
        byte[] answer(Map<String, String> request, String client) throws Exception;
    }

    private static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;

        Refused(String reason) {
            super(reason);
        }
    }

    private static void answer(HttpExchange exchange, Call call) throws IOException {
        int status = 200;
        byte[] reply;
        try {
            Map<String, String> request = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII)
                    .split("&")) {
                String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
                if (value.contains("\n") || value.contains("\r")) {
                    throw new Refused("Line breaks are not allowed in requests");
                }
                request.put(pair.substring(0, Math.max(pair.indexOf('='), 0)), value);
            }
            reply = call.answer(request, exchange.getRemoteAddress().getAddress().getHostAddress());
        } catch (Refused ex) {
            status = 403;
            reply = ex.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception ex) {
            status = 400;
            reply = ("Bad request: " + ex).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
