/*
 * Turns an AAChartModel into an HTML page holding one SVG column chart and loads it into this
 * WebView, and callBack hears when loading ends. A tap on a column passes its series and category
 * indices to Bridge. Bridge looks them up in the last model drawn, so that model must match the
 * page on screen.
 */
package com.lorbetix.prayercounter.AAChartCoreLib.AAChartCreator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

/**
 * A WebView that draws an AAChartModel as a column chart: a page holding one SVG, written here,
 * with no script library and nothing loaded from outside. Each column's onclick calls back into
 * Java through the "chart" interface, which reports the column to callBack.
 */
public class AAChartView extends WebView {

    public interface AAChartViewCallBack {
        void chartViewDidFinishLoad(AAChartView aaChartView);

        void chartViewMoveOverEventMessage(AAChartView aaChartView, AAMoveOverEventMessageModel messageModel);
    }

    /**
     * SVG viewBox units: the drawing is 360 by 260, columns stand on y=200 and reach at most y=40,
     * with 10-unit side margins.
     */
    private static final int W = 360, H = 260, TOP = 40, BOTTOM = 200, SIDE = 10;

    public AAChartViewCallBack callBack;
    private AAChartModel chartModel;

    @SuppressLint("SetJavaScriptEnabled")
    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Each rect's onclick calls chart.touched, so this name must match the one written in
        // toHtml.
        addJavascriptInterface(new Bridge(), "chart");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (callBack != null) {
                    callBack.chartViewDidFinishLoad(AAChartView.this);
                }
            }
        });
    }

    /**
     * Kept before loading so that Bridge resolves touched indices against this same model.
     */
    public void aa_drawChartWithChartModel(AAChartModel chartModel) {
        this.chartModel = chartModel;
        loadDataWithBaseURL(null, toHtml(chartModel), "text/html", "utf-8", null);
    }

    /** The page: the title, one column per category (or per series and category), values and labels. */
    static String toHtml(AAChartModel model) {
        // The scale comes from the largest category: its sum over the series when stacked, else
        // its tallest value. For example, values 10 and 30 give 40 stacked or 30 side by side.
        int n = model.categories.length;
        boolean stacked = "normal".equals(model.stacking);
        double max = 0;
        for (int i = 0; i < n; i++) {
            double sum = 0;
            for (AASeriesElement element : model.series) {
                sum = stacked ? sum + value(element, i) : Math.max(sum, value(element, i));
            }
            max = Math.max(max, sum);
        }
        if (max <= 0) {
            max = 1;
        }
        // Each category gets an equal share of the 340 units between the margins, and its columns
        // fill the middle 60%. For example, 4 categories with 2 side-by-side series give slot 85
        // and width 25.5.
        double slot = (W - 2.0 * SIDE) / n;
        double width = slot * 0.6 / (stacked ? 1 : model.series.length);
        StringBuilder svg = new StringBuilder();
        svg.append(String.format(Locale.ROOT,
                "<text x='%d' y='24' text-anchor='middle' font-size='16'>%s</text>", W / 2, esc(model.title)));
        for (int i = 0; i < n; i++) {
            double x = SIDE + slot * i + slot * 0.2, base = BOTTOM;
            for (int s = 0; s < model.series.length; s++) {
                AASeriesElement element = model.series[s];
                // Heights are linear: with max 50, a value of 25 gives 25/50*160=80, so the rect
                // spans y=120 to 200.
                double h = value(element, i) / max * (BOTTOM - TOP);
                double y = base - h;
                svg.append(String.format(Locale.ROOT,
                        "<rect x='%.1f' y='%.1f' width='%.1f' height='%.1f' fill='%s' onclick='chart.touched(%d,%d)'/>",
                        x, y, width, h, element.color, s, i));
                svg.append(String.format(Locale.ROOT,
                        "<text x='%.1f' y='%.1f' text-anchor='middle' font-size='8'>%s</text>",
                        x + width / 2, y - 3, element.data.length > i ? element.data[i] : 0));
                // Stacked columns sit on the previous one's top, while side-by-side ones move
                // right by one width.
                if (stacked) {
                    base = y;
                } else {
                    x += width;
                }
            }
            double cx = SIDE + slot * (i + 0.5);
            svg.append(String.format(Locale.ROOT,
                    "<text x='%.1f' y='%d' transform='rotate(-45 %.1f %d)' text-anchor='end' font-size='10'>%s</text>",
                    cx, BOTTOM + 14, cx, BOTTOM + 14, esc(model.categories[i])));
        }
        // Each rect grows from zero at its own bottom edge over animationDuration milliseconds, so
        // the default 0 shows full heights at once.
        return "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width'><style>"
                + "body{margin:0}svg{width:100%;height:100%}"
                + "rect{transform-box:fill-box;transform-origin:bottom;animation:grow " + model.animationDuration + "ms ease-out}"
                + "@keyframes grow{from{transform:scaleY(0)}}</style></head><body>"
                + "<svg viewBox='0 0 " + W + " " + H + "'>" + svg + "</svg></body></html>";
    }

    private static double value(AASeriesElement element, int i) {
        return i < element.data.length && element.data[i] instanceof Number ? ((Number) element.data[i]).doubleValue() : 0;
    }

    private static String esc(String text) {
        // Ampersands go first so the entities added by the later replacements are not escaped
        // twice. Quotes matter because the attributes are single-quoted.
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
    }

    /** Called by the page on the WebView's own thread; reports on the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void touched(int series, int index) {
            post(() -> {
                AASeriesElement element = chartModel.series[series];
                AAMoveOverEventMessageModel message = new AAMoveOverEventMessageModel();
                message.name = element.name;
                message.category = chartModel.categories[index];
                // y is the raw data item rather than the plotted number, or 0 when the series is
                // shorter than the categories.
                message.y = index < element.data.length ? element.data[index] : 0;
                message.index = index;
                if (callBack != null) {
                    callBack.chartViewMoveOverEventMessage(AAChartView.this, message);
                }
            });
        }
    }
}
