package cern.cmw.directory.client.impl;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.proc.ProcUtils;
import cern.cmw.directory.client.DeviceInfo;
import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.DirectoryProperties;
import cern.cmw.directory.client.ServerAddress;
import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.DirectoryException;
import cern.cmw.directory.client.exception.OperationFailedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * The CMW directory client library for Java applications.
 * </p>
 * It manages the connection and interaction between the client application and the directory server.
 * <h2>Directory servers</h2>
 * <p>
 * When a request is made to the directory, the client library connects and sends commands to the directory servers
 * configured in {@link DirectoryProperties}, in a random order. In case a server is not reachable, the client library
 * tries the next one and so on.
 * </p>
 * <p>
 * If no server can be reached or if a server replies with an error the request fails.
 * </p>
 * <p>
 * If a server cannot be reached, it is put on hold for a timeout and the next requests avoid contacting it. If however
 * all servers are on hold, the client library tries all of them.
 * </p>
 * <p>
 * Wrong names, either device or server, are filtered out before requests are sent. When asking for an invalid name, the
 * client library raises an immediate error without contacting the directory. Similarly, values from the cache are
 * fetched directly and contribute to the requested results without generating any remote calls.
 * </p>
 * <p>
 * See {@link DirectoryClient} for a full list of commands.
 * </p>
 * 
 * @see DirectoryClient
 */
public final class DirectoryClientImpl implements DirectoryClient {

    private static final Log LOG = LogFactory.getLog(DirectoryClientImpl.class);

    /**
     * Regular expression to match supported characters.
     */
    private static final String SUPPORTED_CHARACTERS = "\\.\\-\\+_" + "a-zA-Z0-9";

    /**
     * Regular expression to match the syntax of a device or server name.
     */
    private static final String NAME_REGEX = "[a-zA-Z0-9][" + SUPPORTED_CHARACTERS + "]*";

    /**
     * Regular expression to match supported characters in client information (Application ID, IP, etc.).
     */
    private static final String CLIENT_INFO_SUPPORTED_CHARACTERS = "\\x20-\\x7E"; // ASCII printable characters

    /**
     * Separator between the address host and its port (<i>host-name:port</i>).
     */
    private static final String HOST_PORT_SEPARATOR = ":";

    /**
     * Separator between the directory servers list (<i>list;of;server;address</i>).
     */
    private static final String DIR_SERVER_SEPARATOR = ";";

    /**
     * Value used to represent a server binding and not present in the directory reply.
     */
    static final String NOT_BOUND_LOCATION = "*NOT_BOUND*";

    /**
     * Value used to represent an unknown server.
     */
    static final String UNKNOWN_SERVER = "*UNKNOWN*";

    /**
     * Default timeout value when connecting to the directory server
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;

    /**
     * Default timeout value when reading the results of a request
     */
    private static final int READ_TIMEOUT = 5 * 1000;

    /**
     * Maximum number of devices that can be requested in a single call to the {@code get-device-info} command.
     * Requesting more devices will cause multiple calls to the directory service to reach the limit, including failover
     * and retry cases.
     */
    private static final int DEVICE_MAX = 1000;

    /**
     * Maximum number of servers that can be requested in a single call to the {@code get-server-info} command.
     * Requesting more servers will cause multiple calls to the directory service to reach the limit, including failover
     * and retry cases.
     */
    private static final int SERVER_MAX = 100;

    /**
     * Client-info value, such as {@code AppId}, {@code IP}, etc. {@code UNKNOWN} by default.
     */
    static String CLIENT_INFO = "UNKNOWN";

    /**
     * CMW-directory-client Version.
     */
    static String VERSION = "2.0.0";

    /**
     * Map of the CMW directory servers to the time until which they are considered down.
     */
    private final Map<ServerAddress, Long> directoryMap = new HashMap<ServerAddress, Long>();

    /**
     * The client configuration properties.
     */
    private final DirectoryProperties properties;

    /**
     * Down timeout in millis before trying again to contact the server.
     * 
     * @see DirectoryProperties#serverDownTimeout
     */
    private final long serverDownTimeout;
    
