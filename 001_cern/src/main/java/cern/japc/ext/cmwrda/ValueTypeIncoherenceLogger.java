/*
 * Reports mismatches between a value's type and its descriptor's type as audit messages sent over
 * UDP. Host name, process name and process id are resolved once at class load, and each falls back
 * to a placeholder if its lookup fails. Each report captures the caller's stack trace and then
 * hands message building and sending to a single daemon thread. That thread's bounded queue drops
 * reports when it is full. A system property can turn reporting off entirely, and send errors are
 * only logged at debug level.
 */
package cern.japc.ext.cmwrda;

import cern.accsoft.commons.util.ExceptionUtils;
import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.accsoft.commons.util.proc.ProcUtils;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueType;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for logging informations regarding incoherences between value types and descriptor types.
 */
class ValueTypeIncoherenceLogger {

    static final String SYSPROP_DONT_LOG_JAPC_VALUE_INCOHERENCE = "dont.log.japc.value.incoherence";
    /**
     * Read once when the class loads, so changing the property later has no effect.
     */
    private static final boolean DONT_LOG_JAPC_VALUE_INCOHERENCE = shouldNotLogJapcValueIncoherence();

    private static boolean shouldNotLogJapcValueIncoherence() {
        final String dontLogJapcValueIncoherenceValue = System.getProperty(SYSPROP_DONT_LOG_JAPC_VALUE_INCOHERENCE);
        // An unset property keeps logging on; any value other than "false" in any letter case
        // turns it off, e.g. "FALSE" keeps logging while "true" or "yes" stops it.
        return null != dontLogJapcValueIncoherenceValue && !"false".equals(dontLogJapcValueIncoherenceValue.toLowerCase());
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ValueTypeIncoherenceLogger.class);

    private static final String DOMAIN = "JAPC";
    private static final String SUBDOMAIN = "EXTCMWRDA2";
    private static final String SOURCE = ValueTypeIncoherenceLogger.class.getSimpleName();
    
    /**
     * Static fields are initialised in textual order, so the address and process utilities must be
     * declared before the host name, class name and id derived from them.
     */
    private static final InetAddress INET_ADDRESS = initInetAddress();
    private static final String HOST_NAME = initHostName(INET_ADDRESS);
    private static final ProcUtils PROC_UTILS = initProcUtils();
    private static final String MAIN_CLASS_NAME = initMainClassName(PROC_UTILS);
    private static final String PROCESS_ID = initProcessId(PROC_UTILS);
    private static final String UNIQUEID = "JAPC.EXTCMWRDA2." + SOURCE;

    private static final String URI_TEXT = "stomp://feedback-log.example:6200";
    private static final URI URI = initUri();

    /**
     * Each of these init helpers catches Throwable and returns a fallback, so a failed lookup does
     * not make class loading fail.
     */
    private static InetAddress initInetAddress() {
        try {
            return InetAddress.getLocalHost();
        }
        catch (Throwable throwable) {
            return null;
        }
    }
    
    private static String initHostName(final InetAddress inetAddress) {
        try {
            return (null == inetAddress) ? "unknown.example" : inetAddress.getHostName();
        }
        catch (Throwable throwable) {
            return "unknown.example";
        }
    }
    
    private static ProcUtils initProcUtils() {
        try {
            return ProcUtils.get();
        }
        catch (Throwable throwable) {
            return null;
        }
    }
    
    private static String initMainClassName(final ProcUtils procUtils) {
        try {
            return (null == procUtils) ? "unknownProcessName" : procUtils.getProcessInfo().getMainClassName();
        }
        catch (Throwable throwable) {
            return "unknownProcessName";
        }
    }
    
    private static String initProcessId(final ProcUtils procUtils) {
        try {
            return (null == procUtils) ? "0" : procUtils.getProcessInfo().getPid().toString();
        }
        catch (Throwable throwable) {
            return "0";
        }
    }
    
