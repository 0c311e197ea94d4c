package com.google.common.collect;

import com.google.common.base.Function;

import java.util.Map;
import java.util.Set;

public abstract class y_2 {

  // Maps are equal when their entry sets are equal
  static boolean a(Map map, Object obj) {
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

  static Function b() {
    return a_2.KEY;
  }

  // Formats the map as {key=value, ...}
  static String c(Map map) {
    StringBuilder builder = Collections2.newStringBuilderForCollection(map.size()).append('{');
    // The flag puts ", " only between entries. An empty map prints "{}".
    boolean first = true;
    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
      if (!first) {
        builder.append(", ");
      }
      builder.append(entry.getKey()).append('=').append(entry.getValue());
      first = false;
    }
    return builder.append('}').toString();
  }

  static Function d() {
    return a_2.VALUE;
  }

  /**
   * Extracts the key or the value from an entry. The cast in apply throws ClassCastException for
   * anything that is not a Map.Entry.
   */
  private enum a_2 implements Function {
    KEY {
      @Override
      public Object apply(Object obj) {
        return f((Map.Entry) obj);
      }

      public Object f(Map.Entry entry) {
        return entry.getKey();
      }
    },
    VALUE {
      @Override
      public Object apply(Object obj) {
        return f((Map.Entry) obj);
      }

      public Object f(Map.Entry entry) {
        return entry.getValue();
      }
    }
  }
}
