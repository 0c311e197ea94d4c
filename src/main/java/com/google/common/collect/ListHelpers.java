/*
 * Implements List equality, first and last index lookup, and ArrayList creation from an iterator
 * as static helpers over raw lists. Each lookup branches once on RandomAccess, using indexed loops
 * for array-backed lists and a ListIterator walk otherwise. Both paths call equals on the argument
 * and match null only by identity, so they return the same index. Nothing here keeps state.
 */
package com.google.common.collect;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Static list helpers. The lookups take an indexed path for RandomAccess lists and a ListIterator
 * path otherwise.
 */
public abstract class ListHelpers {

  // Element-wise equality of a list with another object
  static boolean equalsImpl(List list, Object obj) {
    // checkNotNull returns the list, so a null list throws NullPointerException before any
    // comparison, and the same list passed twice is equal at once.
    if (obj == Preconditions.checkNotNull(list)) {
      return true;
    }
    if (!(obj instanceof List)) {
      return false;
    }
    List list2 = (List) obj;
    int size = list.size();
    // Lists of different length return false here without comparing any element.
    if (size != list2.size()) {
      return false;
    }
    // Indexed access is used only when both lists are RandomAccess; get(i) on a linked list is
    // linear, so this loop would turn quadratic.
    if (list instanceof RandomAccess && (list2 instanceof RandomAccess)) {
      for (int i = 0; i < size; i++) {
        if (!Objects.equal(list.get(i), list2.get(i))) {
          return false;
        }
      }
      return true;
    }
    // Any other mix, such as a LinkedList against an array-backed list, is compared by walking
    // both iterators in step.
    return Iterators.elementsEqual(list.iterator(), list2.iterator());
  }

  // First index of an element, or -1
  static int indexOfImpl(List list, Object obj) {
    if (list instanceof RandomAccess) {
      return indexOfRandomAccess(list, obj);
    }
    // Objects.equal(obj, element) is true for two nulls or when obj.equals(element), the same rule
    // the indexed path applies.
    ListIterator listIterator = list.listIterator();
    while (listIterator.hasNext()) {
      if (Objects.equal(obj, listIterator.next())) {
        // After next(), previousIndex() is the index of the element just returned: a match on the
        // first call gives 0.
        return listIterator.previousIndex();
      }
    }
    return -1;
  }

  /**
   * Null is matched by ==, so equals is only ever called on the non-null argument. List elements
   * themselves may be null.
   */
  private static int indexOfRandomAccess(List list, Object obj) {
    int size = list.size();
    int i = 0;
    // Splitting on null keeps equals from being called on a null argument; in the list [x, null,
    // y], null is found at 1.
    if (obj == null) {
      while (i < size) {
        if (list.get(i) == null) {
          return i;
        }
        i++;
      }
    } else {
      while (i < size) {
        if (obj.equals(list.get(i))) {
          return i;
        }
        i++;
      }
    }
    return -1;
  }

  // Last index of an element, or -1
  static int lastIndexOfImpl(List list, Object obj) {
    if (list instanceof RandomAccess) {
      return lastIndexOfRandomAccess(list, obj);
    }
    // The iterator starts past the last element. After previous(), nextIndex() is that element's
    // index: for size 3, the first step gives 2.
    ListIterator listIterator = list.listIterator(list.size());
    while (listIterator.hasPrevious()) {
      if (Objects.equal(obj, listIterator.previous())) {
        return listIterator.nextIndex();
      }
    }
    return -1;
  }

  /**
   * Scanning from the end makes the first hit the last occurrence. An empty list starts at -1 and
   * returns -1.
   */
  private static int lastIndexOfRandomAccess(List list, Object obj) {
    if (obj == null) {
      // Starting at size - 1 walks toward 0, so in [x, null, y, x, null] the value x is hit first
      // at 3.
      for (int i = list.size() - 1; i >= 0; i--) {
        if (list.get(i) == null) {
          return i;
        }
      }
    } else {
      for (int i = list.size() - 1; i >= 0; i--) {
        if (obj.equals(list.get(i))) {
          return i;
        }
      }
    }
    return -1;
  }

  public static ArrayList newArrayList() {
    return new ArrayList();
  }

  /**
   * The result is always a new ArrayList, never the caller's.
   */
  public static ArrayList newArrayList(Iterator elements) {
    // An empty ArrayList is filled from the iterator, so two calls on fresh iterators over one
    // source give equal but separate lists.
    ArrayList list = newArrayList();
    Iterators.addAll(list, elements);
    return list;
  }
}
