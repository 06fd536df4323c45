/*
 * Platform Fragment subclass that declares no members or behavior of its own.
 */
package com.quavaTra.fragment;

import android.app.Fragment;

public class OrderDetailFragment extends Fragment {
}
