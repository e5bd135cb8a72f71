/*
 * Builds an AChartEngine line chart view from a list of rate-by-date entries, drawn as one series
 * in one colour. getview stores its arguments in fields and turns the list into x positions 1..n
 * and y rates, tracking the largest rate as it goes. It then builds the renderer and applies the
 * axis, grid and date-label settings. setChartSettings reads the list and maxValue fields, so it
 * gives correct bounds only after getview has filled them. buildDataset and addXYSeries pair each
 * x array with the y array at the same index into one XYSeries per title.
 */
package com.mz.chamberlain.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.GoldChartsBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Chats {

    private Context context;
    /**
     * Upper bound of the Y axis, derived in getview from the highest rate in the list.
     */
    private double maxValue = 0;
    private List<GoldChartsBean.GoldCharts> list;
    private String title;
    private boolean displayPoint;

    /**
     * Returns a new chart view on each call and keeps context, the list and the point flag in
     * fields for the helper methods; the list must not be null, since its size is read straight
     * away.
     */
    public View getview(Context context, List<GoldChartsBean.GoldCharts> lsit, String title, boolean displayPoint) {
        // Reset first: the loop below only ever raises maxValue, so a peak left over from an
        // earlier, taller list would otherwise stay.
        maxValue = 0;
        this.context = context;
        this.list = lsit;
        this.title = title;
        this.displayPoint = displayPoint;
        initCompont();

        // 图示
        String[] titles = new String[] {
            title
        };

        // Holds one x array per title; with the single title it holds one array of positions 1, 2,
        // ..., n, so list entry i is plotted at x = i + 1.
        List<double[]> x = new ArrayList<double[]>();
        double[] xInfo = new double[list.size()];
        int count = 1;
        for (int i = 0; i < list.size(); i++) {
            xInfo[i] = (count);
            count++;
        }
        for (int i = 0; i < titles.length; i++) {
            x.add(xInfo);
        }
        // 对应曲线线数据组
        double[] yValue = new double[list.size()];

        for (int i = 0; i < yValue.length; i++) {
            yValue[i] = list.get(i).getRate();
            if(yValue[i]>maxValue){
                maxValue = yValue[i];
            }
        }
        // Adds one eighth of headroom above the peak: a peak rate of 280 gives 280 + 35 = 315 as
        // the axis top. An empty list leaves the value at 0.
        maxValue += maxValue/8;

        List<double[]> values = new ArrayList<double[]>();
        values.add(yValue);

        int[] colors = new int[] {
                context.getResources().getColor(R.color.yellow9)
        };

        PointStyle[] styles;
        // Filled circles mark each value when displayPoint is true; otherwise the plain POINT
        // style is used.
        if(displayPoint) {
            styles = new PointStyle[] {
                    PointStyle.CIRCLE
            }; // 自定义点
        } else {
            styles = new PointStyle[] {
                    PointStyle.POINT
            };
        }

        XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles); // 获取渲染器

        // setRenderer created one series renderer per colour, so this loop fills the points of the
        // single series.
        int length = renderer.getSeriesRendererCount();

        for (int i = 0; i < length; i++) {
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
            seriesRenderer.setFillPoints(true);
        }

        // Axis and label colours are applied here; the axis bounds themselves are set inside from
        // the list size and maxValue.
        setChartSettings(renderer, title, "", "", 0.5, 12.5, -10, 40, context.getResources().getColor(R.color.blue_black), Color.LTGRAY);
        renderer.setZoomButtonsVisible(false);
        renderer.setApplyBackgroundColor(true); // 设置是否显示背景色
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        // The dataset is built from the same titles, x arrays and y arrays, so series i lines up
        // with the renderer made for colour i.
        View view = ChartFactory.getLineChartView(context, buildDataset(titles, x, values), renderer); // 获取实例
        view.setBackgroundColor(Color.WHITE); // 背景
        return  view;
    }

    private void initCompont() {

    }

    private XYMultipleSeriesRenderer buildRenderer(int[] colors,
                                                     PointStyle[] styles) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(); // 多渲染器接口
        setRenderer(renderer, colors, styles); // 设置属性
        return renderer;
    }

    /**
     * Sets the shared text sizes, point size and margins, then adds one XYSeriesRenderer per
     * colour; styles must have at least as many entries as colors, because styles[i] is read for
     * each colour.
     */
    private void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] styles) {
        renderer.setAxisTitleTextSize(context.getResources().getDimension(R.dimen.too_small_text_size));
        renderer.setChartTitleTextSize(context.getResources().getDimension(R.dimen.too_small_text_size));
        renderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.too_small_text_size));
        renderer.setLegendTextSize(context.getResources().getDimension(R.dimen.too_small_text_size));
        renderer.setPointSize(context.getResources().getDimension(R.dimen.two_dip));
        int[] margins = new int[] { 20, (int) context.getResources().getDimension(R.dimen.twenty_two_dip),
                15, 20 };
        // 上左下右的边距
        renderer.setMargins(margins);  /* 设置边距 */
        // 对每个渲染初始化颜色和样式
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(styles[i]);
            renderer.addSeriesRenderer(r);
        }
    }

    private void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
                                    String yTitle, double xMin, double xMax, double yMin, double yMax,
                                    int axesColor, int labelsColor) {
        renderer.setYTitle("");
        // X runs from 1, the first data position, to n + 1, one slot past the last point; Y starts
        // at a fixed 200 and ends at maxValue.
        renderer.setXAxisMin(1);
        renderer.setXAxisMax(list.size() + 1);
        renderer.setAxesColor(axesColor);
        renderer.setYAxisMin(200);
        renderer.setYAxisMax(maxValue);

        renderer.setDisplayChartValues(true);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setShowGrid(true);  /* 显示网格 */
        renderer.setPanEnabled(false, false); // 禁止平移
        renderer.setPanLimits(new double[] { 0, list.size(), 0, list.size() });

        // Index 0 exists because getview always passes exactly one colour, and the cast to
        // XYSeriesRenderer below holds because setRenderer adds only that type.
        SimpleSeriesRenderer seriesrenderer = renderer.getSeriesRendererAt(0);
        seriesrenderer.setDisplayChartValuesDistance(-100);
        seriesrenderer.setDisplayChartValues(false);
        seriesrenderer.setChartValuesTextSize(50);
        seriesrenderer.setDisplayBoundingPoints(true);

        seriesrenderer.setChartValuesTextAlign(Paint.Align.CENTER);
        // No automatic X labels are drawn, so the axis shows only the date text labels added in
        // the loop below.
        renderer.setXLabels(0);
        renderer.setYLabels(7); // 显示刻度数

        renderer.setYLabelsPadding(10);  /* Y轴向的数字值与轴线的间距 */
        renderer.setBarSpacing(1);

        // Attaches a BOUNDS_ABOVE fill in the charts_red colour to the single series.
        XYSeriesRenderer.FillOutsideLine fill = new XYSeriesRenderer.FillOutsideLine(
                XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ABOVE);
        fill.setColor(context.getResources().getColor(R.color.charts_red));
        ((XYSeriesRenderer) seriesrenderer).addFillOutsideLine(fill);

        // Dates go on the first and last points and on every position divisible by size / 6. With
        // 30 entries average is 5, so positions 1, 5, 10, 15, 20, 25 and 30 get a date. Below 6
        // entries average is 0, so only the two ends are labelled.
        int average = list.size() / 6;
        // Dates arrive as yyyy-MM-dd and are shown as MM-dd; a date that fails to parse leaves
        // that label as an empty string.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newFormat = new SimpleDateFormat("MM-dd");
        for (int i = 1; i <=list.size(); i++) {
            if (i == 1) {
                String days = "";
                try {
                    Date date = oldFormat.parse(list.get(i-1).getDate());
                    days = newFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                renderer.addXTextLabel(i, days); // 将值显示在X轴上
            } else if (i ==  list.size()) {
                String days= "";
                try {
                    Date date = oldFormat.parse(list.get(i-1).getDate());
                    days = newFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                renderer.addXTextLabel(i, days);
            } else {
                if(average > 0 && (i%average) == 0) {
                    String days = "";
                    try {
                        Date date = oldFormat.parse(list.get(i-1).getDate());
                        days = newFormat.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    renderer.addXTextLabel(i, days); // 将值显示在X轴上
                }else{
                    renderer.addXTextLabel(i, ""); // 不显示日期的刻度留空
                }
            }
        }
    }

    /**
     * 根据属性创建数据集，单组数据分两个部分就是X部分和Y部分。
     */
    private XYMultipleSeriesDataset buildDataset(String[] titles,
                                                 List<double[]> xValues, List<double[]> yValues) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        addXYSeries(dataset, titles, xValues, yValues, 0);
        return dataset;
    }

    /**
     * Each XYSeries takes xValues.get(i) and yValues.get(i); the y array must be at least as long
     * as the x array, since the inner loop runs over the x length.
     */
    private void addXYSeries(XYMultipleSeriesDataset dataset,
                               String[] titles, List<double[]> xValues, List<double[]> yValues,
                               int scale) {
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            XYSeries series = new XYSeries(titles[i], scale);
            double[] xV = xValues.get(i);
            double[] yV = yValues.get(i);
            int seriesLength = xV.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series); // 组中添加数据
        }
    }

}