    /**
     * The factory for DeviceInfo and ServerInfo objects.
     */
    private final InfoFactory infoFactory;

    /**
     * Guards access to the directory servers map.
     */
    private final Object mutex;

    /**
     * Get the ApplicationId of the current process/user for auditing and logging purpose.
     * 
     * @return the current ApplicationId
     */
    private String getAppId() {
        // Best effort: any failure yields "" and leaves CLIENT_INFO unchanged, so a client can
        // still be built when no application id can be obtained.
        try {
            String appId = ProcUtils.getOfficialApplicationId();
            appId = (appId != null) ? appId.trim() : "";
            // A null or blank id also leaves CLIENT_INFO unchanged.
            if (!appId.isEmpty()) {
                // Only printable ASCII from space to '~' survives; e.g. "app\tX" becomes "appX".
                // CLIENT_INFO is static, so the last instance constructed decides the value sent
                // by every instance.
                appId = appId.replaceAll("[^" + CLIENT_INFO_SUPPORTED_CHARACTERS + "]", "");
                CLIENT_INFO = appId;
            }
            return appId;
        }
        catch (Exception exc) {
            LOG.warn("CMW::DIR Failed to obtain ApplicationId using ProcUtils.getOfficialApplicationId()", exc);
            return "";
        }
    }

    /**
     * Get the list of the known {@link ServerAddress} not marked as down, in an arbitrary order.
     */
    private Collection<ServerAddress> getDirectoryServersList() {

        // A server is usable once its hold-until time is in the past. Newly added servers hold 0,
        // so they stay usable until first marked down.
        long currentTime = System.currentTimeMillis();

        synchronized (mutex) {
            List<ServerAddress> returnValue = new LinkedList<ServerAddress>();
            for (ServerAddress server : directoryMap.keySet()) {
                if (directoryMap.get(server) < currentTime) {
                    returnValue.add(server);
                }
            }

            // When every server is on hold, all of them are returned rather than none, so a
            // request still gets a chance. An empty map still gives an empty list, and callers
            // then fail with no errors recorded.
            if (returnValue.size() == 0) {
                // great, all servers are down, we will retry contact them all
                returnValue = new ArrayList<ServerAddress>(directoryMap.keySet());
            }

            // shuffle them for load balancing
            Collections.shuffle(returnValue);
            // A fresh list is built on each call, so callers may iterate it while other threads
            // mark servers down.
            return returnValue;
        }
    }

    /**
     * Add a server to the directory list.
     */
    private void addServerToDirectoryServerList(ServerAddress server) {
        synchronized (mutex) {
            // 0 lies before any current time, so the server starts as reachable.
            directoryMap.put(server, 0L);
        }
    }

    /**
     * Mark the server as 'down', its status will be updated.
     */
    private void markServerAsDown(ServerAddress server) {
        synchronized (mutex) {
            // Hold-until time. With a 60000 ms timeout, a failure at time t gives t+60000, and the
            // server is skipped until then unless all servers are on hold.
            directoryMap.put(server, System.currentTimeMillis() + serverDownTimeout);
        }
    }

