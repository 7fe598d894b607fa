package com.lorbetix.prayercounter.AAChartCoreLib.AAChartCreator;

/**
 * What AAChartView draws: the type, a title, the category labels along the bottom, the series
 * and how long the columns take to grow. Each setter returns the model, so calls chain.
 */
public class AAChartModel {
    public String chartType;
    String title = "";
    String[] categories = new String[0];
    AASeriesElement[] series = new AASeriesElement[0];
    Integer animationDuration = 0;
    String stacking;

    public AAChartModel chartType(String chartType) {
        this.chartType = chartType;
        return this;
    }

    public AAChartModel title(String title) {
        this.title = title;
        return this;
    }

    public AAChartModel categories(String[] categories) {
        this.categories = categories;
        return this;
    }

    public AAChartModel series(AASeriesElement[] series) {
        this.series = series;
        return this;
    }

    public AAChartModel animationDuration(Integer animationDuration) {
        this.animationDuration = animationDuration;
        return this;
    }

    /** "normal" piles the series of a category on one column; anything else puts them side by side. */
    public AAChartModel stacking(String stacking) {
        this.stacking = stacking;
        return this;
    }
}
