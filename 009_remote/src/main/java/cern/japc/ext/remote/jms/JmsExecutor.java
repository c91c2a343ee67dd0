/*
 * A single shared executor for JMS tasks that caps the number of tasks in flight with a fair
 * semaphore. execute blocks the caller until a permit is free. It then hands a wrapping task to a
 * thread pool with no queue and an unbounded maximum size, so each accepted task gets a thread at
 * once. The wrapper returns the permit when the task ends. Rejected tasks return their permit and
 * are counted. An MBean registered at construction exposes pool and semaphore figures.
 */
package cern.japc.ext.remote.jms;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.japc.spi.jmx.MBean;
import cern.japc.spi.jmx.MBeanRegistry;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsExecutor implements Executor {

   private static final Logger LOG = LoggerFactory.getLogger(JmsExecutor.class);

   public static final String SYSPROP_JAPC_JMS_MAXTHREADS = "japc.jms.maxthreads";

   private static final int MAX_THREADS_DEFAULT = 5;

   /** Maximum number of tasks running or submitted at the same time */
   private static final int MAX_THREADS = Integer.getInteger(SYSPROP_JAPC_JMS_MAXTHREADS,
         MAX_THREADS_DEFAULT);

   /**
    * Must stay below MAX_THREADS: static fields initialise in order, and the constructor reads
    * MAX_THREADS, which would still be 0 if this line came first.
    */
   private static final JmsExecutor jmsExecutor = new JmsExecutor();

   public static JmsExecutor get() {
      return jmsExecutor;
   }

   private final ThreadPoolExecutor executor;

   private final Semaphore semaphore;

   private final AtomicLong rejectedTaskNumber;

   private JmsExecutor() {
      rejectedTaskNumber = new AtomicLong(0);
      // A SynchronousQueue holds nothing, so each task either finds an idle thread or starts a new
      // one; threads above the single core thread end after 5 idle minutes.
      executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 5, TimeUnit.MINUTES,
            new SynchronousQueue<Runnable>(), new DefaultThreadFactory("JAPC-JMS-thread-", true));
      // Fair, so blocked submitters get permits in arrival order.
      semaphore = new Semaphore(MAX_THREADS, true);
      initJmx();
   }

   @Override
   public void execute(final Runnable command) {

      try {
         // Blocks the submitting thread while MAX_THREADS tasks are running or handed over.
         semaphore.acquire();
      } catch (InterruptedException ie) {
         LOG.error("Wait for JMS publication interrupted", ie);
         // Restores the interrupt status for the caller; the command is dropped without running.
         Thread.currentThread().interrupt();
         return;
      }

      try {
         executor.execute(new Runnable() {

            @Override
            public void run() {
               try {
                  command.run();
               } finally {
                  // In finally so a task that throws still returns its permit; otherwise permits
                  // would run out and every later execute would block.
                  semaphore.release();
               }
            }

         });
      } catch (RejectedExecutionException e) {
         // The permit was taken for a task that will never run, so it is returned here.
         semaphore.release();
         rejectedTaskNumber.incrementAndGet();
         LOG.error("Unexpected JMS task rejection", e);
      }
   }

   long getRejectedTaskNumber() {
      return rejectedTaskNumber.get();
   }

   // Mbean
   public interface JmxMBean {
      int getCurrentBufferSize();

      int getMaxThreadPoolSize();

      int getCurrentThreadPoolSize();

      int getActiveThreadNumber();

      long getExecutedTaskNumber();

      long getRejectedTaskNumber();

      int getTicketNumber();

      int getWaitingSubmittersNumber();
   }

   private void initJmx() {

      MBeanRegistry.get().registerMBean(
            "cern.japc:type=" + "ext.remote" + ",tier=" + "server" + ",name=" + "jmsExecutor",
            new Jmx(), LOG);
   }

   private class Jmx implements JmxMBean, MBean {

      public String getDescription() {
         return "JAPC/JMS Executor JMX interface";
      }

      public int getCurrentBufferSize() {
         // A SynchronousQueue always reports size 0, so this reads 0.
         return JmsExecutor.this.executor.getQueue().size();
      }

      public int getMaxThreadPoolSize() {
         return JmsExecutor.this.executor.getMaximumPoolSize();
      }

      public int getCurrentThreadPoolSize() {
         return JmsExecutor.this.executor.getPoolSize();
      }

      public int getActiveThreadNumber() {
         return JmsExecutor.this.executor.getActiveCount();
      }

      public long getExecutedTaskNumber() {
         return JmsExecutor.this.executor.getCompletedTaskCount();
      }

      public long getRejectedTaskNumber() {
         return JmsExecutor.this.rejectedTaskNumber.get();
      }

      public int getTicketNumber() {
         // The number of free permits, that is MAX_THREADS minus the tasks currently in flight.
         return JmsExecutor.this.semaphore.availablePermits();
      }

      public int getWaitingSubmittersNumber() {
         return JmsExecutor.this.semaphore.getQueueLength();
      }
   };
}
