/*
 * Callback shared by both adapters; position is the adapter position at tap time.
 */
package com.jaltatro.zepeto.listener;

import android.view.View;

public interface AppClickListener {
    void onItemClick(View v, int position);
}
