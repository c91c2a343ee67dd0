package cern.configdb.consman;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.service.EntityService;

/**
 * The Class Entity.
 * Is now deprecated you can use the EntityService instead
 */
public class Entity {

    /**
     * Retrieves the entity name for the given symbolic name.
     * @param symbolicName - entity symbolic name
     * @return String
     * @throws NoSuchDataException
     *             when symbolic name does not exist
     */
    
    @Deprecated
    public static String getEntity(String symbolicName) throws NoSuchDataException {
        // Get service instance
        EntityService service = ServiceLocator.getService(EntityService.class);

        // Get entity
        String entity = service.getEntity(symbolicName);
        // A null from the service becomes NoSuchDataException, so this method never returns null;
        // the message names the symbol that was looked up.
        if (entity == null) {
            throw new NoSuchDataException("getEntity: entity for symbol " + symbolicName + " not found ");
        }
        return entity;
    }
}
