package cern.japc;

/**
 * Reported when a subscription works again after a problem.
 */
public class SubscriptionRecoveredException extends ParameterException {
	private static final long serialVersionUID = 1L;

	public SubscriptionRecoveredException(String message) {
		super(message);
	}

	public SubscriptionRecoveredException(String message, Throwable cause) {
		super(message, cause);
	}
}
