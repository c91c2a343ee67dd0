/*
 * Describes a parameter that clients can only monitor, never read or write, with no cycle
 * dependence.
 */
package cern.fgc.japc.descriptors.parameters;

import cern.japc.spi.ParameterDescriptorImpl;

public class SUB extends ParameterDescriptorImpl
{
	public SUB()
	{
		super();
		this.setCycleDependent(false);
		this.setDescription("Published data");
		this.setMonitorable(true);
		this.setReadable(false);
		this.setWritable(false);
	}
}
