package com.torvatec.psdz.tasks.base.resource;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.Task;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.log4j.Logger;

/**
 * A resource that becomes acquireable once all of its senders have been
 * released.
 *
 */
@NotThreadSafe
public class ReceiverResource extends Resource
      implements Resource.SimulationProvider {

   /**
    * Each sender releases its receiver exactly once, however often release() is called on it.
    */
   private static class SenderResource extends Resource
         implements Resource.DependentSimulationProvider {
      private final ReceiverResource receiver;
      private boolean released = false;

      /**
       * Create a SenderResource associated to the given ReceiverResource. Must
       * only be called from within ReceiverResource.createSender().
       *
       * @param receiver The ReceiverResource from which this SenderResource was
       *           created.
       */
      public SenderResource(ReceiverResource receiver) {
         super("sender to " + receiver);
         this.receiver = receiver;
      }

      @Override
      public Resource createSimulation(Resource simulatedDependent) {
         Precondition.check(simulatedDependent instanceof ReceiverResource,
               "simulation must be a receiver");
         // A simulated sender has to be created from the simulated receiver so that the receiver's
         // counting matches.
         return ((ReceiverResource)simulatedDependent).createSender();
      }

      @Override
      public Resource getOriginalDependent() {
         return this.receiver;
      }

      @Override
      protected void innerAcquire(final Task pTask) {
         // Do nothing
      }

      @Override
      public boolean isAcquireable(final Task pTask) {
         // a sender never blocks
         return true;
      }

      @Override
      public void release() {
         // The flag makes repeated releases harmless, so the receiver is decremented only once per
         // sender.
         if (!this.released) {
            this.receiver.receive();
            this.released = true;
         }
      }

   }

   private static final Logger sLogger = LoggerFactory.create();

   /**
    * Rises with each createSender and falls when each sender is released; the receiver unblocks at
    * zero.
    */
   private int countOfExpectedSenders;

   public ReceiverResource(String pDescription) {
      super(pDescription);
      this.countOfExpectedSenders = 0;
   }

   /**
    * Create a SenderResource associated to this ReceiverResource. It will
    * signal this ReceiverResource that it can release its expected count by one
    * when {@link Resource#release()} is called on it.
    *
    * @return The new SenderResource.
    */
   public Resource createSender() {
      this.countOfExpectedSenders++;
      return new SenderResource(this);
   }

   @Override
   public Resource createSimulation() {
      // Starts with no expected senders; simulated senders raise the count as they are recreated.
      return new ReceiverResource("simulation of " + this);
   }

   @Override
   protected void innerAcquire(final Task pTask) {
      // do nothing
   }

   /**
    * Acquireable before any sender exists, and again after all created senders are released.
    */
   @Override
   public boolean isAcquireable(final Task pTask) {
      // the Receiver might wait, but will completely ignore the given Task
      return this.countOfExpectedSenders == 0;
   }

   private void receive() {
      this.countOfExpectedSenders--;
      // Passing null works because the check ignores the task.
      if (this.isAcquireable(null)) {
         sLogger.debug(this + ": all signals received");
      } else {
         sLogger.trace(
               this + " received signal, " + this.countOfExpectedSenders
                     + " remaining");
      }
   }

   /**
    * Releasing does nothing, so acquire and release do not change the count.
    */
   @Override
   public void release() {
      // do nothing
   }

}
