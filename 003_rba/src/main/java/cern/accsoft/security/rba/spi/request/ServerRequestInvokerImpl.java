package cern.accsoft.security.rba.spi.request;

import cern.accsoft.security.rba.request.ServerRequest;
import cern.accsoft.security.rba.request.ServerRequestInvoker;
import cern.accsoft.security.rba.spi.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends each request as an HTTP form (POST) to a server URL followed by the request name. The servers are those of the
 * runtime setup ({@link Configuration#getRemoteServers()}), or the comma-separated URLs of the system property
 * {@value #SYSTEM_PROPERTY_SERVERS} when it is set; the next one is tried when a server cannot be reached. A refusal
 * ends the request with the server's reason.
 */
public class ServerRequestInvokerImpl implements ServerRequestInvoker {

    /** System property: server URLs (each ending with "/") used instead of the configured ones. */
    public static final String SYSTEM_PROPERTY_SERVERS = "rbac.servers";

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerRequestInvokerImpl.class);

    @Override
    public byte[] invokeRequest(final ServerRequest request) throws IOException {
        String servers = System.getProperty(SYSTEM_PROPERTY_SERVERS);
        List<String> urls = servers != null ? Arrays.asList(servers.split(",")) : Configuration.getInstance()
                .getRemoteServers();
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> parameter : request.getParameters().entrySet()) {
            if (parameter.getValue() != null) {
                form.append(form.length() == 0 ? "" : "&").append(parameter.getKey()).append('=')
                        .append(URLEncoder.encode(parameter.getValue(), StandardCharsets.UTF_8));
            }
        }
        ConnectException failure = null;
        for (String url : urls) {
            try {
                return post(new URL(url.trim() + request.getName()), form.toString());
            } catch (ConnectException ex) {
                LOGGER.warn("RBAC server {} not reachable: {}", url, ex.getMessage());
                failure = ex;
            }
        }
        throw failure;
    }

    private static byte[] post(final URL url, final String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            try (InputStream error = connection.getErrorStream()) {
                throw new IOException(error == null ? connection.getResponseMessage() : new String(error.readAllBytes(),
                        StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