    /**
     * Constructs an instance of the {@link DirectoryClientImpl} with the given properties.
     * <p>
     * The directory servers list is a {@code ;} separated list of {@code host:port} entries; malformed entries are
     * discarded.
     * </p>
     * 
     * @param properties the client configuration properties
     */
    public DirectoryClientImpl(DirectoryProperties properties) {
        // Runs first and does not depend on properties; only its side effect on the static
        // CLIENT_INFO matters here.
        getAppId(); // update CLIENT_INFO value
        
        this.properties = properties;
        this.infoFactory = new InfoFactory(this.properties);
        this.serverDownTimeout = properties.serverDownTimeout.getValue();
        mutex = new Object();

        // parse the list of servers
        String dirServersProperty = properties.directoryServersList.getValue();
        // "h1:1234;h2:5678" gives two servers. An empty property yields one empty entry, which is
        // logged as malformed and leaves no servers.
        final String[] dirServersArr = dirServersProperty.split(DIR_SERVER_SEPARATOR);
        for (String dirServer : dirServersArr) {
            String[] buf = dirServer.split(HOST_PORT_SEPARATOR);
            // Exactly one ':' is accepted, so entries such as "h1", "h1:1:2" or IPv6 literals are
            // discarded.
            if (buf.length == 2) {
                try {
                    addServerToDirectoryServerList(new ServerImpl(buf[0], buf[1]));
                }
                catch (NumberFormatException exc) {
                    LOG.error("CMW::DIR Directory location '" + dirServer
                            + "' does not contains a valid port number (discarded): " + exc.getMessage());
                }
            }
            else {
                LOG.error("CMW::DIR Directory location '" + dirServer + "' is malformed (discarded)");
            }
        }
    }

    @Override
    public Collection<ServerAddress> getDirectoryList() {
        // Read-only view backed by the live key set of the servers map.
        return Collections.unmodifiableCollection(directoryMap.keySet());
    }

    /**
     * See comments on {@link DirectoryClientImpl getDeviceInfo(List, List)}
     */
    @Override
    public DeviceInfo getDeviceInfo(final String deviceName, final List<ServerInfo.Domain> domains) throws DirectoryException {

        Assert.hasText(deviceName, "CMW::DIR Device name is null or has no text");
        List<String> deviceNames = new ArrayList<String>();
        deviceNames.add(deviceName);

        // Returns null if the reply map has no entry under exactly this name.
        return getDeviceInfo(deviceNames, domains).get(deviceName);
    }

    /**
     * Get additional information about the given devices.
     * <p>
     * If a redirection to RDA2 or RDA3 has been defined and the target server has no location in the directory, it is
     * stored as <i>NOT_BOUND</i> location.
     * </p>
     * <p>
     * The maximum number of devices that can be requested in a single call is limited, so this client transparently
     * split the call in multiple requests if necessary.
     * </p>
     * 
     * @see #DEVICE_MAX
     */
    @Override
    public Map<String, DeviceInfo> getDeviceInfo(List<String> deviceNames, final List<ServerInfo.Domain> domains)
	    throws DirectoryException {

	Assert.notNull(deviceNames, "CMW::DIR Device names list is null");
	Map<String, DeviceInfo> devices = new HashMap<String, DeviceInfo>();

	// 2500 names become requests of 1000, 1000 and 500. A failure in any block aborts the whole
	// call, and the results of earlier blocks are lost.
	for (List<String> subList : splitList(deviceNames, DEVICE_MAX)) {
	    devices.putAll(performGetDeviceInfo(subList, domains));
	}

	// Apply the configured redirections
	String redirectionServersRda2 = properties.redirectServersRda2.getValue();
	String redirectionServersRda3 = properties.redirectServersRda3.getValue();
	
	// Either property being set enables a redirection pass; with both null the directory result is
	// returned as is.
	if (redirectionServersRda2 == null && redirectionServersRda3 == null) {
	    return devices;
	} 
	
	Map<String, DeviceInfo> result = new HashMap<String, DeviceInfo>(devices.size());
	
	if (redirectionServersRda2 != null) {
	    // we will apply the replacement
	    // on RDA servers devices will be redirected on new server
	    Map<String, DeviceInfo> partResult = replaceServers(ServerInfo.Domain.RDA, redirectionServersRda2, devices);
	    result.putAll(partResult);
	    // Removing the redirected names keeps the RDA3 pass and the final putAll from overwriting
	    // them.
	    devices.keySet().removeAll(partResult.keySet());
	}
	if (redirectionServersRda3 != null) {
	    // we will apply the replacement
	    // on RDA3 servers devices will be redirected on new server
	    Map<String, DeviceInfo> partResult = replaceServers(ServerInfo.Domain.RDA3, redirectionServersRda3, devices);
	    result.putAll(partResult);
	    devices.keySet().removeAll(partResult.keySet());
	}
	
	// Devices of other domains keep their directory result.
	result.putAll(devices);

	return result;
    }
    
