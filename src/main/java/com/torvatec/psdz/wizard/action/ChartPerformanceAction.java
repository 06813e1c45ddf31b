/*
 * For each PSdZ log, renders a ChartPerformance chart at the size the chart reports and saves it
 * as a PNG next to the log.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.graph.ChartPerformance;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;

public class ChartPerformanceAction extends PSdZLogAction {

    private final SimpleDateFormat DATE_FORMAT_HH_MM = new SimpleDateFormat("HHmm");

    @Override
    public void notifyDirectoryFinished() throws IOException {
        // Only delegates to the base class.
        super.notifyDirectoryFinished();
    }

    @Override
    public void process(File file) throws IOException {
        super.process(file);
        ChartPerformance chart = new ChartPerformance(getLog());

        int width = chart.getWidth();
        int height = chart.getHeight();

        // A chart with no width or height produces no file.
        if (height <= 0 || width <= 0) {
            return;
        }

        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        chart.paint(img.createGraphics());

        // The HHmm of the log end time forms the name; for example, an end time of 14:07 gives
        // chart-performance-1407.png.
        long time = getLog().getEnd();
        String date = DATE_FORMAT_HH_MM.format(time);
        String imgFileName = file.getName();

        imgFileName = imgFileName.substring(0, imgFileName.length() - 4) + "-";

		imgFileName = ""; //Comment: The Wizard creates the charts with the same name for cut and concatenated files


        File out = new File(getDir(), imgFileName + "chart-performance-" + date + ".png");

        ImageIO.write(img, "png", out);

        System.out.println(file + ": " + getClass().getName() + " finished");
    }
}
