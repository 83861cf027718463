package com.brabeno.sirens;

import android.view.View;

// receives taps on list rows and on their share buttons
interface RecyclerViewClickListener
{
    /**
     * Both receive the tapped row's position, which indexes the sound list.
     */
    void recyclerViewListClicked(View v, int position);
    void onClickShare(View v, int position);
}
