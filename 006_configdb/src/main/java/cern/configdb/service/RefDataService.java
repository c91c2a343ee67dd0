/*
 * Declares reads and writes of reference values, archive values and batches of values, each keyed
 * by an integer nonCycleName. Single values also take a selector and task name and are passed as
 * untyped Object.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.BadConnectionException;
import cern.configdb.codir.NoSuchDataException;

public interface RefDataService extends BusinessService {

	/**
	 * The only member not keyed by nonCycleName; it takes a property name.
	 */
	public String readRefDate(String propertyName);

	public Object readReferenceValue(int nonCycleName, String nonCycleSelector, String taskName) throws NoSuchDataException;

	/**
	 * Takes a broadcast-selector flag alongside the selector, which the matching read does not
	 * take.
	 */
	public void writeReferenceValue(int nonCycleName, String nonCycleSelector, String taskName, Object o, boolean isBroadcastSelector) throws NoSuchDataException, BadConnectionException;

	/**
	 * Batch write: takes an array of instance names together with an array of input values.
	 */
	public void writeValues(int nonCycleName, String[] instances, Object[] inputValues) throws NoSuchDataException, BadConnectionException;

	public Object[] readValues(int nonCycleName, String[] entry);

	public Object readArchiveValue(int nonCycleName, String nonCycleSelector, String taskName) throws BadConnectionException, NoSuchDataException;

	/**
	 * Unlike readArchiveValue, this declares only BadConnectionException, not NoSuchDataException.
	 */
	public void writeArchiveValue(int nonCycleName, String nonCycleSelector, String taskName, Object o, boolean isBroadcastSelector) throws BadConnectionException;
}
