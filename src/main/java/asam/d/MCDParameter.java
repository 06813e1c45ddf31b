/*
 * Declares read access to a parameter's database object, value, unit, radix, decimal places, int
 * type and value range information.
 */
package asam.d;

public interface MCDParameter extends MCDNamedObject {
    MCDDbParameter getDbObject() throws MCDException;

    int getDecimalPlaces() throws MCDException;

    int getRadix() throws MCDException;

    int getType() throws MCDException;

    String getUnit() throws MCDException;

    MCDValue getValue() throws MCDException;

    int getValueRangeInfo() throws MCDException;
}
