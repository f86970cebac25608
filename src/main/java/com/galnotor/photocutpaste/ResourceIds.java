/*
 * Holds two public int arrays of fixed values: two in attrIds and one in layoutIds.
 */
package com.galnotor.photocutpaste;

public final class ResourceIds {
    public static final int[] attrIds= {2130903162,2130903247};
    public static final int[] layoutIds= {2130903924};

}
