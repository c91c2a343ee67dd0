package cern.accsoft.security.rba.spi.login;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.keys.RBAKeyStore;
import cern.accsoft.security.rba.spi.Configuration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The file of the last token obtained by a login of this user on this host ({@link Configuration#getTokenCache()}).
 * A DEFAULT login takes a still valid token of the same application from it instead of asking the server.
 */
public final class TokenCache {

    private static final Logger LOGGER = LoggerFactory.getLogger(TokenCache.class);

    private TokenCache() {
    }

    /** Deletes the cached token. */
    public static void clear() {
        try {
            Files.deleteIfExists(file());
        } catch (IOException ex) {
            LOGGER.warn("Failed to delete the RBA token cache {}: {}", file(), ex.getMessage());
        }
    }

    static void store(final RBAToken token) {
        try {
            Files.createDirectories(file().getParent());
            Files.write(file(), token.getEncoded());
        } catch (IOException ex) {
            LOGGER.warn("Failed to write the RBA token cache {}: {}", file(), ex.getMessage());
        }
    }

    /**
     * @return the cached token if it is for the application, still valid and signed by a server of the setup, else
     *         null
     */
    static RBAToken load(final String application) {
        try {
            RBAToken token = RBAToken.decode(Files.readAllBytes(file()), RBAKeyStore.getPublicKeys());
            return token.getApplication().getName().equals(application == null ? "" : application) ? token : null;
        } catch (NoSuchFileException ex) {
            return null;
        } catch (Exception ex) {
            LOGGER.info("Cached RBA token not used: {}", ex.getMessage());
            return null;
        }
    }

    private static Path file() {
        return Paths.get(Configuration.getInstance().getTokenCache());
    }
}
