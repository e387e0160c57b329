package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Tag Manager's ContainerHolder: the result of a container load, with its Status
 * (ContainerHolderStore keeps it).
 */
public interface ContainerHolder extends Result {
}
