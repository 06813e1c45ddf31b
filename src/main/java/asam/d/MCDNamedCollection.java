/*
 * Collection whose members can be listed by name and tested by short name.
 */
package asam.d;

public
interface MCDNamedCollection extends MCDCollection
{
    public abstract String[]
    getNames() throws MCDException;


    public abstract boolean
    containsShortName (String shortName) throws MCDException;
}