    /**
     * Apply the local redirection of RDA or RDA3 devices.
     * Configure the special {@link DeviceInfo}
     */
    Map<String, DeviceInfo> replaceServers(ServerInfo.Domain domain, String serverName, Map<String, DeviceInfo> devices)
	    throws DirectoryException {

	// Resolving the redirect target costs one extra get-server-info lookup, which the cache may
	// answer. A failure there fails the whole getDeviceInfo call.
	Map<String, DeviceInfo> result = new HashMap<String, DeviceInfo>(devices.size());

	// In order to redirect related devices in NOT_BOUND, we use this hashmap
	// to indicate a special behavior on the server.
	ServerInfo server = getServerInfo(serverName);
	String location = server.getLocation();
	// A target without a location is recorded as NOT_BOUND_LOCATION rather than null.
	if (location == null) {
	    location = NOT_BOUND_LOCATION;
	}
	Map<String, String> redirectionServersMap = new HashMap<String, String>();
	// Every redirected device shares this single-entry map, so all of them point to the same
	// target server.
	redirectionServersMap.put(server.getName(), location);

	for (Map.Entry<String, DeviceInfo> device : devices.entrySet()) {
	    // Only devices of the given domain are rewritten; the map passed in is not modified here.
	    if (device.getValue().getServerInfo().getDomain() == domain) {
		result.put(device.getKey(), new DeviceInfoImpl(device.getKey(), redirectionServersMap));
	    }
	}

	return result;
    }

    /**
     * See comments on {@link DirectoryClientImpl performGetServerInfo(List)}
     */
    @Override
    public ServerInfo getServerInfo(final String serverName) throws DirectoryException {

        Assert.hasText(serverName, "CMW::DIR Server name is null or has no text");
        List<String> serverNames = new ArrayList<String>();
        serverNames.add(serverName);

        // Only one name, so no splitting is needed. Returns null when the reply has no entry under
        // this name.
        return performGetServerInfo(serverNames).get(serverName);
    }

    /**
     * Get information about the given servers.
     * <p>
     * The maximum number of servers that can be requested in a single call is limited, so this client transparently
     * split the call in multiple requests if necessary.
     * </p>
     * 
     * @see #SERVER_MAX
     */
    @Override
    public Map<String, ServerInfo> getServerInfo(final List<String> serverNames) throws DirectoryException {

        Assert.notNull(serverNames, "CMW::DIR Server names list is null");
        Map<String, ServerInfo> result = new HashMap<String, ServerInfo>();
        // Blocks hold at most SERVER_MAX names. An empty list sends nothing and returns an empty
        // map.
        for (List<String> subList : splitList(serverNames, SERVER_MAX)) {
            result.putAll(performGetServerInfo(subList));
        }
        return result;
    }

