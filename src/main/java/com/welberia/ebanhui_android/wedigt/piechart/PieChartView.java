/*
 * The outer class only holds PieItemBean, a pair of a label and a float value that are set in the
 * constructor and read through two getters, with no setters.
 */
package com.welberia.ebanhui_android.wedigt.piechart;

/**
 * 饼状图的数据：答题卡用 PieItemBean 给 ArcView 提供每一块的名称和数值。
 */
public class PieChartView {

    public static class PieItemBean {
        private String itemType;//这一块的文字
        private float itemValue;//这一块的数值

        public PieItemBean(String itemType, float itemValue) {
            this.itemType = itemType;
            this.itemValue = itemValue;
        }

        public String getItemType() {
            return itemType;
        }

        public float getItemValue() {
            return itemValue;
        }
    }
}
