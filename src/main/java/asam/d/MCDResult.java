/*
 * Declares a result's responses, result state, service short name, int type and an error that can
 * be set and queried.
 */
package asam.d;

public interface MCDResult extends MCDObject {
    MCDError getError();

    MCDResponses getResponses() throws MCDException;

    MCDResultState getResultState() throws MCDException;

    String getServiceShortName() throws MCDException;

    int getType() throws MCDException;

    boolean hasError() throws MCDException;

    void setError(MCDError error) throws MCDException;
}
