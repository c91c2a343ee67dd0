/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A container of typed entries, each under its own tag, in the order they were inserted. Inserting
 * under a tag that is present replaces its entry. An entry inserted without a tag goes under
 * "value", the tag of a datum's value.
 */
public class Data {

	private static final String VALUE_TAG = "value";

	private final Map<String, DataEntry> entries = new LinkedHashMap<>();

	public Data() {
	}

	/**
	 * Makes a copy holding the same entries as the given data.
	 */
	public Data(Data data) {
		entries.putAll(data.entries);
	}

	/**
	 * Inserts every entry of the given data, replacing the entries under the same tags.
	 */
	public void insertAll(Data data) {
		entries.putAll(data.entries);
	}

	public boolean contains(String tag) {
		return entries.containsKey(tag);
	}

	/**
	 * @return the entry under the tag, or null if there is none
	 */
	public DataEntry get(String tag) {
		return entries.get(tag);
	}

	/**
	 * @return a new array of the tags, in insertion order
	 */
	public String[] getTags() {
		return entries.keySet().toArray(new String[0]);
	}

	public int size() {
		return entries.size();
	}

	public void insert(String tag, boolean value) {
		entries.put(tag, new DataEntry(1, value));
	}

	public void insert(String tag, byte value) {
		entries.put(tag, new DataEntry(2, value));
	}

	public void insert(String tag, short value) {
		entries.put(tag, new DataEntry(3, value));
	}

	public void insert(String tag, int value) {
		entries.put(tag, new DataEntry(4, value));
	}

	public void insert(String tag, long value) {
		entries.put(tag, new DataEntry(5, value));
	}

	public void insert(String tag, float value) {
		entries.put(tag, new DataEntry(6, value));
	}

	public void insert(String tag, double value) {
		entries.put(tag, new DataEntry(7, value));
	}

	public void insert(String tag, String value) {
		entries.put(tag, new DataEntry(8, value));
	}

	public void insert(String tag, boolean[] value) {
		entries.put(tag, new DataEntry(10, value));
	}

	public void insert(String tag, byte[] value) {
		entries.put(tag, new DataEntry(20, value));
	}

	public void insert(String tag, short[] value) {
		entries.put(tag, new DataEntry(30, value));
	}

	public void insert(String tag, int[] value) {
		entries.put(tag, new DataEntry(40, value));
	}

	public void insert(String tag, long[] value) {
		entries.put(tag, new DataEntry(50, value));
	}

	public void insert(String tag, float[] value) {
		entries.put(tag, new DataEntry(60, value));
	}

	public void insert(String tag, double[] value) {
		entries.put(tag, new DataEntry(70, value));
	}

	public void insert(String tag, String[] value) {
		entries.put(tag, new DataEntry(80, value));
	}

	public void insert(boolean value) {
		insert(VALUE_TAG, value);
	}

	public void insert(byte value) {
		insert(VALUE_TAG, value);
	}

	public void insert(short value) {
		insert(VALUE_TAG, value);
	}

	public void insert(int value) {
		insert(VALUE_TAG, value);
	}

	public void insert(long value) {
		insert(VALUE_TAG, value);
	}

	public void insert(float value) {
		insert(VALUE_TAG, value);
	}

	public void insert(double value) {
		insert(VALUE_TAG, value);
	}

	public void insert(String value) {
		insert(VALUE_TAG, value);
	}

	public void insert(boolean[] value) {
		insert(VALUE_TAG, value);
	}

	public void insert(byte[] value) {
		insert(VALUE_TAG, value);
	}

	public void insert(short[] value) {
		insert(VALUE_TAG, value);
	}

	public void insert(int[] value) {
		insert(VALUE_TAG, value);
	}

	public void insert(long[] value) {
		insert(VALUE_TAG, value);
	}

	public void insert(float[] value) {
		insert(VALUE_TAG, value);
	}

	public void insert(double[] value) {
		insert(VALUE_TAG, value);
	}

	public void insert(String[] value) {
		insert(VALUE_TAG, value);
	}

	@Override
	public String toString() {
		return entries.toString();
	}
}
