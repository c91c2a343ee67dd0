package cern.japc;

/**
 * Reported when a subscription cannot be started or has lost its source.
 */
public class SubscriptionProblemException extends ParameterException {
	private static final long serialVersionUID = 1L;

	public SubscriptionProblemException(String message) {
		super(message);
	}

	public SubscriptionProblemException(String message, Throwable cause) {
		super(message, cause);
	}
}
