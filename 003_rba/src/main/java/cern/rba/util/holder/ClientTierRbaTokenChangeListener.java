package cern.rba.util.holder;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenExpiredException;
import cern.accsoft.security.rba.TokenFormatException;

/**
 * Notified of each new token of the client-tier subject.
 */
public interface ClientTierRbaTokenChangeListener {

    void rbaTokenChanged(RBAToken rbaToken) throws TokenFormatException, TokenExpiredException;
}
