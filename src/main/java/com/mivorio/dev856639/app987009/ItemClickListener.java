/*
 * A single callback that carries only the tapped adapter position.
 */
package com.mivorio.dev856639.app987009;

/**
 * Told by a grid's view holder which adapter position was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
