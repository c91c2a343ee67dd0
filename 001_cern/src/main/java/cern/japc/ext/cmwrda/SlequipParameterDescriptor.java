package cern.japc.ext.cmwrda;

import cern.japc.spi.ParameterDescriptorImpl;

/**
 * The parameter descriptor that {@link SlequipDescriptorProvider} gives every SL equipment parameter.
 */
class SlequipParameterDescriptor extends ParameterDescriptorImpl {
    private static final long serialVersionUID = 1L;
}
