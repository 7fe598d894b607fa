/*
 * Builds AAChartModel starting points that set only the chart type and leave every other field at
 * its default.
 */
package com.lorbetix.prayercounter.AAChartCoreLib;

import android.content.Context;

import com.lorbetix.prayercounter.AAChartCoreLib.AAChartCreator.AAChartModel;

/** Starting models for the statistics chart. */
public class BasicChartComposer {

    /**
     * Takes a context but keeps nothing from it.
     */
    public BasicChartComposer(Context context) {
    }

    public static AAChartModel configureAreaChart() {
        return new AAChartModel().chartType("area");
    }

    public static AAChartModel configureAreaChartAndAreasplineChartStyle(String chartType) {
        return new AAChartModel().chartType(chartType);
    }
}
