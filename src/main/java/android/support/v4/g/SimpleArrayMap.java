/*
 * Maps keys to values in two parallel arrays kept in ascending hash order, so a lookup
 * binary-searches the hashes and then compares keys with equals along the run of equal hashes. put
 * and removeAt shift entries to keep that order, and they grow or shrink the arrays as needed.
 * allocArrays and freeArrays recycle arrays of 4 and 8 entries through static pools that every
 * instance shares under one lock. Indexes from indexOfKey can be passed to keyAt, valueAt,
 * setValueAt and removeAt, but they hold only until the next put or remove. Equality and hashing
 * follow the java.util.Map rules, so an instance can equal any Map with the same entries.
 */
package android.support.v4.g;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * Array-backed map. Entry i keeps its hash in hashes[i], its key at array[2i] and its value at
 * array[2i+1]; size is the entry count. A null key is stored with hash 0.
 */
public class SimpleArrayMap<K, V> {
   /**
    * Head of the pool of pair arrays for 4 entries; each pooled array links to the next one
    * through slot 0.
    */
   static Object[] baseCache;
   /**
    * Number of arrays in baseCache, capped at 10 by freeArrays.
    */
   static int baseCacheSize;
   /**
    * The same kind of pool for arrays of 8 entries.
    */
   static Object[] twiceBaseCache;
   static int twiceBaseCacheSize;
   /**
    * Kept in ascending order because put inserts where the search reports; only the first size
    * slots are in use, and the length is the capacity in entries.
    */
   int[] hashes;
   /**
    * Always twice the length of hashes.
    */
   Object[] array;
   int size;

   public SimpleArrayMap() {
      // The shared empty arrays let a new map allocate nothing until its first put.
      this.hashes = ContainerHelpers.EMPTY_INTS;
      this.array = ContainerHelpers.EMPTY_OBJECTS;
      this.size = 0;
   }

   public SimpleArrayMap(int capacity) {
      if(capacity == 0) {
         this.hashes = ContainerHelpers.EMPTY_INTS;
         this.array = ContainerHelpers.EMPTY_OBJECTS;
      } else {
         // A capacity of exactly 4 or 8 may be served from the pools.
         this.allocArrays(capacity);
      }

      this.size = 0;
   }

   // Puts arrays of size 4 or 8 back into the shared caches for reuse
   private static void freeArrays(int[] hashes, Object[] array, int size) {
      // Only arrays of exactly 4 or 8 entries are pooled, at most 10 of each size. In a pooled
      // array, slot 0 links to the previously cached array and slot 1 holds its hash array.
      if(hashes.length == 8) {
         // The pools are static, so one lock covers all instances.
         synchronized(ArrayMap.class) {
            if(twiceBaseCacheSize < 10) {
               array[0] = twiceBaseCache;
               array[1] = hashes;

               // Clears the used key and value slots above index 1, so a pooled array holds no
               // stale references.
               for(int i = (size << 1) - 1; i >= 2; --i) {
                  array[i] = null;
               }

               twiceBaseCache = array;
               ++twiceBaseCacheSize;
            }
         }
      } else if(hashes.length == 4) {
         synchronized(ArrayMap.class) {
            if(baseCacheSize < 10) {
               array[0] = baseCache;
               array[1] = hashes;

               for(int i = (size << 1) - 1; i >= 2; --i) {
                  array[i] = null;
               }

               baseCache = array;
               ++baseCacheSize;
            }
         }
      }
   }

   // Allocates the arrays, taking them from the shared caches when possible
   private void allocArrays(int size) {
      // A pooled array is popped here; its link slots are nulled so the map starts without
      // leftover chain data.
      if(size == 8) {
         synchronized(ArrayMap.class) {
            // An empty pool falls through to a fresh allocation below.
            if(twiceBaseCache != null) {
               Object[] array = twiceBaseCache;
               this.array = array;
               twiceBaseCache = (Object[])array[0];
               this.hashes = (int[])array[1];
               array[1] = null;
               array[0] = null;
               --twiceBaseCacheSize;
               return;
            }
         }
      } else if(size == 4) {
         synchronized(ArrayMap.class) {
            if(baseCache != null) {
               Object[] array = baseCache;
               this.array = array;
               baseCache = (Object[])array[0];
               this.hashes = (int[])array[1];
               array[1] = null;
               array[0] = null;
               --baseCacheSize;
               return;
            }
         }
      }

      // Any other size gets fresh arrays; the pair array is twice the entry count.
      this.hashes = new int[size];
      this.array = new Object[size << 1];
   }

