// Stand-in for Zoomy (com.ablanco.zoomy, not served here): told when a zoomable view is double-tapped.
package com.ablanco.zoomy;

import android.view.View;

public interface DoubleTapListener {
    void onDoubleTap(View v);
}
