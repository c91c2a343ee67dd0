/*
 * Stand-in for the configuration database server (configdb). It keeps its data in an in-memory H2
 * database in Oracle mode, created from stubs/configdb/schema.sql and data.sql, and exports the
 * service interfaces of cern.configdb.service over Spring's HTTP invoker on this machine, each at
 * http://localhost:<port>/configdb/<interface simple name>, where the client's ServerRegistryImpl
 * looks for them. Server failures reach the client in the forms it maps: SQL errors as a
 * RuntimeException caused by an SQLException (BadQueryException where the method declares it),
 * missing data as NoSuchDataException or a RuntimeException caused by one.
 */
package stubs.configdb;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;

import com.sun.net.httpserver.HttpServer;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.BadQueryException;
import cern.configdb.service.AcceleratorService;
import cern.configdb.service.AlarmsService;
import cern.configdb.service.ArchiveDescriptionService;
import cern.configdb.service.BitPatternDefinitionService;
import cern.configdb.service.CcmConfigService;
import cern.configdb.service.CodirFacadeService;
import cern.configdb.service.ControlDeviceClassService;
import cern.configdb.service.ControlDeviceService;
import cern.configdb.service.DeviceMessageService;
import cern.configdb.service.DevicePropertyService;
import cern.configdb.service.EntityService;
import cern.configdb.service.MenuService;
import cern.configdb.service.MetaPropertyService;
import cern.configdb.service.OpConfigService;
import cern.configdb.service.OperationalWorkingSetService;
import cern.configdb.service.ProgDefService;
import cern.configdb.service.RefDataService;
import cern.configdb.service.ReferenceParameterService;
import cern.configdb.service.WorkingSetService;

@SuppressWarnings("deprecation")
public final class ConfigdbServer {

    /** Port of the main, and of the LOCAL client environment (resources/configdb-local-client.properties). */
    public static final int DEFAULT_PORT = 20800;

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private static ConfigdbServer local;

    private final JdbcTemplate jdbc;

    private final HttpServer http;

    private ConfigdbServer(int port) throws IOException {
        DataSource dataSource = new SimpleDriverDataSource(new org.h2.Driver(),
                "jdbc:h2:mem:configdb" + DATABASES.incrementAndGet() + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        new ResourceDatabasePopulator(new ClassPathResource("stubs/configdb/schema.sql"),
                new ClassPathResource("stubs/configdb/data.sql")).execute(dataSource);
        jdbc = new JdbcTemplate(dataSource);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        DeviceServices devices = new DeviceServices(jdbc);
        DescriptionServices descriptions = new DescriptionServices(jdbc);
        WorkingSetServices workingSets = new WorkingSetServices(jdbc);
        ConsoleServices console = new ConsoleServices(jdbc);
        export(ControlDeviceService.class, devices);
        export(ControlDeviceClassService.class, devices);
        export(DevicePropertyService.class, devices);
        export(CodirFacadeService.class, devices);
        export(AcceleratorService.class, devices);
        export(MetaPropertyService.class, descriptions);
        export(BitPatternDefinitionService.class, descriptions);
        export(DeviceMessageService.class, descriptions);
        export(AlarmsService.class, descriptions);
        export(WorkingSetService.class, workingSets);
        export(ReferenceParameterService.class, workingSets);
        export(RefDataService.class, workingSets);
        export(ArchiveDescriptionService.class, workingSets);
        export(OpConfigService.class, console);
        export(OperationalWorkingSetService.class, console);
        export(ProgDefService.class, console);
        export(MenuService.class, console);
        export(EntityService.class, console);
        export(CcmConfigService.class, console);
        http.start();
    }

    /**
     * Starts a server with its own copy of the seed data.
     *
     * @param port the port, 0 for an ephemeral one
     */
    public static ConfigdbServer start(int port) throws IOException {
        return new ConfigdbServer(port);
    }

    /**
     * Starts one server for this JVM on an ephemeral port, once, and points the client's LOCAL
     * environment at it (system properties ccdb.client.environment and configdb.server.url), so
     * that ServiceLocator reaches it. Call it before the first use of the client.
     */
    public static synchronized ConfigdbServer startLocal() throws IOException {
        if (local == null) {
            local = start(0);
            System.setProperty(ServiceLocator.Environment.CLIENT_ENVIRONMENT, "LOCAL");
            System.setProperty("configdb.server.url", local.getUrl());
        }
        return local;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL that the client's configdb.server.url setting names. */
    public String getUrl() {
        return "http://localhost:" + getPort() + "/configdb";
    }

    public void stop() {
        http.stop(0);
        jdbc.execute("SHUTDOWN");
    }

    private void export(Class<?> serviceInterface, Object service) {
        SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
        exporter.setServiceInterface(serviceInterface);
        exporter.setRegisterTraceInterceptor(false);
        exporter.setService(Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] { serviceInterface },
                (proxy, method, args) -> {
                    try {
                        return method.invoke(service, args);
                    } catch (InvocationTargetException e) {
                        throw toClient(method, e.getTargetException());
                    }
                }));
        exporter.afterPropertiesSet();
        http.createContext("/configdb/" + serviceInterface.getSimpleName(), exporter);
    }

    /**
     * An SQL error becomes BadQueryException where the method declares it, else a RuntimeException
     * caused by a plain SQLException, which the client can read without the database classes.
     */
    private static Throwable toClient(Method method, Throwable failure) {
        for (Throwable cause = failure; cause != null; cause = cause.getCause()) {
            if (cause instanceof SQLException) {
                SQLException sql = (SQLException) cause;
                if (Arrays.asList(method.getExceptionTypes()).contains(BadQueryException.class)) {
                    return new BadQueryException(sql.getMessage());
                }
                return new RuntimeException(sql.getMessage(),
                        new SQLException(sql.getMessage(), sql.getSQLState(), sql.getErrorCode()));
            }
        }
        return failure;
    }

    /**
     * Runs the server until the process ends.
     *
     * @param args optional port, default 20800
     */
    public static void main(String[] args) throws IOException {
        ConfigdbServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("configdb stand-in listening at " + server.getUrl());
    }
}
