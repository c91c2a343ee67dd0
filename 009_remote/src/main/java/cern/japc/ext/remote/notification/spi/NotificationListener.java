/*
 * Receives published notifications for one parameter and replays each one as a method call on a
 * weakly held client listener, in publisher number order. valueReceived unwraps the notification
 * for processNotification, which drops stale notifications, buffers ahead-of-sequence ones,
 * delivers the expected one and then drains the buffer. The publisher id, expected number and
 * buffer are shared with the snapshot tasks run on the JAPC executor, and all are guarded by this
 * object's lock. Once the client listener has been garbage collected, the subscription is dropped.
 */
package cern.japc.ext.remote.notification.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ObjectParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.ext.remote.jms.JmsSubscriptionTokenAware;
import cern.japc.ext.remote.notification.AccumulatingPublisherInfo;
import cern.japc.ext.remote.notification.Notification;
import cern.japc.ext.remote.notification.NotificationPublisherInfo;
import cern.japc.ext.remote.notification.NotificationService;
import cern.japc.spi.util.JapcExecutor;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationListener<T> implements ParameterValueListener, JmsSubscriptionTokenAware {
  
  public static final int NO_PUBLISHER = -1;
  public static final int ACCEPT_ANY_NOTIFICATION = -1;
  
  private static final int NO_SUBSCRIPTION = -1;
  /**
   * While this is the expected number, every real number (starting at 1) is greater than it, so
   * processNotification buffers everything instead of delivering it.
   */
  private static final int DONT_ACCEPT_NOTIFICATIONS = -2;
  
  private static final Logger LOG = LoggerFactory.getLogger(NotificationListener.class);
  
  /**
   * Weak, so this listener does not keep the client alive; once the reference is cleared, the next
   * access unsubscribes.
   */
  private final WeakReference<T> clientListenerWR;
  
  private final String parameterName;
  private final NotificationService notificationService;
  
  /**
   * Set through setSubscriptionToken; unsubscribe contacts the service only when a token has been
   * set.
   */
  private long subscriptionToken = NO_SUBSCRIPTION;
  private long nextExpectedNotificationNo;
  private long publisherId = NO_PUBLISHER;
  
  /**
   * Walked in Notification order by processBuffer, which stops at the first entry it cannot
   * deliver yet.
   */
  private Set<Notification> outOfOrderNotifications = new TreeSet<Notification>();

  public NotificationListener(T clientListener, String parameterName, NotificationService notificationService) { 
    this(clientListener, parameterName, notificationService, true);
  }
  
  /**
   * With true, the first number seen becomes the starting point; with false, nothing is delivered
   * until a publisher-info task sets the start.
   */
  protected NotificationListener(T clientListener, String parameterName, NotificationService notificationService, boolean deliverAnyNotification) {  
    this.clientListenerWR = new WeakReference<T>(clientListener);
    this.parameterName = parameterName;
    this.notificationService = notificationService;
    nextExpectedNotificationNo = deliverAnyNotification ? ACCEPT_ANY_NOTIFICATION : DONT_ACCEPT_NOTIFICATIONS;
  }
   
  /**
   * Valid only while the listener is still in the initial no-accept state; the snapshot is then
   * applied asynchronously on the JAPC executor.
   */
  protected void deliverAccumulatingPublisherInfo(AccumulatingPublisherInfo publisherInfo) {
    if (nextExpectedNotificationNo != DONT_ACCEPT_NOTIFICATIONS) {
      throw new IllegalStateException("Can't deliver the publisher info: listener is not in the appropriate state");
    }
    JapcExecutor.get().execute(new AccumulatingPublisherInfoDeliveryTask(publisherInfo));
  }
  
  protected void deliverPublisherInfo(NotificationPublisherInfo publisherInfo) {
    if (nextExpectedNotificationNo != DONT_ACCEPT_NOTIFICATIONS) {
      throw new IllegalStateException("Can't deliver the publisher info: listener is not in the appropriate state");
    }
    JapcExecutor.get().execute(new PublisherInfoDeliveryTask(publisherInfo));
  }

  
  /** Callback that sets local token. */
  @Override
  public void setSubscriptionToken(long subscriptionToken) { 
    this.subscriptionToken = subscriptionToken; 
  }

  @Override
  public void valueReceived(String pName, AcquiredParameterValue value) {
    T clientListener= getClientListener();
    if (clientListener == null) {
      return;
    }
    
    // The payload must be a Notification wrapped in an ObjectParameterValue, otherwise the casts
    // throw ClassCastException.
    ObjectParameterValue opv = (ObjectParameterValue)value.getValue();
    
    Notification notification = (Notification)opv.getValue();
    
    if (LOG.isDebugEnabled()) {
      LOG.debug("Notification received: " + notification.toString());
    }
   
    synchronized (this) {
      processNotification(notification, clientListener);
    }
  }
  
  /**
   * Side effect: once the client has been collected, this unsubscribes so further messages stop
   * arriving.
   */
  private T getClientListener() {
    T clientListener = clientListenerWR.get();
    if (clientListener == null) {
      unsubscribe();
    }
    return clientListener;
  }

  private synchronized void processNotification(Notification notification, T clientListener) {
    if (clientListener == null) {
      return;
    }
    
    if (publisherId == NO_PUBLISHER) {
      publisherId = notification.getPublisherId();
    }
    
    // Publisher ids are creation times in milliseconds. A lower id is an older publisher and is
    // ignored, while a higher id is a restarted publisher, so numbering resets and the old buffer
    // is discarded.
    if (notification.getPublisherId() < publisherId) {
      return;
    } else if (notification.getPublisherId() > publisherId) {
      publisherId = notification.getPublisherId();
      nextExpectedNotificationNo = 1; // publisher starts numbering with 1
      outOfOrderNotifications.clear();
    }
    
    // In accept-any mode the first number seen is adopted, so that notification is delivered
    // immediately.
    if (nextExpectedNotificationNo == ACCEPT_ANY_NOTIFICATION) {
      nextExpectedNotificationNo = notification.getNumber();
    }
    
    // Example: when expecting 5, a 3 is dropped and a 7 is buffered. A 5 is delivered, after which
    // processBuffer delivers a buffered 6 and 7 if both are present.
    if (notification.getNumber() < nextExpectedNotificationNo) {
      return;
    } else if (notification.getNumber() > nextExpectedNotificationNo) {
      outOfOrderNotifications.add(notification);
    } else {
      ++nextExpectedNotificationNo;          
      deliverNotification(notification, clientListener);
      processBuffer(clientListener);
    }
  }

  /**
   * Entries below the expected number are stale and removed. An entry equal to it is delivered and
   * the expected number advances. The first gap ends the walk.
   */
  private synchronized void processBuffer(T clientListener) {
    if (clientListener == null) {
      return;
    }
    
    if (!outOfOrderNotifications.isEmpty()) {
      for (Iterator<Notification> it = outOfOrderNotifications.iterator(); it.hasNext();) {
        Notification x = it.next();    
        if (nextExpectedNotificationNo == ACCEPT_ANY_NOTIFICATION) {
          nextExpectedNotificationNo = x.getNumber();
        }
        if (x.getNumber() < nextExpectedNotificationNo) {
          it.remove();
        } else if (x.getNumber() == nextExpectedNotificationNo) {
          it.remove();
          ++nextExpectedNotificationNo;
          deliverNotification(x, clientListener);
        } else {
          break;
        }
      }
    }
  }

  /**
   * Any exception from invoking the client method is logged and swallowed, so one failing call
   * does not stop the rest from being delivered.
   */
  private final void deliverNotification(Notification notification, T clientListener) {
    try {
      notification.getMethodInvocation().invoke(clientListener);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Notification delivered: " + notification.toString());      
      }
    } catch (Exception e) {
      LOG.error("Failed to deliver notification: " + notification.toString(), e);
    }
  }
 

  @Override
  public void exceptionOccured(String pName, String description, ParameterException exception) {};
  
  /**
   * Synchronized and reset to NO_SUBSCRIPTION, so repeated calls unregister only once.
   */
  public synchronized void unsubscribe() {
    if (subscriptionToken != NO_SUBSCRIPTION) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("Stopping subscription to JMS ... ");            
      }
      notificationService.unregisterListener(parameterName, subscriptionToken);
      subscriptionToken = NO_SUBSCRIPTION;
    }
  }
  
  /**
   * Applies an accumulating snapshot. With an empty history it adopts the publisher's next number
   * and flushes the buffer. Otherwise it starts at the first accumulated notification and feeds
   * the history through processNotification.
   */
  private class AccumulatingPublisherInfoDeliveryTask implements Runnable {

    private final AccumulatingPublisherInfo publisherInfo;
    
    private AccumulatingPublisherInfoDeliveryTask(AccumulatingPublisherInfo publisherInfo) {
      this.publisherInfo = publisherInfo;
    }

    @Override
    public void run() {
      List<Notification> accumulatedNotifications = publisherInfo.getAccumulatedNotifications();
      synchronized (NotificationListener.this) {
        if (accumulatedNotifications.isEmpty()) {
          nextExpectedNotificationNo = publisherInfo.getNextNotificationNumber();
          publisherId = publisherInfo.getPublisherId();
          processBuffer(getClientListener());
          return;
        } else {
          // The first element is the lowest number because the publisher builds the list from its
          // sorted set.
          nextExpectedNotificationNo = accumulatedNotifications.get(0).getNumber();
          publisherId = accumulatedNotifications.get(0).getPublisherId();
        }
      }
      // The loop runs outside the lock and each processNotification call takes the lock itself, so
      // live notifications may interleave; any number already delivered is then dropped as stale.
      for (Notification notification : accumulatedNotifications) {
        if (LOG.isTraceEnabled()) {
          LOG.trace("Already-sent notification: " + notification.toString());
        }
        processNotification(notification, getClientListener());
      }
    }
    
  }

  /**
   * Applies a plain snapshot: it starts at the publisher's next number and drains the buffer,
   * dropping anything older.
   */
  private class PublisherInfoDeliveryTask implements Runnable {

    private final NotificationPublisherInfo publisherInfo;
    
    private PublisherInfoDeliveryTask(NotificationPublisherInfo publisherInfo) {
      this.publisherInfo = publisherInfo;
    }

    @Override
    public void run() {
      synchronized (NotificationListener.this) {
        nextExpectedNotificationNo = publisherInfo.getNextNotificationNumber();
        publisherId = publisherInfo.getPublisherId();
        processBuffer(getClientListener());
      }
    }
    
  }

}
