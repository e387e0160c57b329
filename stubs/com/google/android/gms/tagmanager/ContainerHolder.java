package com.google.android.gms.tagmanager;

/**
 * Stand-in for Tag Manager's ContainerHolder: only held as a type (ContainerHolderStore).
 */
public interface ContainerHolder {
}
