// Stand-in, in stubs/: a small replacement for the support library's ContainerHelpers, which
// SimpleArrayMap.java (in src/main/java) builds on; the library's own is not visible outside its
// package.
package android.support.v4.g;

import java.util.Arrays;

/** Empty arrays and the binary search that SimpleArrayMap uses. */
class ContainerHelpers {
   static final int[] EMPTY_INTS = new int[0];
   static final Object[] EMPTY_OBJECTS = new Object[0];

   /** Index of value among the first size entries, or the complement of where it would go. */
   static int binarySearch(int[] array, int size, int value) {
      return Arrays.binarySearch(array, 0, size, value);
   }
}
