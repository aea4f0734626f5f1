/*
 * Immutable event that carries a permission name, which is read back through getPermission.
 */
package com.lorronia.texttranslator.advance;

public class PermissionGrantedEvent {
    private final String mPermission;


    public PermissionGrantedEvent(String permission) {
        super();

        mPermission = permission;

    }

    public String getPermission() {
        return mPermission;
    }
}
