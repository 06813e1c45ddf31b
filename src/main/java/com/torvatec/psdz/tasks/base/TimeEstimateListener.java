/*
 * Callback pair: a start notice, then updates carrying a long estimate.
 */
package com.torvatec.psdz.tasks.base;

public interface TimeEstimateListener {
    
    public void onStart();
    
    public void onUpdate(long pEsimate);

}
