/*
 * For a TAL-executed XML file, renders the task chart to a PNG named after the input file. Unless
 * Main.GenerateOnlyOneGraph is set, it also writes the VIN-sorted and bus-sorted variants enabled
 * by the TALExecutedXML static flags. All variants are repainted onto one image, and each sort
 * changes the chart in place.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.Main;
import com.torvatec.psdz.wizard.graph.ChartTaskTALExecuted;
import com.torvatec.psdz.wizard.log.TALExecutedXML;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ChartTaskActionTALExecuted extends TALExecutedAction {

    private static final Runtime RT = Runtime.getRuntime();

    private static long getMemoryUsage() {
        return RT.totalMemory() - RT.freeMemory();
    }

    @Override
    public void notifyDirectoryFinished() throws IOException {
        super.notifyDirectoryFinished();
        // Counted in decimal megabytes and printed only at 100 MB or more.
        long memMB = getMemoryUsage() / 1000000;
        if (memMB < 100) {
            return;
        }
        System.out.println("memory usage: " + memMB + "MB");
    }

    @Override
    public void process(File file) throws IOException {
        super.process(file);

        System.out.println("Printing graph process started");

        ChartTaskTALExecuted graph = new ChartTaskTALExecuted(getTALExecuted());

        int width = graph.getWidth();
        int height = graph.getHeight();

        if (height <= 0 || width <= 0) {
            return;
        }

        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        graph.paint(img.createGraphics());
        writeImageToFile(file, "chart-task-TALexecuted", img);

        // Wizard sets this flag, so a single-file run writes only the first chart.
        if (!Main.GenerateOnlyOneGraph) {

            if (TALExecutedXML.SortedByVin) {
                graph.sortByVIN();
                // Repaints onto the same image object instead of allocating a new one.
                graph.paint(img.createGraphics());
                writeImageToFile(file, "chart-task-sortedVIN", img);
            }

            if (TALExecutedXML.SortedByBus) {
                graph.sortByBus();
                graph.paint(img.createGraphics());
                writeImageToFile(file, "chart-task-sortedBus", img);
            }

        }

        System.out.println("Printing graph process finished");

    }

    /**
     * Drops the last four characters, which assumes a four-character extension such as ".xml"; for
     * example, run.xml with chart-task-TALexecuted gives run-chart-task-TALexecuted.png.
     */
    private void writeImageToFile(File file, String filenameExtension, BufferedImage img) throws IOException {
        String imgFileName = file.getName();
        imgFileName = imgFileName.substring(0, imgFileName.length() - 4) + "-";

        File out = new File(getDir(), imgFileName + filenameExtension + ".png");
        ImageIO.write(img, "png", out);
    }

}
