package cern.japc.ext.remote.notification;

/**
 * Interface that represents callback that returns publisher info
 */
public interface AccumulatingPublisherInfoFetcher {
	/**
	 * Fetch publisher info.
	 * 
	 * @return publisher info object
	 */
	public AccumulatingPublisherInfo fetchAccumulatingPublisherInfo();
}
