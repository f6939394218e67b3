// Stand-in, in stubs/: a small replacement for an internal of the obfuscated support library that
// e.java (in src/main/java) builds on; the original cannot be had from a registry.
package android.support.v4.a;

import android.view.View;

/** A frame-driven animator: e.a implements it. */
interface g {
   void a(View target);

   void a(b listener);

   void a(d updateListener);

   void a(long duration);

   /** Starts. */
   void a();

   /** Cancels. */
   void b();

   /** The animated fraction, from 0 to 1. */
   float c();
}
