/*
 * An empty fragment whose behavior all comes from BaseFragment.
 */
package com.lge.tonentalkfree.fragment;

public class ConnectionPage2Fragment extends BaseFragment {


}
