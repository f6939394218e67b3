package android.support.v4.g;

import java.util.Map;

/**
 * Array-backed map. Entry i keeps its hash in f_3[i], its key at g[2i] and its value at g[2i+1]; h
 * is the entry count. A null key is stored with hash 0.
 */
public class h<K, V> {
   static Object[] b_3;
   static int c;
   static Object[] d;
   static int e;
   int[] f_3;
   Object[] g;
   int h;

   public h() {
      this.f_3 = b.a;
      this.g = b.c;
      this.h = 0;
   }

   public h(int capacity) {
      if(capacity == 0) {
         this.f_3 = b.a;
         this.g = b.c;
      } else {
         this.e(capacity);
      }

      this.h = 0;
   }

   // Puts arrays of size 4 or 8 back into the shared caches for reuse
   private static void a(int[] hashes, Object[] array, int size) {
      // Only arrays of exactly 4 or 8 entries are pooled, at most 10 of each size. In a pooled
      // array, slot 0 links to the previously cached array and slot 1 holds its hash array.
      if(hashes.length == 8) {
         // The pools are static, so one lock covers all instances.
         synchronized(a.class) {
            if(e < 10) {
               array[0] = d;
               array[1] = hashes;

               // Clears the used key and value slots above index 1, so a pooled array holds no
               // stale references.
               for(int i = (size << 1) - 1; i >= 2; --i) {
                  array[i] = null;
               }

               d = array;
               ++e;
            }
         }
      } else if(hashes.length == 4) {
         synchronized(a.class) {
            if(c < 10) {
               array[0] = b_3;
               array[1] = hashes;

               for(int i = (size << 1) - 1; i >= 2; --i) {
                  array[i] = null;
               }

               b_3 = array;
               ++c;
            }
         }
      }
   }

   // Allocates the arrays, taking them from the shared caches when possible
   private void e(int size) {
      // A pooled array is popped here; its link slots are nulled so the map starts without
      // leftover chain data.
      if(size == 8) {
         synchronized(a.class) {
            if(d != null) {
               Object[] array = d;
               this.g = array;
               d = (Object[])array[0];
               this.f_3 = (int[])array[1];
               array[1] = null;
               array[0] = null;
               --e;
               return;
            }
         }
      } else if(size == 4) {
         synchronized(a.class) {
            if(b_3 != null) {
               Object[] array = b_3;
               this.g = array;
               b_3 = (Object[])array[0];
               this.f_3 = (int[])array[1];
               array[1] = null;
               array[0] = null;
               --c;
               return;
            }
         }
      }

      // Any other size gets fresh arrays; the pair array is twice the entry count.
      this.f_3 = new int[size];
      this.g = new Object[size << 1];
   }

   int a() {
      int size = this.h;
      int index;
      // Null-key lookup. Entries with hash 0 may hold non-null keys, so the scan walks forward and
      // then backward over the hash-0 run. If the run has no null key, the complement of the slot
      // just after the run is returned, and put inserts there.
      if(size == 0) {
         index = -1;
      } else {
         index = b.a(this.f_3, size, 0);
         if(index >= 0 && this.g[index << 1] != null) {
            int end;
            for(end = index + 1; end < size && this.f_3[end] == 0; ++end) {
               if(this.g[end << 1] == null) {
                  return end;
               }
            }

            --index;

            while(index >= 0 && this.f_3[index] == 0) {
               if(this.g[index << 1] == null) {
                  return index;
               }

               --index;
            }

            index = ~end;
         }
      }

      return index;
   }

   public int a(Object key) {
      int index;
      if(key == null) {
         index = this.a();
      } else {
         index = this.a(key, key.hashCode());
      }

      return index;
   }

   int a(Object key, int hash) {
      int size = this.h;
      int index;
      if(size == 0) {
         index = -1;
      } else {
         index = b.a(this.f_3, size, hash);
         // Entries can share a hash, so equals decides the match within the run of equal hashes.
         if(index >= 0 && !key.equals(this.g[index << 1])) {
            int end;
            for(end = index + 1; end < size && this.f_3[end] == hash; ++end) {
               if(key.equals(this.g[end << 1])) {
                  return end;
               }
            }

            --index;

            while(index >= 0 && this.f_3[index] == hash) {
               if(key.equals(this.g[index << 1])) {
                  return index;
               }

               --index;
            }

            index = ~end;
         }
      }

      return index;
   }

   /**
    * No check against the entry count; index must be below size().
    */
   public V a(int index, V value) {
      int valueIndex = (index << 1) + 1;
      Object old = this.g[valueIndex];
      this.g[valueIndex] = value;
      return (V)old;
   }

   public void a(int minimumCapacity) {
      // Grows only. Existing entries are copied, then the old arrays are offered back to the
      // pools.
      if(this.f_3.length < minimumCapacity) {
         int[] oldHashes = this.f_3;
         Object[] oldArray = this.g;
         this.e(minimumCapacity);
         if(this.h > 0) {
            System.arraycopy(oldHashes, 0, this.f_3, 0, this.h);
            System.arraycopy(oldArray, 0, this.g, 0, this.h << 1);
         }

         a(oldHashes, oldArray, this.h);
      }

   }

   public void a(h<? extends K, ? extends V> other) {
      int otherSize = other.h;
      this.a(this.h + otherSize);
      // An empty map copies the other map's arrays as a block and keeps its order. Otherwise each
      // entry goes through put, so existing keys get their values replaced.
      if(this.h == 0) {
         if(otherSize > 0) {
            System.arraycopy(other.f_3, 0, this.f_3, 0, otherSize);
            System.arraycopy(other.g, 0, this.g, 0, otherSize << 1);
            this.h = otherSize;
         }
      } else {
         for(int i = 0; i < otherSize; ++i) {
            this.put(other.b(i), other.c(i));
         }
      }

   }

