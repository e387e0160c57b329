/*
 * Adds no members; implementers get only what EventListener declares.
 */
package com.talvotra.flo.analysis;

public interface CombinedDrivingListener extends EventListener {

}
