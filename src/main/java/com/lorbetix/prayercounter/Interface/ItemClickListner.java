package com.lorbetix.prayercounter.Interface;

import android.view.View;

/**
 * Click on a list row: the row's view, its adapter position and whether it was a long click.
 */
public interface ItemClickListner {
    void onClick(View view, int position, boolean isLongClick);
}
