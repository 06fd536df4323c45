/*
 * Declares an empty class with no fields or methods.
 */
package com.quavaTra.util;

public class FragmentUtil {
}
