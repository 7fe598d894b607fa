package com.lorbetix.prayercounter.AAChartCoreLib.AAChartCreator;

/** The column that was touched: its series name, category, value and category index. */
public class AAMoveOverEventMessageModel {
    public String name;
    public String category;
    public Object y;
    public int index;
}
