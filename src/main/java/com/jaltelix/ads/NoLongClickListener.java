/*
 * Returns true, which consumes every long click so no default action follows.
 */
package com.jaltelix.ads;

import android.view.View;

final class NoLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
