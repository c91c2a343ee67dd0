package cern.japc.ext.cmwrda;

import cern.japc.ParameterDescriptor;
import cern.japc.ValueDescriptor;
import cern.japc.factory.FactoryConfigurationError;
import cern.japc.spi.provider.DefaultDescriptorProvider;
import cern.japc.spi.provider.DescriptorProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SlequipDescriptorProvider extends DefaultDescriptorProvider
{
   /**
    * Name of the system property that holds the provider implementation class to instantiate.
    */
   public final static String VALUE_DESCRIPTOR_CATALOG_ID = "cern.spsea.mw.japc.DescriptorProvider";

   /**
    * Set once by the first get(...) call. Later calls return this same instance even when they
    * pass a different class name.
    */
   protected static DescriptorProvider singleton; 

   /**
    * One descriptor shared by every parameter, marked readable, monitorable and writable in the
    * static block below.
    */
   private static final SlequipParameterDescriptor SLEQUIP_PAR_DESC = new SlequipParameterDescriptor();

   // Logger
   private final static Logger log = LoggerFactory.getLogger(SlequipDescriptorProvider.class);

   static {
      SLEQUIP_PAR_DESC.setReadable(true);
      SLEQUIP_PAR_DESC.setMonitorable(true);
      SLEQUIP_PAR_DESC.setWritable(true);
   }

   /**
    * Get instance of DescriptorProvider. When the implementation of the
    * DescriptorProvider does not yet exist, the implementation is created. The
    * implementation of DescriptorProvider interface is instantiated with name
    * taken from system property {@link #VALUE_DESCRIPTOR_CATALOG_ID}.
    * 
    * @exception FactoryConfigurationError if the implementation cannot be
    *               instantiated for any reason.
    */
   public static synchronized DescriptorProvider get() {

      String klas = System.getProperty(VALUE_DESCRIPTOR_CATALOG_ID);
      if (klas != null) {
         return get(klas);
      }

      // When the property is unset this throws, even if get(String) already created the singleton.
      throw new FactoryConfigurationError("no DescriptorProvider specified, please use system property " + 
            VALUE_DESCRIPTOR_CATALOG_ID + " or constant DescriptorProvider.VALUE_DESCRIPTOR_CATALOG");
   }

   /**
    * Get instance of DescriptorProvider. When the implementation of the
    * DescriptorProvider does not yet exist, the implementation is created.
    * 
    * @param className name of the class that implements DescriptorProvider
    *           interface to be instantiated
    * @exception FactoryConfigurationError if the implementation cannot be
    *               instantiated for any reason.
    */
   public static synchronized DescriptorProvider get(final String className) {
      if (singleton == null) {
         singleton = createSingleton(className);
      }
      return singleton;
   }

   /**
    * This implementation always return a SlequipParameterDescriptor. The SL-Equipment
    * itself checks for parameter existence. 
    */
   public ParameterDescriptor findParameterDescriptor(String canonicalName) {
      // Never returns null and ignores the name. Checking whether the parameter exists is left to
      // the equipment.
      return SLEQUIP_PAR_DESC;
   }

   /**
    * Find value descriptor by type id.
    * @param name value type id (name)
    * @return value descriptor with given type id, <tt>null</tt> when value descriptor
    *         with given name is not registered.
    */
   public abstract ValueDescriptor findValueDescriptor(String name);

   private static DescriptorProvider createSingleton(String klas) 
   {
      Class<?> clazz = null;
      Object ret = null;

      try {
         clazz = Class.forName(klas);
      } catch (ClassNotFoundException e) {
         String errMsg = "cannot find class " + klas;
         log.error(errMsg, e);
         throw new FactoryConfigurationError(errMsg, e);
      }
      try {
         // Requires an accessible no-argument constructor. The two failure cases produce the same
         // message.
         ret = clazz.newInstance();
      } catch (InstantiationException e) {
         String errMsg = "unable to create instance of " + klas;
         log.error(errMsg, e);
         throw new FactoryConfigurationError(errMsg, e);
      } catch (IllegalAccessException e) {
         String errMsg = "unable to create instance of " + klas;
         log.error(errMsg, e);
         throw new FactoryConfigurationError(errMsg, e);
      }
      // A class that loads and instantiates but does not implement DescriptorProvider is rejected
      // at this point.
      if (ret != null && ret instanceof DescriptorProvider) {
         return (DescriptorProvider) ret;
      }
      throw new FactoryConfigurationError(klas +
            " should be instanceof " + DescriptorProvider.class.getName());
   }

}
