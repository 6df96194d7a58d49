package com.elnorex.phonelocation.fragment;

/**
 * Tab 0: the number look-up of AddressFragment.
 */
public class HomeFragment extends AddressFragment {
}