   int indexOfNull() {
      int size = this.size;
      int index;
      // Null-key lookup. Entries with hash 0 may hold non-null keys, so the scan walks forward and
      // then backward over the hash-0 run. If the run has no null key, the complement of the slot
      // just after the run is returned, and put inserts there.
      if(size == 0) {
         index = -1;
      } else {
         index = ContainerHelpers.binarySearch(this.hashes, size, 0);
         if(index >= 0 && this.array[index << 1] != null) {
            int end;
            for(end = index + 1; end < size && this.hashes[end] == 0; ++end) {
               if(this.array[end << 1] == null) {
                  return end;
               }
            }

            --index;

            while(index >= 0 && this.hashes[index] == 0) {
               if(this.array[index << 1] == null) {
                  return index;
               }

               --index;
            }

            index = ~end;
         }
      }

      return index;
   }

   public int indexOfKey(Object key) {
      int index;
      if(key == null) {
         index = this.indexOfNull();
      } else {
         // The key's hashCode must match the hash stored when it was put, or the search looks in
         // the wrong run and misses it.
         index = this.indexOf(key, key.hashCode());
      }

      return index;
   }

   int indexOf(Object key, int hash) {
      int size = this.size;
      int index;
      if(size == 0) {
         index = -1;
      } else {
         // A negative result is the complement of where the hash would go, which put decodes with
         // the ~ operator.
         index = ContainerHelpers.binarySearch(this.hashes, size, hash);
         // Entries can share a hash, so equals decides the match within the run of equal hashes.
         if(index >= 0 && !key.equals(this.array[index << 1])) {
            int end;
            for(end = index + 1; end < size && this.hashes[end] == hash; ++end) {
               if(key.equals(this.array[end << 1])) {
                  return end;
               }
            }

            --index;

            while(index >= 0 && this.hashes[index] == hash) {
               if(key.equals(this.array[index << 1])) {
                  return index;
               }

               --index;
            }

            // Example: with hashes {3, 5, 5, 9} and an absent key of hash 5, the forward scan
            // stops at end 3, so ~3 is returned and put inserts at 3, after the run, keeping the
            // hashes sorted.
            index = ~end;
         }
      }

      return index;
   }

   /**
    * No check against the entry count; index must be below size().
    */
   public V setValueAt(int index, V value) {
      int valueIndex = (index << 1) + 1;
      Object old = this.array[valueIndex];
      this.array[valueIndex] = value;
      return (V)old;
   }

   public void ensureCapacity(int minimumCapacity) {
      // Grows only. Existing entries are copied, then the old arrays are offered back to the
      // pools.
      if(this.hashes.length < minimumCapacity) {
         int[] oldHashes = this.hashes;
         Object[] oldArray = this.array;
         // minimumCapacity counts entries, not array slots.
         this.allocArrays(minimumCapacity);
         if(this.size > 0) {
            System.arraycopy(oldHashes, 0, this.hashes, 0, this.size);
            System.arraycopy(oldArray, 0, this.array, 0, this.size << 1);
         }

         // Only old arrays of 4 or 8 entries go back to the pools; others are left to the garbage
         // collector.
         freeArrays(oldHashes, oldArray, this.size);
      }

   }

   public void putAll(SimpleArrayMap<? extends K, ? extends V> other) {
      int otherSize = other.size;
      // Sized for the case of no shared keys, so the loop of puts below never has to grow the
      // arrays.
      this.ensureCapacity(this.size + otherSize);
      // An empty map copies the other map's arrays as a block and keeps its order. Otherwise each
      // entry goes through put, so existing keys get their values replaced.
      if(this.size == 0) {
         if(otherSize > 0) {
            System.arraycopy(other.hashes, 0, this.hashes, 0, otherSize);
            System.arraycopy(other.array, 0, this.array, 0, otherSize << 1);
            this.size = otherSize;
         }
      } else {
         for(int i = 0; i < otherSize; ++i) {
            this.put(other.keyAt(i), other.valueAt(i));
         }
      }

   }

