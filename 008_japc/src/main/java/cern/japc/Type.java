package cern.japc;

/**
 * The kind of a value or value descriptor: a single simple value, a map of named simple values,
 * or an opaque object.
 */
public enum Type {
	SIMPLE, MAP, OBJECT
}
