/*
 * A parameter descriptor that reports monitorable for every parameter using it; all other
 * descriptor behaviour is inherited from ParameterDescriptorSupport.
 */
package cern.japc.ext.remote.dummy;

import cern.japc.spi.ParameterDescriptorSupport;

public class MonitoringParameterDescriptor extends ParameterDescriptorSupport {

    private static final long serialVersionUID = -8784443119617407069L;

    /**
     * 
     * @see cern.japc.spi.ParameterDescriptorSupport#isMonitorable()
     */
    @Override
    public boolean isMonitorable() {
        // simulate that something is monitorable
        return true;
    }

    
    
}