   int indexOfValue(Object value) {
      // Values sit at odd slots; slot i belongs to entry i >> 1, so slot 5 is entry 2. The search
      // is linear in size.
      int end = this.size * 2;
      Object[] array = this.array;
      if(value == null) {
         for(int i = 1; i < end; i += 2) {
            if(array[i] == null) {
               return i >> 1;
            }
         }
      } else {
         for(int i = 1; i < end; i += 2) {
            if(value.equals(array[i])) {
               return i >> 1;
            }
         }
      }

      return -1;
   }

   /**
    * Like valueAt, checks nothing against size(); the caller must keep index below it.
    */
   public K keyAt(int index) {
      return (K)this.array[index << 1];
   }

   public V valueAt(int index) {
      return (V)this.array[(index << 1) + 1];
   }

   public void clear() {
      if(this.size != 0) {
         // Arrays of other lengths are dropped, and the map falls back to the shared empty arrays.
         freeArrays(this.hashes, this.array, this.size);
         this.hashes = ContainerHelpers.EMPTY_INTS;
         this.array = ContainerHelpers.EMPTY_OBJECTS;
         this.size = 0;
      }

   }

   public boolean containsKey(Object key) {
      return this.indexOfKey(key) >= 0;
   }

   public boolean containsValue(Object value) {
      return this.indexOfValue(value) >= 0;
   }

   public V removeAt(int index) {
      // Target capacity if the arrays shrink: 8, unless more than 8 entries remain.
      int newSize = 8;
      Object old = this.array[(index << 1) + 1];
      // Removing the last entry returns the arrays to the pools and resets the map to empty.
      if(this.size <= 1) {
         freeArrays(this.hashes, this.array, this.size);
         this.hashes = ContainerHelpers.EMPTY_INTS;
         this.array = ContainerHelpers.EMPTY_OBJECTS;
         this.size = 0;
      } else if(this.hashes.length > 8 && this.size < this.hashes.length / 3) {
         if(this.size > 8) {
            newSize = this.size + (this.size >> 1);
         }

         int[] oldHashes = this.hashes;
         Object[] oldArray = this.array;
         this.allocArrays(newSize);
         --this.size;
         if(index > 0) {
            System.arraycopy(oldHashes, 0, this.hashes, 0, index);
            System.arraycopy(oldArray, 0, this.array, 0, index << 1);
         }

         if(index < this.size) {
            System.arraycopy(oldHashes, index + 1, this.hashes, index, this.size - index);
            System.arraycopy(oldArray, index + 1 << 1, this.array, index << 1, this.size - index << 1);
         }
      } else {
         --this.size;
         if(index < this.size) {
            System.arraycopy(this.hashes, index + 1, this.hashes, index, this.size - index);
            System.arraycopy(this.array, index + 1 << 1, this.array, index << 1, this.size - index << 1);
         }

         // Clears the vacated last pair so removed objects are not kept reachable.
         this.array[this.size << 1] = null;
         this.array[(this.size << 1) + 1] = null;
      }

      return (V)old;
   }

   public boolean equals(Object object) {
      if(this == object) {
         return true;
      } else if(object instanceof Map) {
         // Equal to any Map with the same entries. A null value must also appear as a key in the
         // other map, not merely be absent.
         Map map = (Map)object;
         if(this.size() != map.size()) {
            return false;
         }

         try {
            for(int i = 0; i < this.size; ++i) {
               K key = this.keyAt(i);
               V value = this.valueAt(i);
               Object mapValue = map.get(key);
               if(value == null) {
                  if(mapValue != null || !map.containsKey(key)) {
                     return false;
                  }
               } else if(!value.equals(mapValue)) {
                  return false;
               }
            }

            return true;
         } catch (NullPointerException | ClassCastException ex) {
            return false;
         }
      } else {
         return false;
      }
   }

