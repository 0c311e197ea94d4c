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
    assertTrue(w_2.a(list, new LinkedList<>(list)));
    assertTrue(w_2.a(new LinkedList<>(list), new ArrayList<>(list)));
    assertFalse(w_2.a(list, new LinkedList<>(Arrays.asList("a", null, "d"))));
    assertFalse(w_2.a(list, Arrays.asList("a", null)));
    assertFalse(w_2.a(list, "a, null, c"));
  }

  @Test
  public void indexLookupsOnBothPaths() {
    List<String> array = Arrays.asList("x", null, "y", "x", null);
    for (List<String> list : Arrays.asList(array, new LinkedList<>(array))) {
      assertEquals(0, w_2.b(list, "x"));
      assertEquals(1, w_2.b(list, null));
      assertEquals(3, w_2.d(list, "x"));
      assertEquals(4, w_2.d(list, null));
      assertEquals(-1, w_2.b(list, "z"));
      assertEquals(-1, w_2.d(list, "z"));
    }
  }

  @Test
  public void newListFromAnIterator() {
    List<String> source = Arrays.asList("a", "b");
    ArrayList<?> copy = w_2.g(source.iterator());
    assertEquals(source, copy);
    assertNotSame(w_2.g(source.iterator()), copy);
  }

  @Test
  public void mapEqualityFormattingAndEntryFunctions() {
    Map<String, Integer> tree = new TreeMap<>(Map.of("a", 1, "b", 2));
    assertTrue(y_2.a(new HashMap<>(tree), tree));
    assertFalse(y_2.a(tree, Map.of("a", 1)));
    assertFalse(y_2.a(tree, "{a=1, b=2}"));

    assertEquals("{}", y_2.c(new HashMap<>()));
    assertEquals("{a=1, b=2}", y_2.c(new LinkedHashMap<>(tree)));

    Map.Entry<String, Integer> entry = new AbstractMap.SimpleEntry<>("k", 7);
    assertEquals("k", y_2.b().apply(entry));
    assertEquals(7, y_2.d().apply(entry));
    assertThrows(ClassCastException.class, () -> y_2.b().apply("k=7"));
  }
}
