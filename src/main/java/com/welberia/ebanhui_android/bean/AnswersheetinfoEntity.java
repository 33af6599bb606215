/*
 * Holds the result of one answer sheet in a room: counts, the true answer, its step and type, and
 * a nested answer state with overall rates and one entry per choice. All three classes are
 * Serializable, so the whole tree can go through Java serialization. Each value is stored as
 * given; none is computed or checked here.
 */
package com.welberia.ebanhui_android.bean;

import java.io.Serializable;
import java.util.List;

public class AnswersheetinfoEntity implements Serializable{

    /**
     * answercount : 3
     * answerstate : {"answerrate":0,"choicearr":[{"choicerate":0,"count":0},{"choicerate":0,"count":0},{"choicerate":0,"count":0},{"choicerate":0,"count":0},{"choicerate":0,"count":0},{"choicerate":0,"count":0}],"noanswercount":2,"noanswerrate":66.666667,"rightrate":0}
     * choicecount : 6
     * choicetype : 1
     * dateline : 1498981322
     * dtype : single
     * room_id : 1213249
     * step : finished
     * stucount : 2
     * trueanswer : E
     * type : singlereply
     */

    private int answercount;
    /**
     * Null until set; when present it carries the overall rates and the per-choice list.
     */
    private AnswerstateBean answerstate;
    private int choicecount;
    private int choicetype;
    /**
     * Kept as a String although the sample value is a seconds count, so callers parse it
     * themselves; Long.parseLong of 1498981322 works, and a null or empty value throws
     * NumberFormatException.
     */
    private String dateline;
    private String dtype;
    private int room_id;
    private String step;
    private int stucount;
    /**
     * The correct choice as text, such as E in the sample; nothing checks it against choicecount.
     */
    private String trueanswer;
    private String type;

    public int getAnswercount() {
        return answercount;
    }

    public void setAnswercount(int answercount) {
        this.answercount = answercount;
    }

    public AnswerstateBean getAnswerstate() {
        return answerstate;
    }

    public void setAnswerstate(AnswerstateBean answerstate) {
        this.answerstate = answerstate;
    }

    public int getChoicecount() {
        return choicecount;
    }

    public void setChoicecount(int choicecount) {
        this.choicecount = choicecount;
    }

    public int getChoicetype() {
        return choicetype;
    }

    public void setChoicetype(int choicetype) {
        this.choicetype = choicetype;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public int getStucount() {
        return stucount;
    }

    public void setStucount(int stucount) {
        this.stucount = stucount;
    }

    public String getTrueanswer() {
        return trueanswer;
    }

    public void setTrueanswer(String trueanswer) {
        this.trueanswer = trueanswer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * This nested state must stay Serializable, or serializing an outer object that holds a
     * non-null instance fails with NotSerializableException.
     */
    public static class AnswerstateBean implements Serializable{
        /**
         * answerrate : 0
         * choicearr : [{"choicerate":0,"count":0},{"choicerate":0,"count":0},{"choicerate":0,"count":0},{"choicerate":0,"count":0},{"choicerate":0,"count":0},{"choicerate":0,"count":0}]
         * noanswercount : 2
         * noanswerrate : 66.666667
         * rightrate : 0
         */

        private float answerrate;
        private int noanswercount;
        /**
         * Rates are floats, which keep about seven significant digits, so 66.666667 reads back as
         * about 66.66667; they are taken as received and never recomputed from the counts, so they
         * can disagree with them.
         */
        private float noanswerrate;
        private float rightrate;
        /**
         * Holds one entry per choice, but its size is not tied to choicecount here; the sample has
         * six entries for choicecount 6. The list implementation itself must be serializable too.
         */
        private List<ChoicearrBean> choicearr;

        public float getAnswerrate() {
            return answerrate;
        }

        public void setAnswerrate(float answerrate) {
            this.answerrate = answerrate;
        }

        public int getNoanswercount() {
            return noanswercount;
        }

        public void setNoanswercount(int noanswercount) {
            this.noanswercount = noanswercount;
        }

        public float getNoanswerrate() {
            return noanswerrate;
        }

        public void setNoanswerrate(float noanswerrate) {
            this.noanswerrate = noanswerrate;
        }

        public float getRightrate() {
            return rightrate;
        }

        public void setRightrate(float rightrate) {
            this.rightrate = rightrate;
        }

        public List<ChoicearrBean> getChoicearr() {
            return choicearr;
        }

        public void setChoicearr(List<ChoicearrBean> choicearr) {
            this.choicearr = choicearr;
        }

        /**
         * One choice's count and rate; the count is an int and the rate a float, both zero until
         * set.
         */
        public static class ChoicearrBean implements Serializable {
            /**
             * choicerate : 0
             * count : 0
             */

            private float choicerate;
            private int count;

            public float getChoicerate() {
                return choicerate;
            }

            public void setChoicerate(float choicerate) {
                this.choicerate = choicerate;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
