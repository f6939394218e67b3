/*
 * Supplies value animators that work without the platform animation classes, timing themselves by
 * posting a runnable to a target view. emptyValueAnimator hands out a fresh animator; the caller
 * sets a target view and optionally a duration, adds listeners, then calls start. At start and on
 * each tick 16 ms apart, the animator reads the view's drawing time and reports the fraction to
 * update listeners. Once the fraction reaches 1, it reports the end to the other listeners.
 * setTarget must come before start, because start and every tick read the target.
 */
package android.support.v4.a;

import android.support.v4.animation.AnimatorListenerCompat;
import android.support.v4.animation.AnimatorUpdateListenerCompat;
import android.support.v4.animation.ValueAnimatorCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class GingerbreadAnimatorCompatProvider implements AnimatorProvider {
   GingerbreadAnimatorCompatProvider() {
   }

   public ValueAnimatorCompat emptyValueAnimator() {
      return new GingerbreadFloatValueAnimator();
   }

   /**
    * Frame-driven animator that reports a fraction from 0 to 1 to update listeners, stepping every
    * 16 ms on the target view.
    */
   private static class GingerbreadFloatValueAnimator implements ValueAnimatorCompat {
      View target;
      /**
       * Drawing time in ms taken when start ran; each tick measures elapsed time from here.
       */
      private long startTime;
      List<AnimatorListenerCompat> listeners = new ArrayList<>();
      List<AnimatorUpdateListenerCompat> updateListeners = new ArrayList<>();
      /**
       * In ms, measured against the view's drawing time, not wall-clock time.
       */
      private long duration = 200L;
      private float fraction = 0.0F;
      /**
       * Neither flag is ever cleared, so start runs at most once and cancel reports at most once
       * per animator.
       */
      private boolean started = false;
      private boolean ended = false;
      // Advances the animation fraction every 16 ms until it reaches 1
      private Runnable tick = new Runnable() {
         public void run() {
            // Elapsed drawing time over duration; for example, 100 ms into the default 200 ms
            // gives 0.5.
            float elapsed = (getTime() - startTime) * 1.0F / duration;
            // A target view with no parent ends the animation at once rather than running on.
            if(elapsed > 1.0F || target.getParent() == null) {
               elapsed = 1.0F;
            }

            fraction = elapsed;
            dispatchUpdate();
            if(fraction >= 1.0F) {
               dispatchEnd();
            } else {
               // Reposting on the view runs the next tick on that view's thread about 16 ms later,
               // so the loop lives only as long as ticks keep posting.
               target.postDelayed(tick, 16L);
            }

         }
      };

      public GingerbreadFloatValueAnimator() {
      }

      private void dispatchUpdate() {
         // Listeners are called in reverse order of registration.
         for(int index = this.updateListeners.size() - 1; index >= 0; --index) {
            this.updateListeners.get(index).onAnimationUpdate(this);
         }

      }

      private long getTime() {
         return this.target.getDrawingTime();
      }

      /**
       * Same reverse order as the update listeners; dispatchEnd and dispatchCancel iterate the
       * same way.
       */
      private void dispatchStart() {
         for(int index = this.listeners.size() - 1; index >= 0; --index) {
            this.listeners.get(index).onAnimationStart(this);
         }

      }

      /**
       * Called both by the tick when the fraction reaches 1 and by cancel.
       */
      private void dispatchEnd() {
         for(int index = this.listeners.size() - 1; index >= 0; --index) {
            this.listeners.get(index).onAnimationEnd(this);
         }

      }

      private void dispatchCancel() {
         for(int index = this.listeners.size() - 1; index >= 0; --index) {
            this.listeners.get(index).onAnimationCancel(this);
         }

      }

      public void start() {
         // Starting twice has no effect; the clock begins at the view's current drawing time.
         if(!this.started) {
            this.started = true;
            this.dispatchStart();
            this.fraction = 0.0F;
            this.startTime = this.getTime();
            this.target.postDelayed(this.tick, 16L);
         }

      }

      public void setDuration(long duration) {
         // Duration changes are ignored once started.
         if(!this.started) {
            this.duration = duration;
         }

      }

      public void addListener(AnimatorListenerCompat listener) {
         this.listeners.add(listener);
      }

      public void addUpdateListener(AnimatorUpdateListenerCompat updateListener) {
         this.updateListeners.add(updateListener);
      }

      public void setTarget(View view) {
         this.target = view;
      }

      public void cancel() {
         if(!this.ended) {
            this.ended = true;
            // Cancel is reported only for a started animation, but end is reported either way, and
            // only on the first call.
            if(this.started) {
               this.dispatchCancel();
            }

            this.dispatchEnd();
         }

      }

      /**
       * The last value handed to update listeners; 0 before the first tick.
       */
      public float getAnimatedFraction() {
         return this.fraction;
      }
   }
}
