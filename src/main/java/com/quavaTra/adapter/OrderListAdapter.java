/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.quavaTra.adapter;

public class OrderListAdapter{
    
}
