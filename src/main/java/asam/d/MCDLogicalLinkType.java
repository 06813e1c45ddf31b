package asam.d;

/**
Constants identifying the type of a logical link.
 */

public abstract
class MCDLogicalLinkType
{
    /**
     * The client-controlled type is 0x0b02, one above the collection-controlled type (0x0b01),
     * although it is listed first.
     */
    public static final int eLLTYPE_CLIENT_CONTROLLED                = 0x0b02;
    public static final int eLLTYPE_COLLECTION_CONTROLLED            = 0x0b01;
}
