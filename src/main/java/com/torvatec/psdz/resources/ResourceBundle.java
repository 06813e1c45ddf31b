/*
 * Combines several resources into one: acquiring the bundle acquires each member in turn, and
 * releasing it releases the same members. Every acquire stores a snapshot of the members in a FIFO
 * queue, and each release takes the oldest snapshot, so membership changes between the two calls
 * don't alter what gets released. The bundle counts as acquirable only when every member is, and
 * its simulation is a new bundle of the members' simulations.
 */
package com.torvatec.psdz.resources;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.log4j.Logger;

@NotThreadSafe
public class ResourceBundle extends Resource implements Resource.SimulationProvider {
    /**
     * Holds one snapshot per acquire that has not been released, oldest first.
     */
    private static class AcquiredResources {
        public String toString() {
            return "AcquiredResources [mAquiredResources=" + this.mAquiredResources + "]";
        }
        
        private final Queue<Collection<Resource>> mAquiredResources;
        
        private AcquiredResources() {
            super();
            this.mAquiredResources = new ConcurrentLinkedQueue<Collection<Resource>>();
        }
        
        /**
         * Releases the snapshot from the oldest outstanding acquire, not the newest. A release
         * with nothing queued only logs a warning.
         */
        public void popAndRelease() {
            final Collection<Resource> resources = this.mAquiredResources.poll();
            if (resources != null) {
                for (final Resource resource : resources) {
                    resource.release();
                }
            }
            else {
                ResourceBundle.sLogger.warn("release() called without aquire()");
            }
        }
        
        public void push(final Collection<Resource> pResources) {
            this.mAquiredResources.add(pResources);
        }
    }
    
    private static final Logger sLogger;
    private final AcquiredResources mAquiredResources;
    private final Set<Resource> mResources;
    
    static {
        sLogger = LoggerFactory.create();
    }
    
    public ResourceBundle(final String pDescription) {
        super(pDescription);
        // A copy-on-write set ignores duplicate members and iterates over a snapshot, so a clear
        // during a BusResourceBuilder rebuild cannot break an acquire already looping.
        this.mResources = new CopyOnWriteArraySet<Resource>();
        this.mAquiredResources = new AcquiredResources();
    }
    
    public void add(final Resource pResource) {
        this.mResources.add(pResource);
    }
    
    public void addAll(final Collection<Resource> pResources) {
        this.mResources.addAll(pResources);
    }
    
    public void clear() {
        this.mResources.clear();
    }
    
    public boolean contains(final Resource pResource) {
        return this.mResources.contains(pResource);
    }
    
    public Resource createSimulation() {
        // The bundle is built from the map's values, so each member contributes whatever
        // simulation the inherited mapping yields for it.
        final Map<Resource, Resource> simulations = this.mapResourcesToSimulations(this.mResources);
        final ResourceBundle result = new ResourceBundle("simulation of " + this);
        final Iterator<Resource> iterator = simulations.values().iterator();
        while (iterator.hasNext()) {
            final Resource simulation = iterator.next();
            result.add(simulation);
        }
        return result;
    }
    
    protected void innerAcquire(final Task pTask) {
        // Copies the members so the exact set acquired is the set later released, even after add,
        // remove or clear.
        final List<Resource> currentResources = new ArrayList<Resource>(this.mResources);
        for (final Resource inner : currentResources) {
            inner.acquire(pTask);
        }
        this.mAquiredResources.push(currentResources);
    }
    
    /**
     * An empty bundle is always acquirable, since the loop finds no member to refuse.
     */
    public boolean isAcquireable(final Task pTask) {
        for (final Resource inner : this.mResources) {
            if (!inner.isAcquireable(pTask)) {
                return false;
            }
        }
        return true;
    }
    
    public void release() {
        this.mAquiredResources.popAndRelease();
    }
    
    public void remove(final Resource pResource) {
        this.mResources.remove(pResource);
    }
    
    public String toString() {
        return "ResourceBundle [mAquiredResources=" + this.mAquiredResources + ", mResources=" + this.mResources + "]";
    }
}
