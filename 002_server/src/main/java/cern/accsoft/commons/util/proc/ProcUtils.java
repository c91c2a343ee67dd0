package cern.accsoft.commons.util.proc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads what is known of the running process. The application name is the system property
 * {@code app.name} when it is set, else the main class's simple name.
 */
public final class ProcUtils {

    public static final String APPLICATION_NAME_PROPERTY = "app.name";

    private static final ProcUtils INSTANCE = new ProcUtils();

    private volatile ProcessInfo processInfo;

    private ProcUtils() {
    }

    public static ProcUtils get() {
        return INSTANCE;
    }

    /** @return the application id under which the process reports itself */
    public static String getOfficialApplicationId() {
        return get().getProcessInfo().getApplicationName();
    }

    public ProcessInfo getProcessInfo() {
        if (processInfo == null) {
            String mainClass = findMainClassName();
            String simpleName = mainClass.substring(mainClass.lastIndexOf('.') + 1);
            processInfo = new ProcessInfo(ProcessHandle.current().pid(), System.getProperty("user.name"),
                    findHostName(), mainClass, System.getProperty(APPLICATION_NAME_PROPERTY, simpleName));
        }
        return processInfo;
    }

    private static String findMainClassName() {
        String command = System.getProperty("sun.java.command", "");
        String first = command.isEmpty() ? "unknown" : command.split(" ")[0];
        if (first.endsWith(".jar")) {
            try (JarFile jar = new JarFile(first)) {
                Manifest manifest = jar.getManifest();
                String main = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
                if (main != null) {
                    return main;
                }
            } catch (IOException e) {
                // the jar cannot be read, so the command's first word is used
            }
        }
        return first;
    }

    private static String findHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
