/*
 * Forwards each changed RBA token to the CMW device factory and translates the factory's token
 * errors into the RBA exceptions this listener declares.
 */
package cern.japc.ext.cmwrda;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenExpiredException;
import cern.accsoft.security.rba.TokenFormatException;
import cern.cmw.BadToken;
import cern.cmw.NoPermission;
import cern.cmw.TokenExpired;
import cern.rba.util.holder.ClientTierRbaTokenChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RBA Token change listener that passes new tokens to the CMW device factory.
 */
public class RdaRbaTokenChangeListener implements ClientTierRbaTokenChangeListener 
{
    private final static Logger log = LoggerFactory.getLogger(RdaRbaTokenChangeListener.class);

    public void rbaTokenChanged(RBAToken rbaToken) throws TokenFormatException, TokenExpiredException 
    {
        try 
        {
            DeviceFactory.getInstance().setRbaToken(rbaToken);
            if (log.isInfoEnabled()) 
            {
                log.info("New RBA Token was set to CMW: " + rbaToken);
            }
        }
        catch (BadToken bt) 
        {
            // Malformed and expired tokens are rethrown as RBA exception types with the CMW
            // exception kept as the cause, so callers see the RBA library's errors.
            throw new TokenFormatException(bt.getMessage(), bt);
        }
        catch (TokenExpired te) 
        {
            throw new TokenExpiredException(te.getMessage(), te);
        }
        catch (NoPermission e) 
        {
            // A missing permission is only logged; the method then returns normally, as if the
            // token had been set.
            log.error("Exception caught", e);
        }      
    }
}
