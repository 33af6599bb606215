/*
 * Typed view of the Examv2/eids answer: data holds a list of entries, and each entry pairs the
 * exam's numeric eid and its esubject with an optional UserAnswerBean that carries an int status.
 * Property names mirror the JSON keys, so renaming a getter or setter changes which key fills it.
 */
package com.welberia.ebanhui_android.entity;

import java.util.ArrayList;

/**
 * Answer of Examv2/eids: {"data":{"list":[{"exam":{"eid":..,"esubject":..},
 * "userAnswer":{"status":..}|null}]}}; userAnswer is null while the homework was never opened.
 */
public class ExamListEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Left null when the answer has no list key, so check it before iterating.
         */
        private ArrayList<ListBean> list;

        public ArrayList<ListBean> getList() {
            return list;
        }

        public void setList(ArrayList<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private ExamBean exam;
            /**
             * Check this for null before calling getStatus, or an entry without a user answer
             * throws.
             */
            private UserAnswerBean userAnswer;

            public ExamBean getExam() {
                return exam;
            }

            public void setExam(ExamBean exam) {
                this.exam = exam;
            }

            public UserAnswerBean getUserAnswer() {
                return userAnswer;
            }

            public void setUserAnswer(UserAnswerBean userAnswer) {
                this.userAnswer = userAnswer;
            }

            public static class ExamBean {

                /**
                 * A primitive int, so a missing or null eid reads as 0 rather than null.
                 */
                private int eid;
                private String esubject;

                public int getEid() {
                    return eid;
                }

                public void setEid(int eid) {
                    this.eid = eid;
                }

                public String getEsubject() {
                    return esubject;
                }

                public void setEsubject(String esubject) {
                    this.esubject = esubject;
                }
            }

            public static class UserAnswerBean {

                private int status;

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }
        }
    }
}