    /**
     * Bind the given server on the directory servers.
     */
    @Override
    public void bind(final ServerInfo serverInfo) throws DirectoryException {

        Assert.notNull(serverInfo, "CMW::DIR Servers list to bind is null");
        StringBuilder msg = new StringBuilder("bind\n");

        // The hints precede the binding line, and the empty line appended after it ends the
        // request.
        addBindHints(msg, serverInfo.getDomain());
        msg.append(serverInfo.getName() + " " + serverInfo.getLocation() + "\n");
        msg.append("\n");

        List<Exception> errors = new ArrayList<Exception>();
        List<ServerAddress> serverList = new ArrayList<ServerAddress>(getDirectoryServersList());
        boolean requestSend;
        // Unlike the info requests, bind does not stop at the first success: every reachable
        // server in the list receives the binding.
        for (ServerAddress server : serverList) {
            requestSend = false;
            try { // send the request to every server, stop at the first one answering with an error
                List<String> answer = send(msg, server);
                // Set only once a reply has arrived. A reply carrying an error therefore stops the
                // loop, while an unreachable server moves on to the next one.
                requestSend = true;
                // Accepted replies: a single "OK" line, or "ERROR" followed by an optional empty
                // line and the message lines.
                if (answer.size() > 0 && answer.get(0).equals("ERROR")) {
                    answer.remove(0);
                    if (answer.get(0).length() == 0) {
                        answer.remove(0);
                    }
                    throw new DirectoryException("Error from Directory Server: " + Arrays.toString(answer.toArray()));
                }
                else if (answer.size() != 1) {
                    LOG.error("CMW::DIR Malformed Directory Server answer: " + Arrays.toString(answer.toArray()));
                    throw new DirectoryException("CMW::DIR Malformed Directory Server answer: "
                            + Arrays.toString(answer.toArray()));
                }
                else if (!answer.get(0).equals("OK")) {
                    LOG.error("CMW::DIR Directory Server answered: '" + answer.get(0) + "'");
                    throw new DirectoryException("CMW::DIR Directory Server answered: '" + answer.get(0) + "'");
                }
            }
            catch (DirectoryException exc) {
                LOG.warn("CMW::DIR Failed to send bind command to Directory Server instance '" + server + "'", exc);
                errors.add(exc);
                if (requestSend) {
                    LOG.error("CMW::DIR Bind failed\n" + Arrays.toString(errors.toArray()));
                    throw new OperationFailedException("CMW::DIR Bind failed", errors);
                }
                // otherwise continue with next server
            }
        }

        // Also throws when every listed server produced an error. With no servers configured both
        // counts are 0, so this also throws.
        if (errors.size() == serverList.size()) {
            LOG.error("CMW::DIR Bind failed\n" + Arrays.toString(errors.toArray()));
            throw new OperationFailedException("CMW::DIR Bind failed", errors);
        }

    }

    /**
     * Sends a {@code get-device-info} request to the directory. Unreachable servers are skipped and the next one is
     * tried.
     * <p>
     * Missing or wrong results are logged as warnings, throwing an exception if no valid answer is received. Complete
     * answers are evaluated by the {@link InfoFactory}.
     * </p>
     */
    private Map<String, DeviceInfo> performGetDeviceInfo(List<String> names, final List<ServerInfo.Domain> domains) throws DirectoryException {

        Assert.notNull(names, "CMW::DIR Domain names list is null");
        Map<String, DeviceInfo> result = new HashMap<String, DeviceInfo>();

        // The factory checks every name, throwing before any network call, and moves cached
        // entries into result; only uncached names go into msg.
        StringBuilder msg = infoFactory.createGetDeviceMessage(names, result, domains);

        // check if all answers from cache: otherwise continue
        int foundInCache = result.size();
        // Also true for an empty list, which returns an empty map without contacting any server.
        if (foundInCache >= names.size()) {
            return result;
        }

        List<ServerAddress> serverList = new ArrayList<ServerAddress>(getDirectoryServersList());
        List<Exception> errors = new ArrayList<Exception>();
        boolean done = false;
        // The same message is resent unchanged to each server in turn.
        for (int i = 0; i < serverList.size() && !done; i++) {
            // try the servers until one answers or all are unreachable
            ServerAddress currentServer = serverList.get(i);
            boolean requestSend = false;
            try {
                List<String> answer = send(msg, currentServer);
                // From here on, any failure stops the loop, including a line rejected by the
                // factory. Only connection failures fall through to the next server.
                requestSend = true;
                if (answer.size() > 0 && answer.get(0).equals("ERROR")) {
                    // the answer should contain an error line
                    answer.remove(0); // ERROR
                    if (answer.get(0).length() == 0) {
                        answer.remove(0); // message empty
                    }
                    throw new DirectoryException(Arrays.toString(answer.toArray()));
                }
                else if (answer.size() != names.size() - foundInCache) {
                    // -- the number of answer lines should equals the number of requested devices ---
                    String errorMsg = "CMW::DIR Malformed Directory Server answer: expected " + (names.size() - foundInCache) + " results, received "
                            + answer.size() + "; server[" + (i + 1) + " of " + serverList.size() + "] = '" + currentServer + "'\n" + "  request = '" + msg.toString() + "'";
                    // Reached when the line count differs from the number of uncached names; e.g.
                    // 10 names with 3 cached must yield exactly 7 lines.
                    LOG.warn(errorMsg);
                    throw new DirectoryException(errorMsg);
                }
                else {
                    // -- all seems ok, try to read everything
                    for (String line : answer) {
                        DeviceInfo info = infoFactory.createDeviceInfo(line); // the factory rejects malformed lines
                        // Keyed by the name in the reply line, which callers look up by the
                        // requested spelling.
                        result.put(info.getDeviceName(), info);
                    }
                    done = true;
                }
            }
            catch (Exception exc) {
                LOG.warn("CMW::DIR Failed to send get-info command to Directory Server instance '" + currentServer + "' --> " + exc.getMessage(), exc);
                errors.add(exc);
                if (requestSend) {
                    break;
                }
                // otherwise continue with next server
            }
        }
        // Either every server was unreachable or one of them replied with an error. All collected
        // causes go into the exception.
        if (!done) {
            LOG.error("CMW::DIR get-device-info failed\n" + Arrays.toString(errors.toArray()));
            throw new OperationFailedException("CMW::DIR get-device-info failed\n" + Arrays.toString(errors.toArray()), errors);
        }
        return result;
    }

