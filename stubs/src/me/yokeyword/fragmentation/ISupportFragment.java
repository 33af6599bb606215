// Stand-in for Fragmentation (me.yokeyword:fragmentation): the fragment side that SupportActivity loads.
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    /**
     * Called each time the fragment becomes visible to the user.
     */
    void onSupportVisible();
}
