/*
 * Declares the server-level entry point. It selects or deselects a project and reports the active
 * one, prepares and unprepares the interface, and locks or unlocks the server. It also reads
 * version, state, type and client limits, and holds system parameters and configuration strings.
 * Event handlers are registered through setEventHandler, which returns a long that
 * releaseEventHandler takes as its id.
 */
package asam.d;

public interface MCDSystem extends MCDNamedObject {
    void deselectProject() throws MCDException;

    MCDProject getActiveProject() throws MCDException;

    MCDVersion getASAMMCDVersion() throws MCDException;

    MCDDbProjectConfiguration getDbProjectConfiguration() throws MCDException;

    MCDDbProjectDescriptions getDbProjectDescriptions() throws MCDException;

    long getInterfaceNumber() throws MCDException;

    int getLockState() throws MCDException;

    long getMaxNoOfClients() throws MCDException;

    int getServerType() throws MCDException;

    int getState() throws MCDException;

    MCDValue getSystemParameter(String name) throws MCDException;

    MCDVersion getVersion() throws MCDException;

    boolean isUnsupportedComParametersAccepted() throws MCDException;

    void lockServer() throws MCDException;

    void prepareInterface() throws MCDException;

    void releaseEventHandler(long eventHandlerId) throws MCDException;

    MCDProject selectProject(MCDDbProjectDescription projectDescription) throws MCDException;

    MCDProject selectProjectByName(String projectDescriptionName) throws MCDException;

    long setEventHandler(MCDEventHandler eventHandler) throws MCDException;

    void unlockServer() throws MCDException;

    void unprepareInterface() throws MCDException;

    /**
     * This setter is paired with the isUnsupportedComParametersAccepted query above, which reads
     * the same flag.
     */
    void unsupportedComParametersAccepted(boolean accepted) throws MCDException;

    /**
     * Configuration is keyed by both an application name and a key; setConfiguration writes a
     * string value under the same pair.
     */
    String getConfiguration(String appName, String key) throws MCDException;

    void setConfiguration(String appName, String key, String value) throws MCDException;
}
