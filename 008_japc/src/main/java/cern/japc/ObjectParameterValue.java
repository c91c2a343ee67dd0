package cern.japc;

/**
 * A value that carries any serializable object.
 */
public interface ObjectParameterValue extends ParameterValue {
	Object getValue();
}
