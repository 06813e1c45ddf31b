/*
 * Holds seven int server-type codes, 0xa01 through 0xa07 with none missing, declared out of
 * numeric order.
 */
package asam.d;

public abstract class MCDServerType {
    public static final int eC = 0xa06;
    public static final int eCD = 0xa04;
    public static final int eD = 0xa07;
    public static final int eM = 0xa05;
    public static final int eMC = 0xa02;
    public static final int eMCD = 0xa01;
    public static final int eMD = 0xa03;
}
