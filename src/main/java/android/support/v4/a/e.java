package android.support.v4.a;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class e implements c {
   e() {
   }

   public g a() {
      return new e.a();
   }

   /**
    * Frame-driven animator that reports a fraction from 0 to 1 to update listeners, stepping every
    * 16 ms on the target view.
    */
   private static class a implements g {
      View c;
      private long d;
      List<b> a_4 = new ArrayList<>();
      List<d> b = new ArrayList<>();
      private long e_3 = 200L;
      private float f = 0.0F;
      private boolean g = false;
      private boolean h = false;
      // Advances the animation fraction every 16 ms until it reaches 1
      private Runnable i = new Runnable() {
         public void run() {
            // Elapsed drawing time over duration; for example, 100 ms into the default 200 ms
            // gives 0.5.
            float fraction = (a.this.e() - a.this.d) * 1.0F / a.this.e_3;
            // A target view with no parent ends the animation at once rather than running on.
            if(fraction > 1.0F || a.this.c.getParent() == null) {
               fraction = 1.0F;
            }

            a.this.f = fraction;
            a.this.d();
            if(a.this.f >= 1.0F) {
               a.this.g();
            } else {
               a.this.c.postDelayed(a.this.i, 16L);
            }

         }
      };

      public a() {
      }

      private void d() {
         // Listeners are called in reverse order of registration.
         for(int index = this.b.size() - 1; index >= 0; --index) {
            this.b.get(index).onAnimationUpdate(this);
         }

      }

      private long e() {
         return this.c.getDrawingTime();
      }

      private void f() {
         for(int index = this.a_4.size() - 1; index >= 0; --index) {
            this.a_4.get(index).onAnimationStart(this);
         }

      }

      private void g() {
         for(int index = this.a_4.size() - 1; index >= 0; --index) {
            this.a_4.get(index).onAnimationEnd(this);
         }

      }

      private void h() {
         for(int index = this.a_4.size() - 1; index >= 0; --index) {
            this.a_4.get(index).onAnimationCancel(this);
         }

      }

      public void a() {
         // Starting twice has no effect; the clock begins at the view's current drawing time.
         if(!this.g) {
            this.g = true;
            this.f();
            this.f = 0.0F;
            this.d = this.e();
            this.c.postDelayed(this.i, 16L);
         }

      }

      public void a(long duration) {
         // Duration changes are ignored once started.
         if(!this.g) {
            this.e_3 = duration;
         }

      }

      public void a(b listener) {
         this.a_4.add(listener);
      }

      public void a(d updateListener) {
         this.b.add(updateListener);
      }

      public void a(View view) {
         this.c = view;
      }

      public void b() {
         if(!this.h) {
            this.h = true;
            // Cancel is reported only for a started animation, but end is reported either way, and
            // only on the first call.
            if(this.g) {
               this.h();
            }

            this.g();
         }

      }

      public float c() {
         return this.f;
      }
   }
}
