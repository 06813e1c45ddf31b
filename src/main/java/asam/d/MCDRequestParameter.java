/*
 * Extends a parameter with writing, through checked and unchecked setters, creating values, adding
 * child parameters by count and reading its length key.
 */
package asam.d;

public interface MCDRequestParameter extends MCDParameter {
    void addParameters(long count) throws MCDException;

    MCDValue createValue() throws MCDException;

    MCDRequestParameter getLengthKey() throws MCDException;

    MCDRequestParameters getParameters() throws MCDException;

    boolean isVariableLength() throws MCDException;

    void setValue(MCDValue value) throws MCDException;

    void setValueUnchecked(MCDValue value) throws MCDException;
}
