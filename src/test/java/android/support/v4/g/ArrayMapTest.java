package android.support.v4.g;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class ArrayMapTest {

    @Test
    public void behavesAsAMapWithTheSameEntries() {
        h<String, Integer> map = new h<>();
        Map<String, Integer> expected = new HashMap<>();
        // "Aa" and "BB" share a hash code
        String[] keys = {"one", "Aa", "BB", null, "two"};
        for (int i = 0; i < keys.length; i++) {
            assertNull(map.put(keys[i], i));
            expected.put(keys[i], i);
        }
        map.put("nothing", null);
        expected.put("nothing", null);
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
        assertEquals(expected.hashCode(), map.hashCode());

        assertEquals(Integer.valueOf(3), map.remove(null));
        assertNull(map.remove("three"));
        expected.remove(null);
        assertEquals(expected.hashCode(), map.hashCode());
        assertFalse(map.equals(Map.of("one", 0)));

        h<String, Integer> copy = new h<>();
        copy.a(map);
        assertTrue(copy.equals(expected));
        h<String, Integer> merged = new h<>();
        merged.put("one", 100);
        merged.put("zero", 0);
        merged.a(map);
        assertEquals(Integer.valueOf(0), merged.get("one"));
        assertEquals(6, merged.size());

        h<String, Object> small = new h<>();
        assertEquals("{}", small.toString());
        small.put("a", 1);
        small.put("self", small);
        assertEquals("{a=1, self=(this Map)}", small.toString());
    }

    @Test
    public void growsAndShrinksThroughThePooledArrays() {
        h<Integer, Integer> map = new h<>();
        map.put(0, 0);
        assertEquals(4, map.f_3.length);
        for (int i = 1; i < 5; i++) {
            map.put(i, i);
        }
        assertEquals(8, map.f_3.length);
        for (int i = 5; i < 9; i++) {
            map.put(i, i);
        }
        assertEquals(12, map.f_3.length);
        for (int i = 8; i >= 2; i--) {
            assertEquals(Integer.valueOf(i), map.remove(i));
        }
        assertEquals(8, map.f_3.length);
        assertEquals(2, map.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(Integer.valueOf(i), map.get(i));
        }

        // A cleared 4-entry array goes to the pool, emptied, and the next map of 4 takes it
        h<Integer, Integer> four = new h<>();
        four.put(1, 1);
        four.put(2, 2);
        Object[] array = four.g;
        four.clear();
        assertTrue(four.isEmpty());
        h<Integer, Integer> next = new h<>(4);
        assertSame(array, next.g);
        for (Object slot : array) {
            assertNull(slot);
        }
    }
}
