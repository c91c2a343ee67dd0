package cern.accsoft.commons.remoting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * Reaches each service interface at the configured server over Spring's HTTP invoker. The server
 * exports an interface at the server URL followed by "/" and the interface's simple name. One proxy
 * is made per interface and kept.
 */
@SuppressWarnings("deprecation")
public class ServerRegistryImpl implements ServerRegistry {

    private String serverUrl;

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    /**
     * @param serverUrl base URL of the server, e.g. http://localhost:20800/configdb
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public <T extends BusinessService> T getServiceFor(Class<T> serviceClass) {
        return serviceClass.cast(services.computeIfAbsent(serviceClass, this::createProxy));
    }

    private Object createProxy(Class<?> serviceClass) {
        HttpInvokerProxyFactoryBean factory = new HttpInvokerProxyFactoryBean();
        factory.setServiceUrl(serverUrl + "/" + serviceClass.getSimpleName());
        factory.setServiceInterface(serviceClass);
        factory.afterPropertiesSet();
        return factory.getObject();
    }
}
