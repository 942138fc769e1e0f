/*
 * Picks the fragment addFragment shows: SETTING for settings, TAKEPIC otherwise.
 */
package com.melbetra.forest.register.entity

enum class DriverType{SETTING,TAKEPIC}
