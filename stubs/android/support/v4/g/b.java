// Stand-in, in stubs/: a small replacement for an internal of the obfuscated support library that
// h.java (in src/main/java) builds on; the original cannot be had from a registry.
package android.support.v4.g;

import java.util.Arrays;

/** Empty arrays and the binary search that h uses. */
class b {
   static final int[] a = new int[0];
   static final Object[] c = new Object[0];

   /** Index of value among the first size entries, or the complement of where it would go. */
   static int a(int[] array, int size, int value) {
      return Arrays.binarySearch(array, 0, size, value);
   }
}
