/*
 * Turns a parameter into a publisher that hands values and exceptions to a wrapped listener. Each
 * publish method checks its input, builds or passes on an AcquiredParameterValue, and calls this
 * class's own valueReceived or exceptionOccured, which forward to publisherPvl unchanged.
 */
package cern.japc.ext.remote.jms;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.ext.remote.ParameterValuePublisher;
import cern.japc.spi.AcquiredParameterValueImpl;

public class ParameterValuePublisherImpl implements ParameterValuePublisher {

    /**
     * May be null: publish(AcquiredParameterValue) then uses the value's own name, while the other
     * publish methods throw IllegalStateException.
     */
    private String parameterName;
    
    private final ParameterValueListener publisherPvl;
    
    public ParameterValuePublisherImpl(String parameterName, ParameterValueListener publisherPvl) {
	super();
	this.parameterName = parameterName;
	this.publisherPvl = publisherPvl;
    }
    
    /* (non-Javadoc)
     * @see cern.japc.ext.remote.ParameterValuePublisher#getParameterName()
     */
    @Override
    public String getParameterName() {
	return parameterName;
    }

    @Override
    public void publish(ParameterValue value) {
	// Passes a null selector, so the value is built with no selector.
	publish(null, value);
    }

    @Override
    public void publish(Selector selector, ParameterValue value) {
	if(parameterName == null) {
	    throw new IllegalStateException("Parameter name can't be null!");
	}
	
	// The timestamp is milliseconds times 1,000,000, which is nanoseconds; for example, 1,500 ms
	// becomes 1,500,000,000.
	AcquiredParameterValueImpl apvi = new AcquiredParameterValueImpl(parameterName, value, System.currentTimeMillis()*1000000, selector);
	valueReceived(parameterName, apvi);
    }

    
    @Override
    public void publish(AcquiredParameterValue value) {
	if(value == null) {
	    throw new IllegalStateException("Parameter value can't be null!");
	}
	// A name set at construction replaces the value's own parameter name.
	if (parameterName == null) {
	    valueReceived(value.getParameterName(), value);
	} else {
	    valueReceived(parameterName, value);
	}
    }

    @Override
    public void publish(ParameterException exception) {
	if (parameterName == null) {
	    throw new IllegalStateException("Parameter name can't be null!");
	}
	if (exception == null) {
	    throw new IllegalStateException("Parameter exception can't be null!");
	}
	
	// The exception's toString() becomes the description.
	exceptionOccured(parameterName, exception.toString(), exception);
    }
   

    @Override
    public void exceptionOccured(String pName, String description, ParameterException exception) {
	publisherPvl.exceptionOccured(pName, description, exception);
    }

    @Override
    public void valueReceived(String pName, AcquiredParameterValue value) {
	publisherPvl.valueReceived(pName, value);
    }

}
