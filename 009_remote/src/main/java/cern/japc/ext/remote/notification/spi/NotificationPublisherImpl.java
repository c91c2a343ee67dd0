/*
 * Turns calls on a dynamic proxy into numbered notifications published over JMS under one
 * parameter name. invoke answers Object and NotificationPublisher methods on this object. Any
 * other call is recorded as a MethodInvocation with its argument type names and stamped with the
 * publisher id and the next number. It then passes through beforeNotificationSent, so subclasses
 * can see it, and is published as an acquired parameter value.
 */
package cern.japc.ext.remote.notification.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterValue;
import cern.japc.ext.remote.notification.Notification;
import cern.japc.ext.remote.notification.NotificationPublisher;
import cern.japc.ext.remote.notification.NotificationPublisherInfo;
import cern.japc.ext.remote.spi.JmsPublishService;
import cern.japc.factory.ObjectParameterValueFactory;
import cern.japc.spi.AcquiredParameterValueImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class NotificationPublisherImpl implements InvocationHandler, NotificationPublisher {
  
  /**
   * Creation time in milliseconds; listeners treat a higher id as a restarted publisher and reset
   * to number 1.
   */
  private final long publisherId = System.currentTimeMillis();

  private final String parameterName;
  private final JmsPublishService jmsPublisher;
  private final AtomicLong number = new AtomicLong(1); // publisher starts numbering with 1
  
  public NotificationPublisherImpl(String parameterName, JmsPublishService jmsPublisher) {
    this.parameterName = parameterName;
    this.jmsPublisher = jmsPublisher;    
  }
  
  public Object invoke(Object prx, Method method, Object[] args) throws Throwable {
    if (method.getDeclaringClass().equals(Object.class)) {
      // Object's methods describe the proxy itself and are not published.
      switch (method.getName()) {
        // Proxy identity is used: equals is true only for the same proxy object, and hashCode
        // agrees with it. toString and the other Object methods run on this handler.
        case "equals": return prx == args[0];
        case "hashCode": return System.identityHashCode(prx);
        default: return method.invoke(this, args);
      }
    }
    if (method.getDeclaringClass().equals(NotificationPublisher.class)) {
      return method.invoke(this, args);
    }
    // getAndIncrement gives each call a distinct number (1, 2, 3 and so on) even under concurrent
    // calls. The call returns null, so published methods yield no result.
    long n = number.getAndIncrement();
    publishNotification(prepareNotification(method, args, n));
    return null;
  }

  public long getPublisherId() {
    return publisherId;
  }

  public NotificationPublisherInfo getPublisherInfo() {
    return new NotificationPublisherInfo(publisherId, getNextNotificationNumber());
  }

  protected Notification beforeNotificationSent(Notification notification) {
    return notification;
  }

  /**
   * One past the last number used; late listeners receive it as their starting point.
   */
  protected long getNextNotificationNumber() {
    return number.get();
  }
  
  private Notification prepareNotification(Method method, Object[] args, long number) {
    String[] argumentTypes = new String[method.getParameterTypes().length];
    for (int i = 0; i < argumentTypes.length; i++) {
      argumentTypes[i] = method.getParameterTypes()[i].getName();
    }
    
    MethodInvocation methodInvocation = new MethodInvocation(method.getDeclaringClass().getName(), method.getName(), argumentTypes, args);
    
    Notification notification = new Notification(publisherId, number, methodInvocation);
    return beforeNotificationSent(notification);
  }
  
  private void publishNotification(Notification notification) {
    ParameterValue pv = ObjectParameterValueFactory.newValue(notification);
    // The timestamp is the current wall-clock time in milliseconds, expressed in nanoseconds.
    AcquiredParameterValue apv = new AcquiredParameterValueImpl(parameterName, pv, TimeUnit.MILLISECONDS.toNanos(Instant.now().toEpochMilli()), null);
    jmsPublisher.publish(parameterName, apv, null);
  }
  
}
