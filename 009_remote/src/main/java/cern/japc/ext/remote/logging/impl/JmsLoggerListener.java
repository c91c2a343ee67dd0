/*
 * Receives JmsLogger's setup and publishing errors in place of exceptions.
 */
package cern.japc.ext.remote.logging.impl;

public interface JmsLoggerListener {

    public void error(String msg);

    public void error(String msg, Throwable err);

}
