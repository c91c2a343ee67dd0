package cern.japc;

/**
 * Describes a device.
 */
public interface DeviceDescriptor {
}
