/*
 * Draws a timeline chart of one log's activity onto a Graphics2D, with the log's span cut into
 * rows of 30 seconds each, stacked downward. Both constructors collect and sort task logs and then
 * derive a time scale from the log's start and end. paint stores the graphics context and walks
 * the rows, and the shared line and baseLine fields tell every helper which row it is drawing.
 * msToX turns timestamps into x positions relative to that row, so anything outside the row's 30
 * seconds lands left or right of the chart width.
 */
package com.torvatec.psdz.wizard.graph;

import com.torvatec.psdz.wizard.entry.CpuTick;
import com.torvatec.psdz.wizard.entry.Interval;
import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.log.TaskLog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ChartPerformance {
    private static final long PIXEL_WIDTH_MAX = 10000;

    private static final Stroke STROKE_STD = new BasicStroke(1f);
    private static final Color COL_USECASE_BORDER = Color.BLACK;
    private static final Color COL_USECASE = new Color(255, 255, 255);
    private static final Color COL_USECASE_FONT = Color.BLACK;
    private static final Color COL_TIMES = Color.LIGHT_GRAY;
    private static final int HIGH = 255;
    private static final int LOW = 0;
    private static final Color COL_SERVICE = new Color(255, 255, 0);
    private static final Color COL_KIS = new Color(0, 0, 255);
    private static final Color COL_SECURITY = new Color(0, 255, 0);
    private static final Color COL_DSYS = new Color(255, 0, 0);
    private static final Color COL_SLEEP = new Color(0, 0, 0);

    /**
     * Milliseconds per pixel, set by initXFactor; it is always a positive multiple of 25, so the
     * divisions below never divide by zero.
     */
    private int xFactor = 25;
    private final int msPerLine = 30000;

    private static final int USECASE_HEIGHT = 80;
    private static final int USECASE_PAD = 40;

    private static final int LINE_HEIGHT = USECASE_HEIGHT + USECASE_PAD;
    private static final int BAR_HEIGHT = 20;
    private static final int SERVICE_INSET = 8;
    private static final int VLINE_MINDIST = 100;

    private static final Font FONT_USECASE = new Font("Arial", Font.PLAIN, 10);
    private static final Font FONT_TIMES = new Font("Arial", Font.PLAIN, 10);

    private Graphics2D g;
    private final SimpleDateFormat HHMMSS = new SimpleDateFormat("HH:mm:ss");

    private List<TaskLog> logs = new ArrayList<>();
    private List<CpuTick> cpuTicks = new ArrayList<>();

    private PSdZLog log = null;

    /**
     * Top y of the row being drawn; paint adds LINE_HEIGHT to it after each row.
     */
    private int baseLine = 5;
    /**
     * Index of the row being drawn; msToX subtracts line * msPerLine, so it must be set before any
     * helper runs.
     */
    private int line = 0;

    /**
     * Keeps only logs that report isTask, sorts them, and sizes the scale from the given log's
     * start and end.
     */
    public ChartPerformance(PSdZLog psdzlog) {
        this.log = psdzlog;
        this.logs = new ArrayList<TaskLog>();
        for (TaskLog log : psdzlog.getTaskLogs()) {
            if (log.isTask()) {
                this.logs.add(log);
            }
        }
        Collections.sort(this.logs);

        initXFactor();

        this.cpuTicks = new ArrayList<CpuTick>(psdzlog.getTicks());
        Collections.sort(this.cpuTicks);
    }

    public ChartPerformance(Collection<TaskLog> logs) {
        this.logs = new ArrayList<TaskLog>(logs);
        Collections.sort(this.logs);
        // The chart reads its span and its bars through a log, so the task logs get one of their
        // own that runs from the earliest start to the latest end.
        this.log = new PSdZLog(new File(""));
        this.log.setTasks(new HashSet<TaskLog>(logs));
        // For an empty collection, start and end both fall back to 0, which gives a duration of 0
        // and an xFactor of 25.
        this.log.setStart(this.logs.stream().mapToLong(TaskLog::getStart).min().orElse(0));
        this.log.setEnd(this.logs.stream().mapToLong(TaskLog::getEnd).max().orElse(0));

        // Must run after setStart and setEnd, because the scale is computed from the duration they
        // define.
        initXFactor();
    }

    public ChartPerformance(PSdZLog psdzlog, List<Long> tpsUds, List<Long> tpsKwp) {
        this(psdzlog);
    }

    /**
     * Integer division plus one, so a partial last row still gets a row; 65000 ms gives 2 + 1 = 3
     * rows.
     */
    private int getLineCount() {
        return (int) (this.getDuration() / msPerLine) + 1;
    }

    /**
     * Pixels for one row; at xFactor 25 that is 30000 / 25 = 1200.
     */
    public int getWidth() {
        return this.msToWidth(this.msPerLine);
    }

    /**
     * Scale in ms per pixel, rounded up to a multiple of 25.
     */
    private void initXFactor() {
        // The division truncates, so 600000 ms gives factor25 = 2 and xFactor 75, and anything
        // under 250000 ms gives 25.
        int factor25 = (int) (this.getDuration() / 250000L);
        this.xFactor = (factor25 + 1) * 25;
    }

    private long getDuration() {
        return this.getEnd() - this.getStart();
    }

    public int getHeight() {
        return this.getLineCount() * LINE_HEIGHT;
    }

    public int getBarChartHeight() {
        // One LINE_HEIGHT of 120 pixels per kept task log, independent of the row count used by
        // getHeight.
        return this.LINE_HEIGHT * this.logs.size();
    }

    /**
     * Every row is drawn in the same order: use-case boxes first, names last, so the names stay on
     * top of the bars.
     */
    public void paint(Graphics2D g) {
        this.g = g;
        paintBackground();
        for (line = 0; line < getLineCount(); line++) {
            paintUsecases();
            paintVerticalTimeLines();
            paintServices();
            paintSleeps();
            paintKis();
            paintSecurity();
            paintOpenCloseConnection();
            paintUsecaseNames();
            baseLine += LINE_HEIGHT;
        }
    }

    private void paintUsecases() {
        List<SimpleInterval> usecases = this.log.getUsecaseCalls();
        for (SimpleInterval usecase : usecases) {
            long realend = usecase.getEnd();
            int xTo = msToX(realend);
            int xFrom = msToX(usecase.getStart());
            // The +1 keeps a zero-length call one pixel wide; the border is drawn 1 pixel smaller
            // so it stays inside the fill.
            int width = xTo - xFrom + 1;

            g.setColor(COL_USECASE);
            g.fillRect(xFrom, baseLine, width, USECASE_HEIGHT);
            g.setColor(COL_USECASE_BORDER);
            g.drawRect(xFrom, baseLine, width - 1, USECASE_HEIGHT - 1);
        }
    }

    private void paintUsecaseNames() {
        List<SimpleInterval> usecases = this.log.getUsecaseCalls();
        for (SimpleInterval usecase : usecases) {
            String name = usecase.getName();
            long duration = usecase.getDuration();
            name += " " + duration + "ms";

            int xFrom = msToX(usecase.getStart());
            g.setColor(COL_USECASE_FONT);
            // Only calls of 500 ms or longer get a label, appended as "name Nms" and drawn rotated
            // 11 pixels right of the box edge.
            if (duration > 499) {
                drawStringTopDown(FONT_USECASE, name, xFrom + 11, baseLine + 2);
            }
        }
    }

    private void paintBackground() {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    private void paintVerticalTimeLines() {
        this.g.setColor(COL_TIMES);
        this.g.setStroke(ChartPerformance.STROKE_STD);

        // Starting 100 pixels left of zero means the first label is accepted at the first x of 0
        // or more.
        int preX = -VLINE_MINDIST;

        // Steps whole seconds from the start rounded down; a line is kept only 100 pixels after
        // the previous one, so at 40 pixels per second (xFactor 25) every third second is
        // labelled.
        for (long time = getStart() - getStart() % 1000; time < getEnd(); time += 1000) {
            int x = msToX(time);

            if (x - preX >= VLINE_MINDIST) {
                String timeFormatted = this.HHMMSS.format(time);
                drawStringBottomLeft(FONT_TIMES, timeFormatted, x + 1, baseLine + USECASE_HEIGHT);
                this.g.drawLine(x, baseLine + 1, x, baseLine + USECASE_HEIGHT - 2);
                preX = x;
            }
        }

    }

    private void paintOpenCloseConnection() {
        ArrayList<Interval> intervals = new ArrayList<Interval>();
        for (TaskLog task : this.log.getTaskLogs()) {
            intervals.addAll(task.getDsysCalls());
        }
        this.g.setColor(COL_DSYS);
        for (Interval service : intervals) {
            paintInterval(baseLine + 30, service);
        }
    }
    /**
     * Each call kind gets its own vertical offset in the row: KIS and security share +10, sleeps
     * +20, connection calls +30, services +40.
     */
    private void paintServices() {
        ArrayList<SimpleInterval> intervals = new ArrayList<SimpleInterval>();
        for (TaskLog task : this.log.getTaskLogs()) {
            intervals.addAll(task.getServices());
        }
        this.g.setColor(COL_SERVICE);
        for (Interval service : intervals) {
            paintInterval(baseLine + 40, service);
        }
    }
    private void paintKis() {
        ArrayList<Interval> intervals = new ArrayList<Interval>();
        for (TaskLog task : this.log.getTaskLogs()) {
            intervals.addAll(task.getKisCalls());
        }
        this.g.setColor(COL_KIS);
        for (Interval service : intervals) {
            paintInterval(baseLine + 10, service);
        }
    }
    private void paintSecurity() {
        ArrayList<Interval> intervals = new ArrayList<Interval>();
        for (TaskLog task : this.log.getTaskLogs()) {
            intervals.addAll(task.getSecurityCalls());
        }
        this.g.setColor(COL_SECURITY);
        for (Interval service : intervals) {
            paintInterval(baseLine + 10, service);
        }
    }
    private void paintSleeps() {
        ArrayList<Interval> intervals = new ArrayList<Interval>();
        for (TaskLog task : this.log.getTaskLogs()) {
            intervals.addAll(task.getSleeps());
        }
        this.g.setColor(COL_SLEEP);
        for (Interval service : intervals) {
            paintInterval(baseLine + 20, service);
        }
    }

    /**
     * Null entries are skipped; each bar is BAR_HEIGHT / 5 = 4 pixels tall, with a 2-pixel tick
     * above its start.
     */
    private void paintInterval(int y, Interval interval) {
        if (interval == null) {
            return;
        }
        int xFrom = msToX(interval.getStart());
        int xTo = msToX(interval.getEnd());
        int width = xTo - xFrom + 1;
        g.fillRect(xFrom, y + SERVICE_INSET, width, BAR_HEIGHT / 5);
        g.drawLine(xFrom, y + SERVICE_INSET - 2, xFrom, y + SERVICE_INSET);
    }

    /**
     * Maps a timestamp to an x coordinate within the current line.
     */
    private int msToX(long time) {
        return (int) (time - this.getStart() - line * msPerLine) / xFactor;
    }

    private int msToWidth(long time) {
        return (int) (time / this.xFactor);
    }

    private long getStart() {
        return this.log.getStart();
    }

    private long getEnd() {
        return this.log.getEnd();
    }


    private void drawStringBottomLeft(Font font, String s, int x, int y) {
        g.setFont(font);
        Rectangle2D r = getBounds(s);

        // Subtracting the bounds' maxY lifts the baseline so descenders end at y instead of below
        // it.
        g.drawString(s, x, y - (int) r.getMaxY());
    }

    private void drawStringTopDown(Font font, String s, int x, int y) {
        g.setFont(font);

        Rectangle2D r = getBounds(s);

        // Adds the bounds' minY, the top offset of the text above its baseline, to shift the
        // rotated text along x.
        x = x + (int) r.getMinY();

        // The rotation about (x, y) is undone right after drawing, so later drawing uses the
        // unrotated transform.
        g.rotate(Math.PI / 2, x, y);
        g.drawString(s, x, y);
        g.rotate(-1 * Math.PI / 2, x, y);
    }

    private Rectangle2D getBounds(String s) {
        // Measures with the font set just before the call, so callers must call setFont first.
        final FontMetrics metrics = g.getFontMetrics();
        return metrics.getStringBounds(s, g);
    }

}
