/*
 * A reply carrying one VersionInfo in version, null until set.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.VersionInfo;

public class VersionModule extends BaseModule {

    private VersionInfo version;

    public VersionInfo getVersion() {
        return version;
    }
}
