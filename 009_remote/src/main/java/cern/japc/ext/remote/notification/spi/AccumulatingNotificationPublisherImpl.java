/*
 * Publisher that keeps every notification it sends, so a late subscriber can be given the history.
 * Proxy calls to AccumulatingNotificationPublisher methods run on this object, and all other calls
 * go through the base class. The base class's beforeNotificationSent hook records each
 * notification before it is published. getPublisherInfo bundles the publisher id, the next number
 * and a copy of that history.
 */
package cern.japc.ext.remote.notification.spi;

import cern.japc.ext.remote.notification.AccumulatingNotificationPublisher;
import cern.japc.ext.remote.notification.AccumulatingPublisherInfo;
import cern.japc.ext.remote.notification.Notification;
import cern.japc.ext.remote.spi.JmsPublishService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class AccumulatingNotificationPublisherImpl extends NotificationPublisherImpl implements AccumulatingNotificationPublisher {

  /**
   * Kept in Notification's natural order, as TreeSet requires. The synchronized wrapper lets proxy
   * threads add entries while other threads copy or clear the set.
   */
  private final SortedSet<Notification> notificationsSent = Collections.synchronizedSortedSet(new TreeSet<Notification>());
  
  public AccumulatingNotificationPublisherImpl(String parameterName, JmsPublishService jmsPublisher) {
    super(parameterName, jmsPublisher);    
  }

  public Object invoke(Object prx, Method method, Object[] args) throws Throwable {
    if (method.getDeclaringClass().equals(AccumulatingNotificationPublisher.class)) {
      return method.invoke(this, args);
    } else {
      return super.invoke(prx, method, args);
    }
  }

  protected Notification beforeNotificationSent(Notification notification) {
    notificationsSent.add(notification);
    return notification;
  }

  /**
   * Iterating a synchronized set must hold its lock, so the copy is made inside the block, and
   * callers get a snapshot that later sends do not change.
   */
  public List<Notification> getAccumulatedNotifications() {
    synchronized (notificationsSent) {
      List<Notification> list = new ArrayList<Notification>(notificationsSent.size());
      list.addAll(notificationsSent);
      return list;
    }
  }

  public void clearAccumulatedNotifications() {
    notificationsSent.clear();    
  }

  public AccumulatingPublisherInfo getPublisherInfo() {
    // The history list is in ascending set order, which NotificationListener relies on when it
    // takes the first element as the starting number.
    return new AccumulatingPublisherInfo(getPublisherId(), getNextNotificationNumber(), getAccumulatedNotifications());
  }

}
