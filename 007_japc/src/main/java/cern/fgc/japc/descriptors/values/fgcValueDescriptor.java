/*
 * Abstract simple-descriptor base that inherits SimpleDescriptorSupport's behaviour and adds no
 * members of its own.
 */
package cern.fgc.japc.descriptors.values;

import cern.japc.SimpleDescriptor;
import cern.japc.spi.value.SimpleDescriptorSupport;

public abstract class fgcValueDescriptor extends SimpleDescriptorSupport implements SimpleDescriptor {


}
