package cern.cmw.rda3.client.core;

/**
 * Stands for an asynchronous request; its callback is given the same handle.
 */
public interface RequestHandle {
}
