// Plain stand-in for the device SDK's enumerations: the stream kinds of a recorder channel.
package com.symetia.common;

public class STEnumType {
    /** Main stream (full picture) or sub stream (small picture for grids). */
    public enum STStreamType {
        MAIN,
        SUB
    }
}
