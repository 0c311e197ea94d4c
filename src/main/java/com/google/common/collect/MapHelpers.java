/*
 * Provides Map equality, the {key=value, ...} text form, and Functions that extract keys or
 * values, all as static helpers. Equality and text both go through entrySet(). Equality therefore
 * ignores the map class and order, while the text follows the map's iteration order.
 */
package com.google.common.collect;

import com.google.common.base.Function;

import java.util.Map;
import java.util.Set;

public abstract class MapHelpers {

  // Maps are equal when their entry sets are equal
  static boolean equalsImpl(Map map, Object obj) {
    if (map == obj) {
      return true;
    }
    if (obj instanceof Map) {
      Map map2 = (Map) obj;
      // Set equality ignores iteration order, so maps of different implementations with the same
      // entries compare equal.
      return map.entrySet().equals(map2.entrySet());
    }
    return false;
  }

  /**
   * Returns the single KEY constant, so every call gives the same Function instance.
   */
  static Function keyFunction() {
    return EntryFunction.KEY;
  }

  // Formats the map as {key=value, ...}
  static String toStringImpl(Map map) {
    StringBuilder builder = Collections2.newStringBuilderForCollection(map.size()).append('{');
    // The flag puts ", " only between entries. An empty map prints "{}".
    boolean first = true;
    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
      if (!first) {
        builder.append(", ");
      }
      // StringBuilder.append(Object) prints a null key or value as the text null; entries a=1 then
      // b=2 give {a=1, b=2}.
      builder.append(entry.getKey()).append('=').append(entry.getValue());
      first = false;
    }
    return builder.append('}').toString();
  }

  static Function valueFunction() {
    return EntryFunction.VALUE;
  }

  /**
   * Extracts the key or the value from an entry. The cast in apply throws ClassCastException for
   * anything that is not a Map.Entry.
   */
  private enum EntryFunction implements Function {
    KEY {
      @Override
      public Object apply(Object obj) {
        return extract((Map.Entry) obj);
      }

      public Object extract(Map.Entry entry) {
        return entry.getKey();
      }
    },
    VALUE {
      @Override
      public Object apply(Object obj) {
        return extract((Map.Entry) obj);
      }

      public Object extract(Map.Entry entry) {
        return entry.getValue();
      }
    }
  }
}