   public V get(Object key) {
      int index = this.indexOfKey(key);
      Object value;
      if(index >= 0) {
         value = this.array[(index << 1) + 1];
      } else {
         value = null;
      }

      return (V)value;
   }

   public int hashCode() {
      int result = 0;
      int[] hashes = this.hashes;
      Object[] array = this.array;
      int size = this.size;
      // Values sit at odd slots, so valueIndex steps by 2 while i steps by 1.
      int valueIndex = 1;

      int valueHash;
      // Sums key hash XOR value hash per entry, as Map.hashCode defines, reusing the stored key
      // hashes.
      for(int i = 0; i < size; valueIndex += 2) {
         Object value = array[valueIndex];
         int keyHash = hashes[i];
         if(value == null) {
            valueHash = 0;
         } else {
            valueHash = value.hashCode();
         }

         result += keyHash ^ valueHash;
         ++i;
      }

      return result;
   }

   public boolean isEmpty() {
      return this.size <= 0;
   }

   public V put(K key, V value) {
      int hash;
      int index;
      if(key == null) {
         // indexOfNull tells the null key apart from non-null keys whose hashCode is also 0.
         index = this.indexOfNull();
         hash = 0;
      } else {
         hash = key.hashCode();
         index = this.indexOf(key, hash);
      }

      Object old;
      // An existing key keeps its slot and only its value changes.
      if(index >= 0) {
         int valueIndex = (index << 1) + 1;
         old = this.array[valueIndex];
         this.array[valueIndex] = value;
      } else {
         // Decodes the insertion point; for example, -4 becomes 3.
         index = ~index;
         // Growth steps: fewer than 4 entries become 4, 4 to 7 become 8, and from 8 on it grows by
         // half, as in 8, 12, 18.
         if(this.size >= this.hashes.length) {
            int newSize = 8;
            if(this.size >= 8) {
               newSize = this.size + (this.size >> 1);
            } else if(this.size < 4) {
               newSize = 4;
            }

            int[] oldHashes = this.hashes;
            Object[] oldArray = this.array;
            this.allocArrays(newSize);
            if(this.hashes.length > 0) {
               // The old arrays hold exactly size entries here, since growth happens only when
               // they are full, so copying them whole copies every entry.
               System.arraycopy(oldHashes, 0, this.hashes, 0, oldHashes.length);
               System.arraycopy(oldArray, 0, this.array, 0, oldArray.length);
            }

            freeArrays(oldHashes, oldArray, this.size);
         }

         // Shifts later entries one slot right to open the insertion point.
         if(index < this.size) {
            System.arraycopy(this.hashes, index, this.hashes, index + 1, this.size - index);
            System.arraycopy(this.array, index << 1, this.array, index + 1 << 1, this.size - index << 1);
         }

         this.hashes[index] = hash;
         this.array[index << 1] = key;
         this.array[(index << 1) + 1] = value;
         ++this.size;
         old = null;
      }

      // A null result means either the key was new or its previous value was null.
      return (V)old;
   }

   public V remove(Object key) {
      int index = this.indexOfKey(key);
      V removed;
      if(index >= 0) {
         removed = this.removeAt(index);
      } else {
         removed = null;
      }

      return removed;
   }

   public int size() {
      return this.size;
   }

   public String toString() {
      String result;
      if(this.isEmpty()) {
         result = "{}";
      } else {
         // Reserves about 28 characters per entry.
         StringBuilder builder = new StringBuilder(this.size * 28);
         builder.append('{');

         for(int i = 0; i < this.size; ++i) {
            if(i > 0) {
               builder.append(", ");
            }

            Object key = this.keyAt(i);
            // A map that contains itself prints a marker instead of recursing without end.
            if(key != this) {
               builder.append(key);
            } else {
               builder.append("(this Map)");
            }

            builder.append('=');
            Object value = this.valueAt(i);
            if(value != this) {
               builder.append(value);
            } else {
               builder.append("(this Map)");
            }
         }

         builder.append('}');
         result = builder.toString();
      }

      return result;
   }
}
