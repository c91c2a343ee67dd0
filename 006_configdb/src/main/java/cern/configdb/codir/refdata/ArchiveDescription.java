package cern.configdb.codir.refdata;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.DirUtil;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.service.ArchiveDescriptionService;

import java.io.Serializable;

/**
 * CODIR ArchiveDescription.
 */
public class ArchiveDescription implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to this class.
     */
    private static final long serialVersionUID = -9162154994035451560L;

    private int archiveId;

    private String name;

    private String description;

    private String plsUser;

    private String accelerator;

    private String createDate;

    private String modifDate;

    private boolean isProtected;

    public void setArchiveID(int archiveID) {
        archiveId = archiveID;

    }

    /**
     * Sets the name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;

    }

    /**
     * Sets the description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;

    }

    /**
     * Sets the pls user.
     *
     * @param plsUser the pls user
     */
    public void setPlsUser(String plsUser) {
        this.plsUser = plsUser;

    }

    public void setAccelerator(String accelerator) {
        this.accelerator = accelerator;

    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;

    }

    public void setModifDate(String modifDate) {
        this.modifDate = modifDate;

    }

    public void setProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }


    /**
     * Gets the archive descriptions for an accelerator.
     * 
     * @param acc Accelerator name.
     * @return Array of ArchiveDescriptions.
     * @throws NoSuchDataException if no descriptions exist for the accelerator
     */
    @Deprecated
    public static ArchiveDescription[] getArchiveDescriptions(String acc) throws NoSuchDataException {
        // Callers never receive an empty array; an accelerator with no archives is reported as
        // NoSuchDataException instead.
        ArchiveDescriptionService archivesService = ServiceLocator.getService(ArchiveDescriptionService.class);
        ArchiveDescription[] result = archivesService.getArchiveDescriptions(acc);
        if(result.length == 0) {
            throw new NoSuchDataException("No archive descriptions found for " + acc);
        }
        return result;
    }

    /**
     * Gets the archive description corresponding to an identifier.
     * 
     * @param id Identifier.
     * @return ArchiveDescription.
     * @throws NoSuchDataException if there is no description for the id
     */
    @Deprecated
    public static ArchiveDescription getArchiveDescription(int id) throws NoSuchDataException {
        // A null from the service is turned into NoSuchDataException, so this method never returns
        // null.
        ArchiveDescription ad = ServiceLocator.getService(ArchiveDescriptionService.class).getArchiveDescription(id);
        if(ad == null) {
            throw new NoSuchDataException("No archive description found for ID=" + id);
        }
        return ad;
    }


    /**
     * Creates an archive without a name.
     * 
     * @param acc name of the accelerator.
     * @param pls name of the pls user.
     * @param descr description for the archive.
     * @param prot should be true for protected archives.
     * @return Archive ID.
     */
    @Deprecated
    public static int createArchive(String acc, String pls, String descr, boolean prot) {
        // The name is passed as null. The service decides how an unnamed archive is stored.
        return createArchive(acc, pls, null, descr, prot);
    }

    /**
     * Creates an archive.
     * 
     * @param acc Name of the accelerator.
     * @param pls Name of the pls user.
     * @param name For the archive.
     * @param descr Description for the archive.
     * @param prot Should be true for protected archives.
     * @return Archive ID.
     */
    @Deprecated
    public static int createArchive(String acc, String pls, String name, String descr, boolean prot) {
        return ServiceLocator.getService(ArchiveDescriptionService.class).createArchive(acc, pls, name, descr, prot);
    }

    /**
     * Deletes the archive.
     * 
     * @param id Archive ID.
     */
    @Deprecated
    public static void deleteArchive(int id) {
        ServiceLocator.getService(ArchiveDescriptionService.class).deleteArchive(id);
    }

    /**
     * Updates a name of this archive.
     * 
     * @param name New value.
     */
    @Deprecated
    public void updateName(String name) {
        // The field is set before the database call, so if updateRecord throws, this object still
        // holds the new name.
        this.name = name;
        updateRecord();
    }

    /**
     * Updates a description of this archive.
     * 
     * @param d Archive description.
     */
    @Deprecated
    public void updateDescription(String d) {
        // Same order as updateName: the local value changes even when the write fails.
        description = d;
        updateRecord();
    }

    /**
     * Updates a protected flag of this archive.
     * 
     * @param f Archive protected flag.
     */
    @Deprecated
    public void updateProtection(boolean f) {
        // Same order as updateName: the local flag changes even when the write fails.
        isProtected = f;
        updateRecord();
    }

    /**
     * Updates this archive description object in the database.
     */
    @Deprecated
    void updateRecord() {
        // Sends name, description and protection together, keyed by archiveId. Every update method
        // therefore rewrites all three from the current fields. Dates, PLS user and accelerator
        // are not sent, so createDate and modifDate here are not refreshed.
        ServiceLocator.getService(ArchiveDescriptionService.class).updateArchiveDescription(name, description,
                isProtected, archiveId);
    }

    /**
     * Resets this archive.
     * 
     * @param user PLS user name.
     * @param descr New description.
     */
    @Deprecated
    public void resetArchive(String user, String descr) {
        // None of this object's fields are changed. plsUser and description keep their old values
        // until the archive is read again.
        ServiceLocator.getService(ArchiveDescriptionService.class).resetArchiveDescription(user, descr, archiveId);
    }

    /**
     * Deletes archive data for a setting group.
     * 
     * @param sett Setting group.
     */
    @Deprecated
    public void deleteArchiveData(int sett) {
        // Only the setting group is passed. This archive's ID is not part of the call.
        ServiceLocator.getService(ArchiveDescriptionService.class).deleteArchiveData(sett);
    }

    /**
     * Gets info about this archive in a writable form, including its
     * description (with multiline breaks).
     * 
     * @return Info.
     */
    public String getInfo() {
        // The description is first broken into lines at the top. It is repeated unbroken as the
        // last entry.
        StringBuffer sb = new StringBuffer(DirUtil.breakString(description));
        // Labels are padded to 16 characters so the "=" signs line up. Null fields are appended as
        // "null" by StringBuffer.
        sb.append("\n").append(DirUtil.rightPad("ARCHIVE ID", 16)).append(" = ").append(archiveId);
        sb.append("\n").append(DirUtil.rightPad("PLSUSER", 16)).append(" = ").append(plsUser);
        sb.append("\n").append(DirUtil.rightPad("ACCELERATOR", 16)).append(" = ").append(accelerator);
        sb.append("\n").append(DirUtil.rightPad("PROTECTED", 16)).append(" = ").append(isProtected);
        sb.append("\n").append(DirUtil.rightPad("CREATEDATE", 16)).append(" = ").append(createDate);
        sb.append("\n").append(DirUtil.rightPad("MODIFDATE", 16)).append(" = ").append(modifDate);
        sb.append("\n").append(DirUtil.rightPad("NAME", 16)).append(" = ").append(name);
        sb.append("\n").append(DirUtil.rightPad("DESCRIPTION", 16)).append(" = ").append(description);
        return sb.toString();
    }

    /**
     * Gets the archive ID for the ArchiveDescription.
     * 
     * @return Archive ID.
     */
    public int getArchiveID() {
        return archiveId;
    }

    /**
     * Gets the name for the ArchiveDescription.
     * 
     * @return String name.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the description for the ArchiveDescription.
     * 
     * @return String description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the PLS user for the ArchiveDescription.
     * 
     * @return String plsUser.
     */
    public String getPlsUser() {
        return plsUser;
    }

    /**
     * Gets the name accelerator for the ArchiveDescription.
     * 
     * @return String accelerator.
     */
    public String getAcceleratorName() {
        return accelerator;
    }

    /**
     * Gets the create date of the ArchiveDescription.
     * 
     * @return String create date.
     */
    public String getCreateDate() {
        return createDate;
    }

    /**
     * Gets the modification date of the ArchiveDescription.
     * 
     * @return String modification date.
     */
    public String getModifDate() {
        return modifDate;
    }


    /**
     * Gets the "isProtected" field of the ArchiveDescription.
     * 
     * @return boolean isProtected.
     */
    public boolean isProtected() {
        return isProtected;
    }

    /**
     * Gets an array of device property names, for the devices and properties
     * in an archive.
     * 
     * @return Dev/prop names.
     */
    @Deprecated
    public String[] getDevicePropertyNames() {
        // The query is keyed only by this object's archiveId.
        return ServiceLocator.getService(ArchiveDescriptionService.class).getDevicePropertyNames(archiveId);
    }

}
