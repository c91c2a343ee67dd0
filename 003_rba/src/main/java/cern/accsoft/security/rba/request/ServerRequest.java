package cern.accsoft.security.rba.request;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the RBAC server: the name of the call and its parameters.
 */
public class ServerRequest {

    private final String name;
    private final Map<String, String> parameters;

    public ServerRequest(final String name, final Map<String, String> parameters) {
        this.name = name;
        this.parameters = Collections.unmodifiableMap(new LinkedHashMap<String, String>(parameters));
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
