package cern.japc;

/**
 * The outcome of an operation on one parameter of several: either a value or the exception that
 * took its place (then {@link #getValue()} is null).
 */
public interface FailSafeParameterValue extends AcquiredParameterValue {
	/**
	 * @return the exception, or null when the operation succeeded
	 */
	ParameterException getException();
}
