/*
 * Adds a default result buffer size and a runtime transmission mode setter to diag services.
 */
package asam.d;

public interface MCDService extends MCDDiagService {
    int getDefaultResultBufferSize() throws MCDException;

    void setRuntimeTransmissionMode(int transmissionMode) throws MCDException;
}
