/*
 * Callback that receives the adapter position of a tapped item.
 */
package com.jalnerex.util;

public interface RvOnClickListener {

    void onItemClick(int position);
}
