package cern.japc.ext.remote;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;

/**
 * Interface adding publish methods to {@link ParameterValueListener} so that a listener that
 * can execute a publish action for a parameter exposes this capability.
 */
public interface ParameterValuePublisher extends ParameterValueListener {

    /**
     * Returns the name of the parameter to which this listener does publish.
     *
     * @return the parameter name
     */
    String getParameterName();

    /**
     * Publishes the specified value without a selector.
     *
     * @param value the value to publish
     */
    void publish(ParameterValue value);

    /**
     * Publishes the specified value for the given selector.
     *
     * @param selector the selector for which the value is published
     * @param value the value to publish
     */
    void publish(Selector selector, ParameterValue value);

    /**
     * Publishes the specified acquired value.
     *
     * @param value the value to publish
     */
    void publish(AcquiredParameterValue value);

    /**
     * Publishes the specified Exception.
     *
     * @param exception the exception to publish
     */
    void publish(ParameterException exception);

}
