/*
 * Buffers incoming notifications until a publisher snapshot (id and next number) is passed to the
 * now-public deliverPublisherInfo, after which notifications from that number on are delivered in
 * order.
 */
package cern.japc.ext.remote.notification.spi;

import cern.japc.ext.remote.notification.NotificationPublisherInfo;
import cern.japc.ext.remote.notification.NotificationService;

public class InitializedNotificationListener<T> extends NotificationListener<T> {

  public InitializedNotificationListener(T clientListener, String parameterName, NotificationService notificationService) {
    super(clientListener, parameterName, notificationService, false);
  }

  public void deliverPublisherInfo(NotificationPublisherInfo publisherInfo) {
    super.deliverPublisherInfo(publisherInfo);
  }

}
