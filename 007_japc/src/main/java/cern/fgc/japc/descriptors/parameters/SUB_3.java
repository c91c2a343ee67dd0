/*
 * The provider builds this by reflection for names like "dev/SUB.3"; it is monitor-only and not
 * cycle dependent.
 */
package cern.fgc.japc.descriptors.parameters;

import cern.japc.spi.ParameterDescriptorImpl;

public class SUB_3 extends ParameterDescriptorImpl
{
	public SUB_3()
	{
		super();
		this.setCycleDependent(false);
		this.setDescription("Published data for class 3");
		this.setMonitorable(true);
		this.setReadable(false);
		this.setWritable(false);
	}
}
