/*
 * For each PSdZ log, renders the task chart three times into PNGs that share the same dimensions:
 * in its original order, after sortByVIN, and after sortByBus. The sorts change the chart object
 * itself, so the order of these steps decides what each image shows. Memory usage is reported
 * after a directory finishes.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.graph.ChartTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;

public class ChartTaskAction extends PSdZLogAction {

    private final SimpleDateFormat DATE_FORMAT_HH_MM = new SimpleDateFormat("HHmm");

    private static final Runtime RT = Runtime.getRuntime();

    private static long getMemoryUsage() {
        return RT.totalMemory() - RT.freeMemory();
    }

    @Override
    public void notifyDirectoryFinished() throws IOException {
        super.notifyDirectoryFinished();
        // Memory is counted in decimal megabytes; for example, 150,000,000 bytes gives 150, which
        // is printed, while anything under 100 stays silent.
        long memMB = getMemoryUsage() / 1000000;
        if (memMB < 100) {
            return;
        }
        System.out.println("memory usage: " + memMB + "MB");
    }

    @Override
    public void process(File file) throws IOException {
        super.process(file);
        ChartTask graph = new ChartTask(getLog());

        int width = graph.getWidth();
        int height = graph.getHeight();

        if (height <= 0 || width <= 0) {
            return;
        }

        // Each variant gets a freshly allocated image.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        graph.paint(img.createGraphics());
        long time = getLog().getEnd();
        String date = DATE_FORMAT_HH_MM.format(time);
        String imgFileName = file.getName();

        imgFileName = imgFileName.substring(0, imgFileName.length() - 4) + "-";
        imgFileName = ""; //Comment: The Wizard creates the charts with the same name for cut and concatenated files

        File out = new File(getDir(), imgFileName + "chart-task-" + date + ".png");
        ImageIO.write(img, "png", out);

        // The chart is sorted in place, and the bus sort that follows starts from this order.
        graph.sortByVIN();
        img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        graph.paint(img.createGraphics());
        out = new File(getDir(), imgFileName + "chart-task-sortedVIN" + date + ".png");
        ImageIO.write(img, "png", out);

        graph.sortByBus();
        img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        graph.paint(img.createGraphics());
        out = new File(getDir(), imgFileName + "chart-task-sortedBus-" + date + ".png");
        ImageIO.write(img, "png", out);

        System.out.println(file + ": " + getClass().getName() + " finished");
    }

}
