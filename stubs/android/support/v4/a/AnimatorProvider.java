// Stand-in, in stubs/: a small replacement for the support library's AnimatorProvider, which
// GingerbreadAnimatorCompatProvider.java (in src/main/java) implements; the library's own is not
// visible outside its package.
package android.support.v4.a;

import android.support.v4.animation.ValueAnimatorCompat;

/** Provider of animators. */
interface AnimatorProvider {
   ValueAnimatorCompat emptyValueAnimator();
}
