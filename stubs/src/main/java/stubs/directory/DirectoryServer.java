/*
 * Stand-in for the CMW directory server (the name service that the 004 directory client queries). It speaks the
 * client's text protocol over TCP, one request per connection: a command line (get-device-info, get-server-info or
 * bind), '@' hint lines, one name (or "NAME LOCATION" binding) per line, and an empty line. It replies with one line
 * per name, or OK, or ERROR, an empty line and the message, then closes the connection. Devices and their servers
 * come from stubs/directory/devices.txt; server locations from that file and from bind requests, kept in memory.
 */
package stubs.directory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DirectoryServer {

    public static final String DATA_FILE = "/stubs/directory/devices.txt";

    static final String NOT_BOUND = "*NOT_BOUND*";

    static final String UNKNOWN = "*UNKNOWN*";

    private static final String NAME_REGEX = "[a-zA-Z0-9][.\\-+_a-zA-Z0-9]*";

    /** Device name to its server names, in order. */
    private final Map<String, List<String>> devices = new LinkedHashMap<>();

    /** Server name to location. */
    private final Map<String, String> bindings = new ConcurrentHashMap<>();

    private final ServerSocket serverSocket;

    private DirectoryServer(int port) throws IOException {
        loadData();
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::serve, "directory-stand-in-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts a stand-in listening on the loopback address.
     *
     * @param port the port, or 0 for a free one (see {@link #getPort()})
     */
    public static DirectoryServer start(int port) throws IOException {
        return new DirectoryServer(port);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The value to give to the client setting {@code cmw.directory.client.serverList}. */
    public String getServerList() {
        return "localhost:" + getPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void loadData() throws IOException {
        try (InputStream in = DirectoryServer.class.getResourceAsStream(DATA_FILE);
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                String[] tokens = line.trim().split("\\s+");
                if (tokens.length < 3 || tokens.length % 2 == 0) {
                    throw new IOException("Malformed line in " + DATA_FILE + ": " + line);
                }
                List<String> servers = new ArrayList<>();
                for (int i = 1; i < tokens.length; i += 2) {
                    servers.add(tokens[i]);
                    if (!tokens[i + 1].equals(NOT_BOUND)) {
                        bindings.put(tokens[i], tokens[i + 1]);
                    }
                }
                devices.put(tokens[0], servers);
            }
        }
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                socket.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(socket.getOutputStream());
                for (String line : answer(in)) {
                    out.print(line + "\n");
                }
                out.flush();
            } catch (IOException exc) {
                if (!serverSocket.isClosed()) {
                    System.err.println("directory stand-in: " + exc);
                }
            }
        }
    }

    /** Reads one request up to its empty line and answers it. */
    private List<String> answer(BufferedReader in) throws IOException {
        String command = in.readLine();
        List<String> domains = null;
        List<String> names = new ArrayList<>();
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            if (line.startsWith("@domain ")) {
                domains = Arrays.asList(line.substring(8).trim().split(","));
            } else if (!line.startsWith("@")) {
                names.add(line.trim());
            }
        }
        List<String> reply = new ArrayList<>();
        if ("get-device-info".equals(command)) {
            for (String device : names) {
                reply.add(deviceLine(device, domains));
            }
        } else if ("get-server-info".equals(command)) {
            for (String server : names) {
                reply.add(server + " " + bindings.getOrDefault(server, NOT_BOUND));
            }
        } else if ("bind".equals(command)) {
            for (String binding : names) {
                String[] tokens = binding.split(" ");
                if (tokens.length != 2 || !tokens[0].matches(NAME_REGEX) || !tokens[1].contains("://")) {
                    return error("Malformed binding '" + binding + "': expected NAME domain://address");
                }
            }
            for (String binding : names) {
                String[] tokens = binding.split(" ");
                bindings.put(tokens[0], tokens[1]);
            }
            reply.add("OK");
        } else {
            return error("Unknown command '" + command + "'");
        }
        return reply;
    }

    /**
     * The device, then each of its servers with its location; with domains given, servers bound in another domain are
     * left out. An unknown device, or one with no server left, has the server {@code *UNKNOWN*}.
     */
    private String deviceLine(String device, List<String> domains) {
        StringBuilder line = new StringBuilder(device);
        for (String server : devices.getOrDefault(device, new ArrayList<>())) {
            String location = bindings.getOrDefault(server, NOT_BOUND);
            String domain = location.contains("://") ? location.substring(0, location.indexOf("://")) : null;
            if (domains == null || domain == null || domains.contains(domain)) {
                line.append(' ').append(server).append(' ').append(location);
            }
        }
        return line.indexOf(" ") < 0 ? line + " " + UNKNOWN + " " + NOT_BOUND : line.toString();
    }

    private static List<String> error(String message) {
        return Arrays.asList("ERROR", "", message);
    }

    /**
     * Runs the stand-in until the process is stopped.
     *
     * @param args the port (default 5021)
     */
    public static void main(String[] args) throws Exception {
        DirectoryServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 5021);
        System.out.println("Directory server stand-in listening on port " + server.getPort()
                + "; point clients at it with -Dcmw.directory.client.serverList=" + server.getServerList());
        Thread.currentThread().join();
    }
}
