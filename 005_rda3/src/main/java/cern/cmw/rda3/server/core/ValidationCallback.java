package cern.cmw.rda3.server.core;

import cern.cmw.rda3.common.exception.ServerException;

/**
 * Checks a request before the device sees it.
 */
public interface ValidationCallback {

    enum ValidationType {
        VALIDATE_GET, VALIDATE_SET, VALIDATE_SUBSCRIBE
    }

    /** @throws ServerException to refuse the request */
    void validate(ServerRequest request, ValidationType type) throws ServerException;
}