    /**
     * Sends a {@code get-server-info} request to the directory. Unreachable servers are skipped and the next one is
     * tried.
     * <p>
     * Missing or wrong results are logged as warnings, throwing an exception if no valid answer is received. Complete
     * answers are evaluated by the {@link InfoFactory}.
     * </p>
     */
    private Map<String, ServerInfo> performGetServerInfo(List<String> names) throws DirectoryException {

        Assert.notNull(names, "CMW::DIR Server names list is null");
        Map<String, ServerInfo> result = new HashMap<String, ServerInfo>();

        // Same flow as the device request: validation, cache lookup, then one reply line expected
        // per uncached name.
        StringBuilder msg = infoFactory.createGetServerMessage(names, result);

        // check if all answers from cache: otherwise continue
        int foundInCache = result.size();
        if (foundInCache >= names.size()) {
            return result;
        }

        List<ServerAddress> serverList = new ArrayList<ServerAddress>(getDirectoryServersList());
        List<Exception> errors = new ArrayList<Exception>();
        boolean done = false;
        for (int i = 0; i < serverList.size() && !done; i++) {
            // try the servers until one answers or all are unreachable
            ServerAddress currentServer = serverList.get(i);
            boolean requestSend = false;
            try {
                List<String> answer = send(msg, currentServer);
                requestSend = true;
                if (answer.size() > 0 && answer.get(0).equals("ERROR")) {
                    // the answer should contain an error line
                    answer.remove(0); // ERROR
                    if (answer.get(0).length() == 0) {
                        answer.remove(0); // message empty
                    }
                    throw new DirectoryException(Arrays.toString(answer.toArray()));
                }
                else if (answer.size() != names.size() - foundInCache) {
                    // -- the number of answer lines should equals the number of requested servers ---
                    String errorMsg = "CMW::DIR Malformed Directory Server answer: expected " + (names.size() - foundInCache) + " results, received "
                            + answer.size() + "; server[" + (i + 1) + " of " + serverList.size() + "] = '" + currentServer + "'\n" + "  request = '" + msg.toString() + "'";
                    LOG.warn(errorMsg);
                    throw new DirectoryException(errorMsg);
                }
                else {
                    // -- all seems ok, try to read everything
                    for (String line : answer) {
                        ServerInfo info = infoFactory.createServerInfo(line); // the factory rejects malformed lines
                        // Keyed by the name returned in the reply line.
                        result.put(info.getName(), info);
                    }
                    done = true;
                }
            }
            catch (Exception exc) {
                LOG.warn("CMW::DIR Failed to send get-info command to Directory Server instance '" + currentServer + "' --> " + exc.getMessage(), exc);
                errors.add(exc);
                if (requestSend) {
                    break;
                }
                // otherwise continue with next server
            }
        }
        if (!done) {
            LOG.error("CMW::DIR get-server-info failed\n" + Arrays.toString(errors.toArray()));
            throw new OperationFailedException("CMW::DIR get-server-info failed\n" + Arrays.toString(errors.toArray()), errors);
        }
        return result;
    }

