/*
 * Extends a parameter with a settable value, child parameters, parent, trouble code record and an
 * error that can be set and queried.
 */
package asam.d;

public interface MCDResponseParameter extends MCDParameter {
    MCDDbDiagTroubleCode getDbDTC() throws MCDException;

    MCDError getError();

    MCDResponseParameters getParameters() throws MCDException;

    MCDObject getParent() throws MCDException;

    boolean hasError() throws MCDException;

    void setError(MCDError error) throws MCDException;

    void setValue(MCDValue value) throws MCDException;
}
