/*
 * Buffers incoming notifications until an accumulating publisher's snapshot is handed to the
 * now-public deliverAccumulatingPublisherInfo, which replays the accumulated history before the
 * buffered live notifications.
 */
package cern.japc.ext.remote.notification.spi;

import cern.japc.ext.remote.notification.AccumulatingPublisherInfo;
import cern.japc.ext.remote.notification.NotificationService;

public class AccumulatingNotificationListener<T> extends NotificationListener<T> {

  public AccumulatingNotificationListener(T clientListener, String parameterName, NotificationService notificationService) {
    super(clientListener, parameterName, notificationService, false);
  }

  public void deliverAccumulatingPublisherInfo(AccumulatingPublisherInfo publisherInfo) {
    super.deliverAccumulatingPublisherInfo(publisherInfo);
  }

}
