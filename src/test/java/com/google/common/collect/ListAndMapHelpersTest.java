/*
 * Tests the package-private list and map helpers from their own package. The tests cover both the
 * indexed and the iterator paths, null elements, and arguments that are not collections at all.
 */
package com.google.common.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class ListAndMapHelpersTest {
  @Test
  public void listEqualityComparesElementsAcrossListKinds() {
    List<String> list = Arrays.asList("a", null, "c");
    // Arrays.asList is RandomAccess but LinkedList is not, so this pair goes through the iterator
    // comparison.
    assertTrue(ListHelpers.equalsImpl(list, new LinkedList<>(list)));
    assertTrue(ListHelpers.equalsImpl(new LinkedList<>(list), new ArrayList<>(list)));
    assertFalse(ListHelpers.equalsImpl(list, new LinkedList<>(Arrays.asList("a", null, "d"))));
    // Sizes 3 and 2 differ, so this returns false before any element is compared.
    assertFalse(ListHelpers.equalsImpl(list, Arrays.asList("a", null)));
    // A String with the same text is not a List and is rejected by the instanceof check.
    assertFalse(ListHelpers.equalsImpl(list, "a, null, c"));
  }

  @Test
  public void indexLookupsOnBothPaths() {
    List<String> array = Arrays.asList("x", null, "y", "x", null);
    // Every assertion runs on an array-backed list and on a LinkedList copy, so both lookup
    // branches must give the same indexes.
    for (List<String> list : Arrays.asList(array, new LinkedList<>(array))) {
      assertEquals(0, ListHelpers.indexOfImpl(list, "x"));
      assertEquals(1, ListHelpers.indexOfImpl(list, null));
      assertEquals(3, ListHelpers.lastIndexOfImpl(list, "x"));
      assertEquals(4, ListHelpers.lastIndexOfImpl(list, null));
      assertEquals(-1, ListHelpers.indexOfImpl(list, "z"));
      assertEquals(-1, ListHelpers.lastIndexOfImpl(list, "z"));
    }
  }

  @Test
  public void newListFromAnIterator() {
    List<String> source = Arrays.asList("a", "b");
    ArrayList<?> copy = ListHelpers.newArrayList(source.iterator());
    assertEquals(source, copy);
    assertNotSame(ListHelpers.newArrayList(source.iterator()), copy);
  }

  @Test
  public void mapEqualityFormattingAndEntryFunctions() {
    Map<String, Integer> tree = new TreeMap<>(Map.of("a", 1, "b", 2));
    assertTrue(MapHelpers.equalsImpl(new HashMap<>(tree), tree));
    assertFalse(MapHelpers.equalsImpl(tree, Map.of("a", 1)));
    assertFalse(MapHelpers.equalsImpl(tree, "{a=1, b=2}"));

    assertEquals("{}", MapHelpers.toStringImpl(new HashMap<>()));
    // A LinkedHashMap copy keeps the TreeMap's sorted order, which makes the expected text fixed;
    // a HashMap's order would not be.
    assertEquals("{a=1, b=2}", MapHelpers.toStringImpl(new LinkedHashMap<>(tree)));

    Map.Entry<String, Integer> entry = new AbstractMap.SimpleEntry<>("k", 7);
    assertEquals("k", MapHelpers.keyFunction().apply(entry));
    assertEquals(7, MapHelpers.valueFunction().apply(entry));
    // The string reaches the Map.Entry cast in apply and throws ClassCastException.
    assertThrows(ClassCastException.class, () -> MapHelpers.keyFunction().apply("k=7"));
  }
}
