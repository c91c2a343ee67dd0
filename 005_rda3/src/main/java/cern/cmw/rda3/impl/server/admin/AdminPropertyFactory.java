package cern.cmw.rda3.impl.server.admin;

import cern.cmw.rda3.common.exception.InvalidArgumentException;
import cern.cmw.rda3.server.core.RequestReplyCallback;

/**
 * Gives the callback that serves a property of the server's admin device.
 */
public interface AdminPropertyFactory {

    /** @throws InvalidArgumentException if the server has no admin property of that name */
    RequestReplyCallback getAdminPropertyCallbackGetSet(String propertyName) throws InvalidArgumentException;
}
