/*
 * Empty abstract layer placing the circle fragments on top of BaseNetworkFragment.
 */
package com.dorravex.OAConnect.UI.fragment.circle;

import com.dorravex.OAConnect.UI.fragment.BaseNetworkFragment;

public abstract class BaseFragmentMain extends BaseNetworkFragment{

}
