/*
 * Carries five mutable string settings, all non-null at construction; it is Serializable for Java
 * serialization, and toString prints every field by name.
 */
package com.melbetra.forest.register.entity

import java.io.Serializable

class SettingParaEntity(var mFleetTree: String, var mDriverName: String, var mCarLicense: String,
                        var mCertificate: String,var mResolution:String) : Serializable {
    override fun toString(): String {
        return "SettingParaEntity(mFleetTree='$mFleetTree', mDriverName='$mDriverName', mCarLicense='$mCarLicense', mCertificate='$mCertificate', mResolution='$mResolution')"
    }
}
