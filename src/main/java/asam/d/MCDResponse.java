/*
 * Declares a response's access to its database object, parent, raw message, parameters, int state
 * and access key. It also carries a settable error, whose getter alone declares no MCDException.
 */
package asam.d;

public interface MCDResponse extends MCDNamedObject {
    MCDAccessKey getAccessKeyOfLocation() throws MCDException;

    MCDDbResponse getDbObject() throws MCDException;

    MCDError getError();

    MCDObject getParent() throws MCDException;

    MCDValue getResponseMessage() throws MCDException;

    MCDResponseParameters getResponseParameters() throws MCDException;

    int getState() throws MCDException;

    boolean hasError() throws MCDException;

    void setError(MCDError error) throws MCDException;
}