    /**
     * General hints used during bind operations.
     */
    private static void addBindHints(StringBuilder msg, ServerInfo.Domain domain) {

        // Same client-info and version lines as the info requests. A null or UNKNOWN domain sends
        // no @domain line.
        msg.append("@client-info ").append(CLIENT_INFO).append("\n");
        msg.append("@version ").append(VERSION).append("\n");
        if (domain != null && domain != ServerInfo.Domain.UNKNOWN) {
            msg.append("@domain ").append(domain.getName()).append("\n");
        }
    }

    /**
     * Split the given list in sublists containing at most {@code max} elements. Used to break large list of devices or
     * servers in smaller blocks. Elements order is preserved.
     */
    private static <T> List<List<T>> splitList(List<T> source, final int max) {

        List<List<T>> result = new ArrayList<List<T>>();

        for (int i = 0; i < source.size(); i++) {
            // Element i goes to block i/max; with max 1000, index 999 lands in block 0 and index
            // 1000 in block 1. Blocks are filled in order, so at most one new block is added per
            // step. max must be positive.
            int index = i / max;
            List<T> list;
            if (result.size() < index + 1) {
                list = new ArrayList<T>();
                result.add(list);
            }
            else {
                list = result.get(index);
            }
            list.add(source.get(i));
        }
        return result;
    }

    /**
     * Send the given request to the directory server and return the answer.
     */
    private synchronized List<String> send(final StringBuilder msg, final ServerAddress server) throws DirectoryException {
        // The method is synchronized, so only one request per client instance is on the wire at a
        // time. Inside that lock the mutex is taken only by markServerAsDown, never the other way
        // round.
        Socket socket = new Socket();
        try {
            // Each readLine may block for up to READ_TIMEOUT, and connecting for up to
            // CONNECT_TIMEOUT.
            socket.setSoTimeout(READ_TIMEOUT);
            socket.connect(server.getInetAddress(), CONNECT_TIMEOUT);
            PrintWriter w = new PrintWriter(socket.getOutputStream());
            BufferedReader r = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            w.write(msg.toString());
            w.flush();

            List<String> result = new ArrayList<String>();
            String line = null;
            // The reply ends only when the server closes the connection; nothing in the reply
            // lines marks its end.
            while ((line = r.readLine()) != null) {
                result.add(line);
            }
            return result;

        }
        catch (IOException exc) {
            // Only I/O failures put the server on hold; a reply whose content reports an error
            // does not.
            markServerAsDown(server);
            throw new DirectoryException("CMW::DIR Cannot send message to Directory Server '" + server.getInetAddress() + "' : " + exc.getMessage(), exc);
        }
        finally {
            // Closing in finally covers every path, including failed connects. A close failure is
            // only logged, so it cannot replace the result or the original exception.
            try {
                socket.close();
            }
            catch (Throwable thr) {
                LOG.error("CMW::DIR Cannot close socket: " + thr.getMessage(), thr);
            }
        }
    }

    /**
     * Check that name is not empty and contains allowed characters only: <i>{@value #SUPPORTED_CHARACTERS}</i>.
     * <p>
     * Name must start with a letter or a digit.
     * </p>
     */
    protected static void checkName(String name) throws DirectoryException {
        Assert.hasText(name, "CMW::DIR Device name is null or has no text");
        // The whole name must match: a letter or digit first, then letters, digits, '.', '-', '+'
        // or '_'. "PS.DEV-1" passes; "_x" and "a b" fail.
        if (!name.matches(NAME_REGEX)) {
            throw new DirectoryException("CMW::DIR Device/Server name '" + name + "' is malformed");
        }
    }

}
