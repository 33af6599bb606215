package com.welberia.ebanhui_android.entity.model;

/**
 * One option of the answer card: ans_state 1 = chosen, 0 = not chosen.
 */
public class Answer {

    private int ans_state;

    public int getAns_state() {
        return ans_state;
    }

    public void setAns_state(int ans_state) {
        this.ans_state = ans_state;
    }
}
