package com.lorbetix.prayercounter.AAChartCoreLib.AAChartCreator;

/** One series of the chart: its name, one number per category, and its colour ("#RRGGBB"). */
public class AASeriesElement {
    String name;
    Object[] data = new Object[0];
    String color;

    public AASeriesElement name(String name) {
        this.name = name;
        return this;
    }

    public AASeriesElement data(Object[] data) {
        this.data = data;
        return this;
    }

    public AASeriesElement color(String color) {
        this.color = color;
        return this;
    }
}
