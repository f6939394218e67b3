/*
 * Tests of SimpleArrayMap from its own package, which lets them read its hashes and array fields
 * directly. The first test puts and removes the same entries in a HashMap and checks that lookups,
 * containsKey, containsValue, equals, hashCode, putAll and toString all agree with it. The second
 * test tracks the length of hashes as entries are added and removed, and checks that a cleared
 * four-slot array is handed to the next map that asks for four.
 */
package android.support.v4.g;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class SimpleArrayMapTest {

    @Test
    public void behavesAsAMapWithTheSameEntries() {
        SimpleArrayMap<String, Integer> map = new SimpleArrayMap<>();
        Map<String, Integer> expected = new HashMap<>();
        // "Aa" and "BB" share a hash code
        String[] keys = {"one", "Aa", "BB", null, "two"};
        // Each key here is new, so put returns null, and the null key is stored like any other.
        for (int i = 0; i < keys.length; i++) {
            assertNull(map.put(keys[i], i));
            expected.put(keys[i], i);
        }
        // A null value is a real entry, so containsValue(null) below is true.
        map.put("nothing", null);
        expected.put("nothing", null);
        // Replacing the value of "Aa" returns its old value 1, so afterwards no entry holds 1 and
        // containsValue(1) is false.
        assertEquals(Integer.valueOf(1), map.put("Aa", 10));
        expected.put("Aa", 10);

        for (String key : keys) {
            assertEquals(expected.get(key), map.get(key));
            assertTrue(map.containsKey(key));
        }
        assertFalse(map.containsKey("three"));
        assertTrue(map.containsValue(10));
        assertTrue(map.containsValue(null));
        assertFalse(map.containsValue(1));
        assertTrue(map.equals(expected));
        // Equal hash codes follow the Map contract: the sum over entries of the key's hash XOR the
        // value's hash.
        assertEquals(expected.hashCode(), map.hashCode());

        // The null key was the fourth one put, at index 3, so removing it returns 3, while
        // removing an absent key returns null.
        assertEquals(Integer.valueOf(3), map.remove(null));
        assertNull(map.remove("three"));
        expected.remove(null);
        assertEquals(expected.hashCode(), map.hashCode());
        assertFalse(map.equals(Map.of("one", 0)));

        SimpleArrayMap<String, Integer> copy = new SimpleArrayMap<>();
        copy.putAll(map);
        assertTrue(copy.equals(expected));
        SimpleArrayMap<String, Integer> merged = new SimpleArrayMap<>();
        merged.put("one", 100);
        merged.put("zero", 0);
        // putAll overwrites existing keys, so "one" takes map's 0 over 100. Size 6 is map's five
        // entries (one, Aa, BB, two, nothing) plus "zero".
        merged.putAll(map);
        assertEquals(Integer.valueOf(0), merged.get("one"));
        assertEquals(6, merged.size());

        SimpleArrayMap<String, Object> small = new SimpleArrayMap<>();
        assertEquals("{}", small.toString());
        small.put("a", 1);
        // A map that holds itself prints "(this Map)" instead of recursing without end.
        small.put("self", small);
        assertEquals("{a=1, self=(this Map)}", small.toString());
    }

    @Test
    public void growsAndShrinksThroughThePooledArrays() {
        SimpleArrayMap<Integer, Integer> map = new SimpleArrayMap<>();
        map.put(0, 0);
        assertEquals(4, map.hashes.length);
        // The first four keys fit in 4 slots; the fifth put grows the arrays to 8 and the ninth
        // grows them to 12.
        for (int i = 1; i < 5; i++) {
            map.put(i, i);
        }
        assertEquals(8, map.hashes.length);
        for (int i = 5; i < 9; i++) {
            map.put(i, i);
        }
        assertEquals(12, map.hashes.length);
        // Removing 8 down to 2 leaves two entries, the arrays shrink from 12 to 8, and keys 0 and
        // 1 keep their values.
        for (int i = 8; i >= 2; i--) {
            assertEquals(Integer.valueOf(i), map.remove(i));
        }
        assertEquals(8, map.hashes.length);
        assertEquals(2, map.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(Integer.valueOf(i), map.get(i));
        }

        // A cleared 4-entry array goes to the pool, emptied, and the next map of 4 takes it
        SimpleArrayMap<Integer, Integer> four = new SimpleArrayMap<>();
        four.put(1, 1);
        four.put(2, 2);
        Object[] array = four.array;
        four.clear();
        assertTrue(four.isEmpty());
        // Asking for capacity 4 is what makes next take the array that four gave back.
        SimpleArrayMap<Integer, Integer> next = new SimpleArrayMap<>(4);
        assertSame(array, next.array);
        for (Object slot : array) {
            assertNull(slot);
        }
    }
}
