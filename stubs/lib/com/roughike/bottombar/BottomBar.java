// Stand-in for the BottomBar library's view, which no registry here serves: MainActivity only
// declares a field of this type and never uses it.
package com.roughike.bottombar;

public class BottomBar {
}
