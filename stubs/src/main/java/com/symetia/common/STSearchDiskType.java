// Plain stand-in for the device SDK's storages a recording is searched on: the recorder's disk.
package com.symetia.common;

public enum STSearchDiskType {
    DISK
}
