/*
 * Two regions, so a when over this enum must cover US and UK.
 */
package com.dranotix.authenticationsdk

/**
 * The market whose backend the SDK uses.
 */
enum class TMXDeploymentRegion {
    US,
    UK
}