   int b(Object value) {
      // Values sit at odd slots; slot i belongs to entry i >> 1, so slot 5 is entry 2. The search
      // is linear in size.
      int end = this.h * 2;
      Object[] array = this.g;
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

   public K b(int index) {
      return (K)this.g[index << 1];
   }

   public V c(int index) {
      return (V)this.g[(index << 1) + 1];
   }

   public void clear() {
      if(this.h != 0) {
         a(this.f_3, this.g, this.h);
         this.f_3 = b.a;
         this.g = b.c;
         this.h = 0;
      }

   }

   public boolean containsKey(Object key) {
      boolean found;
      if(this.a(key) >= 0) {
         found = true;
      } else {
         found = false;
      }

      return found;
   }

   public boolean containsValue(Object value) {
      boolean found;
      if(this.b(value) >= 0) {
         found = true;
      } else {
         found = false;
      }

      return found;
   }

   public V d(int index) {
      int newSize = 8;
      Object old = this.g[(index << 1) + 1];
      // Removing the last entry returns the arrays to the pools and resets the map to empty.
      if(this.h <= 1) {
         a(this.f_3, this.g, this.h);
         this.f_3 = b.a;
         this.g = b.c;
         this.h = 0;
      } else if(this.f_3.length > 8 && this.h < this.f_3.length / 3) {
         if(this.h > 8) {
            newSize = this.h + (this.h >> 1);
         }

         int[] oldHashes = this.f_3;
         Object[] oldArray = this.g;
         this.e(newSize);
         --this.h;
         if(index > 0) {
            System.arraycopy(oldHashes, 0, this.f_3, 0, index);
            System.arraycopy(oldArray, 0, this.g, 0, index << 1);
         }

         if(index < this.h) {
            System.arraycopy(oldHashes, index + 1, this.f_3, index, this.h - index);
            System.arraycopy(oldArray, index + 1 << 1, this.g, index << 1, this.h - index << 1);
         }
      } else {
         --this.h;
         if(index < this.h) {
            System.arraycopy(this.f_3, index + 1, this.f_3, index, this.h - index);
            System.arraycopy(this.g, index + 1 << 1, this.g, index << 1, this.h - index << 1);
         }

         // Clears the vacated last pair so removed objects are not kept reachable.
         this.g[this.h << 1] = null;
         this.g[(this.h << 1) + 1] = null;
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
            for(int i = 0; i < this.h; ++i) {
               K key = this.b(i);
               V value = this.c(i);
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
      int index = this.a(key);
      Object value;
      if(index >= 0) {
         value = this.g[(index << 1) + 1];
      } else {
         value = null;
      }

      return (V)value;
   }

   public int hashCode() {
      int result = 0;
      int[] hashes = this.f_3;
      Object[] array = this.g;
      int size = this.h;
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
      boolean empty;
      if(this.h <= 0) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   public V put(K key, V value) {
      int hash;
      int index;
      if(key == null) {
         index = this.a();
         hash = 0;
      } else {
         hash = key.hashCode();
         index = this.a(key, hash);
      }

      Object old;
      if(index >= 0) {
         int valueIndex = (index << 1) + 1;
         old = this.g[valueIndex];
         this.g[valueIndex] = value;
      } else {
         index = ~index;
         // Growth steps: fewer than 4 entries become 4, 4 to 7 become 8, and from 8 on it grows by
         // half, as in 8, 12, 18.
         if(this.h >= this.f_3.length) {
            int newSize = 8;
            if(this.h >= 8) {
               newSize = this.h + (this.h >> 1);
            } else if(this.h < 4) {
               newSize = 4;
            }

            int[] oldHashes = this.f_3;
            Object[] oldArray = this.g;
            this.e(newSize);
            if(this.f_3.length > 0) {
               System.arraycopy(oldHashes, 0, this.f_3, 0, oldHashes.length);
               System.arraycopy(oldArray, 0, this.g, 0, oldArray.length);
            }

            a(oldHashes, oldArray, this.h);
         }

         // Shifts later entries one slot right to open the insertion point.
         if(index < this.h) {
            System.arraycopy(this.f_3, index, this.f_3, index + 1, this.h - index);
            System.arraycopy(this.g, index << 1, this.g, index + 1 << 1, this.h - index << 1);
         }

         this.f_3[index] = hash;
         this.g[index << 1] = key;
         this.g[(index << 1) + 1] = value;
         ++this.h;
         old = null;
      }

      return (V)old;
   }

   public V remove(Object key) {
      int index = this.a(key);
      V removed;
      if(index >= 0) {
         removed = this.d(index);
      } else {
         removed = null;
      }

      return removed;
   }

   public int size() {
      return this.h;
   }

   public String toString() {
      String result;
      if(this.isEmpty()) {
         result = "{}";
      } else {
         // Reserves about 28 characters per entry.
         StringBuilder builder = new StringBuilder(this.h * 28);
         builder.append('{');

         for(int i = 0; i < this.h; ++i) {
            if(i > 0) {
               builder.append(", ");
            }

            Object key = this.b(i);
            // A map that contains itself prints a marker instead of recursing without end.
            if(key != this) {
               builder.append(key);
            } else {
               builder.append("(this Map)");
            }

            builder.append('=');
            Object value = this.c(i);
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
