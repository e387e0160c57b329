/*
 * Holds one ContainerHolder in a static field shared across the process; getContainerHolder
 * returns null until setContainerHolder runs, and each later set replaces the earlier holder.
 */
package com.talvotra.flo.tagmanager;

import com.google.android.gms.tagmanager.ContainerHolder;

public class ContainerHolderStore {
    
    private static ContainerHolder containerHolder;

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder containerHolder) {
        ContainerHolderStore.containerHolder = containerHolder;
    }
}