    private static URI initUri() {
        try {
            return new URI(URI_TEXT);
        }
        catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Each logger instance owns its own single-thread executor.
     */
    private final Executor logExecutor = createThreadPoolExecutor();

    private static Executor createThreadPoolExecutor()
    {  
        final int corePoolSize = 1;
        final int maxPoolSize = 1;
        final long keepAliveTime = 0L;
        final TimeUnit keepAliveTimeUnit = TimeUnit.MILLISECONDS;
        // One worker with at most 50 waiting tasks; with DiscardPolicy, a report arriving while
        // the worker is busy and 50 are queued is dropped silently instead of blocking the caller
        // or throwing.
        final int workQueueCapacity = 50;
        final BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(workQueueCapacity);
        
        final String threadNamePrefix = "JapcRda2ValueTypeIncoherenceLoggerThread-";
        // Daemon thread, so a pending report does not keep the JVM running.
        final boolean daemonThread = true;
        final ThreadFactory threadFactory = new DefaultThreadFactory(threadNamePrefix, daemonThread);
        final RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.DiscardPolicy();
        return new ThreadPoolExecutor(
                corePoolSize, 
                maxPoolSize,
                keepAliveTime, keepAliveTimeUnit, workQueue, threadFactory, rejectedHandler);
    }

    void logValueTypeIncoherence(final SimpleParameterValue value, final SimpleDescriptor descriptor,
            final String deviceAndProperty, final String fieldName) {

        if (DONT_LOG_JAPC_VALUE_INCOHERENCE) {
            return;
        }
        
        // Created on the calling thread so its stack trace shows the code that found the mismatch
        // rather than the worker thread.
        final Exception exception = new Exception();
        logExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String message = composeMessage(value, descriptor, deviceAndProperty, fieldName, exception);
                    logMessage(message);
                }
                catch (Throwable throwable) {
                    // Any failure while composing or sending is swallowed and is visible only
                    // through debug logging.
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Failed to log value type incoherence", throwable);
                    }
                }
            }
        });
    }

    private static String composeMessage(final SimpleParameterValue value, final SimpleDescriptor descriptor,
            final String deviceAndProperty, final String fieldName, final Exception exception) {
        final ValueType valueType = value.getValueType();
        final ValueType descriptorType = descriptor.getValueType();
        final String stackTrace = ExceptionUtils.getStackTraceAsString(exception);
        // Flat key=value text; String.valueOf prints "null" when a type is missing.
        return "messageType=valueTypeIncoherence,japcParameter=" + deviceAndProperty + "/" + fieldName
                + ",japcValueType=" + String.valueOf(valueType) + ",japcDescriptorType="
                + String.valueOf(descriptorType) + ",stackTrace=" + stackTrace;
    }

    private void logMessage(final String message) throws IOException {

        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("HOST", HOST_NAME);
        headers.put("PROCESSNAME", MAIN_CLASS_NAME);
        headers.put("PID", PROCESS_ID);
        headers.put("DOMAIN", DOMAIN);
        headers.put("SUBDOMAIN", SUBDOMAIN);
        headers.put("SOURCE", SOURCE);
        headers.put("UNIQUEID", UNIQUEID);
        // Epoch milliseconds are split into whole seconds and the remainder, e.g. 12345 ms gives
        // TS 12 and TSNANOS 345.
        final long currentTimeMillis = System.currentTimeMillis();
        headers.put("TS", Long.toString(currentTimeMillis / 1000)); // Unix time seconds
        headers.put("TSNANOS", Long.toString(currentTimeMillis % 1000)); // Milliseconds
        headers.put("LEVEL", "AUDIT");
        headers.put("VERSION", "1.0.1");
        
        // Frame layout: a command line, one "key:value" line per header in HashMap order, a blank
        // line, then the body followed by two newlines.
        final StringBuilder toSend = new StringBuilder();
        toSend.append("SEND\n"); // Always "SEND" plus "\n"
        for (Map.Entry<String, String> e : headers.entrySet()) {
            toSend.append(e.getKey()).append(":").append(e.getValue()).append("\n");
        }
        toSend.append("\n").append(message).append("\n\n");
        
        send_intern(toSend.toString());
    }

    /* Sends the message as a single UDP datagram, with the last byte replaced by a NUL terminator. */
    private void send_intern(final String toSend) throws IOException {

        // A new socket is opened for each message and closed by try-with-resources; the host name
        // is resolved again on every send.
        try (DatagramSocket socket = new DatagramSocket()) {
            InetAddress address = InetAddress.getByName(URI.getHost());
            final byte[] buffer = toSend.getBytes("ISO-8859-1");
            // The text ends in two newlines, so the last one becomes the NUL terminator and one
            // newline remains before it.
            buffer[buffer.length - 1] = 0;

            // Any IOException or runtime error from resolving or sending propagates to the task's
            // catch in logValueTypeIncoherence.
            socket.send(new DatagramPacket(buffer, buffer.length, address, URI.getPort()));
        }
    }
}
