/*
 * Renders a timeline chart of task logs onto a Graphics2D. Each log gets one row, LINE_HEIGHT
 * pixels tall, holding a bar from its start to its end, overlaid with its communication, sleep,
 * service and call intervals. Vertical time lines, two lists of marker timestamps, a parallelity
 * curve and a CPU plot below the rows are drawn as well. Times become pixels through msToX, using
 * the scale xFactor chosen at construction from the overall span. paint must run before any
 * private painter, because it stores the Graphics2D they use, and its call order decides what ends
 * up on top.
 */
package com.torvatec.psdz.wizard.graph;

import com.torvatec.psdz.wizard.entry.CpuTick;
import com.torvatec.psdz.wizard.entry.Interval;
import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.log.TaskLog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartTask {

	private static final long PIXEL_WIDTH_MAX = 2000;

	private static final Stroke STROKE_STD = new BasicStroke(1);
	/**
	 * Both marker strokes draw one-pixel dots five pixels apart; the KWP stroke's dash phase of 3
	 * shifts its dots so they fall between the UDS dots.
	 */
	private static final Stroke STROKE_TP_UDS = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 1, 5 }, 0);
	private static final Stroke STROKE_TP_KWP = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 1, 5 }, 3);

	private static final Color COL_SUCCESS = new Color(150, 250, 150);
	private static final Color COL_TIMES = Color.LIGHT_GRAY;
	private static final Color COL_TP_UDS = Color.ORANGE;
	private static final Color COL_TP_KWP = Color.YELLOW;

	private static final Color COL_FAILED = new Color(200, 100, 100);
	private static final Color COL_SERVICE = new Color(230, 230, 0);
	private static final Color COL_OPENCLOSEECU = Color.RED;
	private static final Color COL_SLEEP = Color.BLACK;
	private static final Color COL_NCD_CIRCLE = new Color(255, 128, 0);
	private static final Color COL_ECUSTRING = Color.BLACK;

	/**
	 * Colours handed out in turn to distinct VINs by getVinColor; a sixth VIN reuses the first
	 * colour.
	 */
	private static Color[] VIN_COLORS = { Color.DARK_GRAY, Color.BLUE, Color.RED, Color.GREEN, Color.MAGENTA };

	/**
	 * Milliseconds per horizontal pixel, always a multiple of 100 once initXFactor has run.
	 */
	private int xFactor = 100;

	private static final int BAR_HEIGHT = 20;
	private static final int BAR_PAD = 2;

	private static final int NCD_BOX_WIDTH = 4;

	private static final int SERVICE_INSET = 6;

	private static final int VLINE_MINDIST = 100;

	private static final int LINE_HEIGHT = 22;

	private static final int CPU_HEIGHT = 100;

	private static final int MARGIN_LEFT = 200;
	private static final int MARGIN_RIGHT = 200;

	private static final Font FONT_ECU = new Font("Arial", Font.PLAIN, 9);
	private static final Font FONT_ECU_TIME = new Font("Arial", Font.PLAIN, 9);
	private static final Font FONT_TIMES = new Font("Arial", Font.PLAIN, 10);
	private static final Font FONT_TP_UDS = new Font("Arial", Font.PLAIN, 8);
	private static final Font FONT_TP_KWP = new Font("Arial", Font.PLAIN, 8);

	private static final DecimalFormat XXX_X = new DecimalFormat("##0.0s");

	private Graphics2D g;

	private final SimpleDateFormat HHMMSS = new SimpleDateFormat("HH:mm:ss");

	private List<TaskLog> logs = new ArrayList<>();
	private List<CpuTick> cpuTicks = new ArrayList<>();
	private List<Long> tpsUds = new ArrayList<>();
	private List<Long> tpsKwp = new ArrayList<>();

	/**
	 * Keeps only the logs that report isTask, and sorts them by natural order so row order is
	 * fixed before the scale is computed. The CPU ticks are sorted as well, since paintCpuTicks
	 * stops at the first tick past the end.
	 */
	public ChartTask(PSdZLog psdzlog) {
		logs = new ArrayList<>();
		for (TaskLog log : psdzlog.getTaskLogs()) {
			if (log.isTask()) {
				logs.add(log);
			}
		}
		Collections.sort(logs);
		initXFactor();
		cpuTicks = new ArrayList<>(psdzlog.getTicks());
		Collections.sort(cpuTicks);
	}

	/**
	 * This variant has no CPU ticks or marker lists, so those layers stay empty.
	 */
	public ChartTask(Collection<TaskLog> logs) {
		this.logs = new ArrayList<>(logs);
		Collections.sort(this.logs);
		initXFactor();
	}

	public ChartTask(PSdZLog psdzlog, List<Long> tpsUds, List<Long> tpsKwp) {
		this(psdzlog);
		this.tpsUds = new ArrayList<>(tpsUds);
		this.tpsKwp = new ArrayList<>(tpsKwp);
	}

	public int getWidth() {
		return msToWidth(getDuration()) + MARGIN_LEFT + MARGIN_RIGHT;
	}

	/**
	 * Picks the smallest multiple of 100 ms per pixel that keeps the plotted span under
	 * PIXEL_WIDTH_MAX. Example: a 450000 ms span gives hundreds = 2 and xFactor = 300, so the span
	 * is 1500 pixels wide.
	 */
	private void initXFactor() {
		int hundreds = (int) (getDuration() / (100 * PIXEL_WIDTH_MAX));
		xFactor = (hundreds + 1) * 100;
	}

	private long getDuration() {
		return getEnd() - getStart();
	}

	public int getHeight() {
		return getBarChartHeight() + CPU_HEIGHT;
	}

	public int getBarChartHeight() {
		// Leaves room for 15 rows beyond the logs, which the parallelity curve and the time labels
		// can use.
		return LINE_HEIGHT * (logs.size() + 15);
	}

	public void paint(Graphics2D g) {
		this.g = g;

		// Later painters draw over earlier ones: the background first, the parallelity curve and
		// CPU plot last.
		paintBackground();
		paintVerticalTimeLines(g);
		paintTpsUds(g);
		paintTpsKwp(g);
		paintTaskBars();
		paintComBarsDarker();
		paintSleeps();
		paintServices();
		paintDsysCalls();
		paintNcdFinished();

		paintParallelity();

		paintCpuTicks();
	}

	private void paintBackground() {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	private void paintCpuTicks() {
		// The first segment of each curve starts at 0% at the chart start.
		long prevstamp = getStart();
		int prevproccpu = 0;
		int prevsystcpu = 0;

		// 100%-Strich
		g.setColor(Color.BLACK);
		g.drawLine(msToX(getStart()), cpuToY(100), msToX(getEnd()), cpuToY(100));

		for (CpuTick tick : cpuTicks) {
			long timestamp = tick.getTimestamp();
			if (timestamp < getStart()) {
				continue;
			}
			if (timestamp > getEnd()) {
				return;
			}

			int proccpu = (int) tick.getProccpu();
			int systcpu = (int) tick.getSystcpu();

			// Schummelei
			if (systcpu > 105) {
				systcpu = prevsystcpu;
			}

			g.setColor(Color.RED);
			g.drawLine(msToX(prevstamp), cpuToY(prevsystcpu), msToX(timestamp), cpuToY(systcpu));

			g.setColor(Color.BLUE);
			g.drawLine(msToX(prevstamp), cpuToY(prevproccpu), msToX(timestamp), cpuToY(proccpu));
			prevstamp = timestamp;
			prevproccpu = proccpu;
			prevsystcpu = systcpu;
		}
	}

	/**
	 * The CPU band is the bottom CPU_HEIGHT pixels, one pixel per percent, so 100% lands exactly
	 * CPU_HEIGHT above the bottom edge.
	 */
	private int cpuToY(int cpu) {
		return getHeight() - cpu;
	}

	private void paintParallelity() {

		g.setColor(Color.BLACK);

		// Counts, for each pixel column, how many communication intervals cover it; a count of 3
		// lifts the curve three rows above the bar chart bottom.
		int[] par = new int[getWidth()];
		for (TaskLog log : logs) {
			for (Interval com : log.getComTimes()) {
				int from = msToX(com.getStart());
				int to = msToX(com.getEnd());
				for (int i = from; i < to; i++) {
					par[i] += 1;
				}
			}
		}

		for (int x = MARGIN_LEFT; x < getWidth(); x++) {
			long time = xToMs(x);
			if (time > getEnd()) {
				break;
			}
			int y = getBarChartHeight() - (par[x] * LINE_HEIGHT);
			g.drawLine(x, y - 1, x, y - 2);

			// Every 50th column also gets the count as a number, so the curve can be read without
			// measuring.
			if (x % 50 == 0) {
				drawStringBottomLeft(FONT_TIMES, "" + par[x], x, y - 1);
			}
		}
	}

	private void paintTpsUds(Graphics2D g) {
		if (tpsUds == null) {
			return;
		}
		g.setColor(COL_TP_UDS);
		g.setStroke(STROKE_TP_UDS);
		g.setFont(FONT_TP_UDS);
		long lastTp = 0;
		for (long tp : tpsUds) {

			// TODO hack
			int tpx = msToX(tp + 153250L);
			g.drawLine(tpx, 0, tpx, getBarChartHeight() - 1);

			// The label shows the gap to the previous marker in seconds and tenths, e.g. a gap of
			// 2345 ms gives "2,3". The first marker gets no label because lastTp is still 0.
			long diffS = (tp - lastTp) / 1000;
			long diffZs = ((tp - lastTp) / 100) % 10;

			if (lastTp != 0) {
				drawStringTopDown(FONT_TP_UDS, diffS + "," + diffZs, tpx + 2, 5);
			}
			lastTp = tp;

		}
		g.setStroke(STROKE_STD);
	}

	private void paintTpsKwp(Graphics2D g) {
		if (tpsKwp == null) {
			return;
		}
		g.setColor(COL_TP_KWP);
		g.setStroke(STROKE_TP_KWP);
		long lastTp = 0;
		for (long tp : tpsKwp) {
			// TODO hack
			int tpx = msToX(tp + 153250L);
			g.drawLine(tpx, 0, tpx, getBarChartHeight() - 1);

			long diffS = (tp - lastTp) / 1000;
			long diffZs = ((tp - lastTp) / 100) % 10;

			if (lastTp != 0) {
				// Labelled at y = 20 rather than 5, so KWP gap labels do not overlap the UDS ones.
				drawStringTopDown(FONT_TP_KWP, diffS + "," + diffZs, tpx + 2, 20);
			}
			lastTp = tp;
		}
		g.setStroke(STROKE_STD);
	}

	private void paintVerticalTimeLines(Graphics2D g) {
		g.setColor(COL_TIMES);
		g.setStroke(STROKE_STD);
		// Starting at minus the minimum distance means the first line is always drawn.
		int preX = -VLINE_MINDIST;
		// Steps through whole seconds from the start rounded down. Lines closer than VLINE_MINDIST
		// to the last drawn line are skipped, so with xFactor 100 (10 px per second) only every
		// tenth second gets a line.
		for (long time = getStart() - (getStart() % 1000); time < getEnd(); time += 1000) {
			int x = msToX(time);
			if (x - preX < VLINE_MINDIST) {
				continue;
			}
			String timeFormatted = HHMMSS.format(time);
			drawStringBottomUp(FONT_TIMES, timeFormatted, x + 1, getBarChartHeight() - 1);
			g.drawLine(x, 0, x, getBarChartHeight() - 1);
			preX = x;
		}
	}

	private void paintDsysCalls() {
		int y = 0;
		g.setColor(COL_OPENCLOSEECU);
		for (TaskLog log : logs) {
			for (Interval call : log.getDsysCalls()) {
				// Every row advances y even when it has no calls, keeping the overlay aligned with
				// its task bar.
				paintInterval(y, call);
			}
			y += LINE_HEIGHT;
		}
	}

	private void paintComBarsDarker() {
		int y = 0;
		for (TaskLog log : logs) {
			for (Interval com : log.getComTimes()) {
				int xTo = msToX(com.getEnd());
				int xFrom = msToX(com.getStart());
				int width = xTo - xFrom + 1;
				// Drawn over the task bar at full height, in a darker success shade or a lighter
				// failure shade, so communication stands out within the bar.
				g.setColor((log.wasSuccessful() ? COL_SUCCESS.darker() : COL_FAILED.brighter()));
				g.fillRect(xFrom, y, width, BAR_HEIGHT);
			}
			y += LINE_HEIGHT;
		}
	}

	private void paintSleeps() {
		int y = 0;
		g.setColor(COL_SLEEP);
		for (TaskLog log : logs) {
			for (Interval sleep : log.getSleeps()) {
				paintInterval(y, sleep);
			}
			y += LINE_HEIGHT;
		}
	}

	private void paintServices() {
		int y = 0;
		g.setColor(COL_SERVICE);
		for (TaskLog log : logs) {
			for (Interval service : log.getServices()) {
				paintInterval(y, service);
			}
			y += LINE_HEIGHT;
		}
	}

	/**
	 * Draws a thin bar inset SERVICE_INSET from the top and bottom of the row (8 pixels high),
	 * plus a two-pixel tick above its start so adjacent intervals stay distinguishable.
	 */
	private void paintInterval(int y, Interval interval) {
		if (interval == null) {
			return;
		}
		int xFrom = msToX(interval.getStart());
		int xTo = msToX(interval.getEnd());
		int width = xTo - xFrom + 1;
		g.fillRect(xFrom, y + SERVICE_INSET, width, BAR_HEIGHT - (2 * SERVICE_INSET));
		g.drawLine(xFrom, y + SERVICE_INSET - 2, xFrom, y + SERVICE_INSET);
	}

	private void paintNcdFinished() {
		g.setColor(COL_NCD_CIRCLE);
		// Begins half a bar and the padding above the first row, so the first increment puts y at
		// the vertical centre of row 0 (−12 + 22 = 10).
		int y = -(BAR_HEIGHT / 2) - BAR_PAD;
		int corr = NCD_BOX_WIDTH / 2;
		for (TaskLog log : logs) {
			y = y + LINE_HEIGHT;
			for (long timestamp : log.getNcdTimestamps()) {

				int x = msToX(timestamp);
				// Timestamps before the chart start map left of the image and are skipped.
				if (x < 0) {
					continue;
				}

				g.fillRect(x - corr, y - corr, NCD_BOX_WIDTH, NCD_BOX_WIDTH);
			}
		}
	}

	private long xToMs(int x) {
		// Inverse of msToX for pixel columns at or right of the left margin.
		return getStart() + ((x - MARGIN_LEFT) * xFactor);
	}

	private int msToX(long time) {
		// The int cast applies to the offset before dividing, and the division truncates, so every
		// time within one xFactor step maps to the same column.
		return MARGIN_LEFT + (int) (time - getStart()) / xFactor;
	}

	private int msToWidth(long time) {
		return (int) (time / xFactor);
	}

	private void paintTaskBars() {
		int y = 0;
		// A header line and label are drawn whenever the primary sort key changes from the
		// previous row; rows with a null key never start a group.
		String currentKey = "None";
		for (TaskLog log : logs) {
			String ecu = log.getEcu() + " " + log.getDaHex();

			if (log.getPrimarySortKey() != null && !currentKey.equals(log.getPrimarySortKey())) {
				currentKey = log.getPrimarySortKey();

				g.setColor(Color.BLACK);
				g.drawLine(0, y - 1, getWidth(), y - 1);
				drawStringCenterLeft(FONT_ECU, currentKey, MARGIN_LEFT / 2, y + (BAR_HEIGHT / 4) + 1);
			}

			String vin = log.getVinShort();

			int xTo = msToX(log.getEnd());
			int xFrom = msToX(log.getStart());
			int width = xTo - xFrom + 1;
			long duration = log.getDuration();

			g.setColor(getVinColor(vin));
			// Type and VIN are right-aligned just left of the bar, on the upper and lower quarter
			// lines of the row.
			drawStringCenterRight(FONT_ECU_TIME, log.getType(), xFrom - (MARGIN_LEFT / 40), y + (BAR_HEIGHT / 4));
			drawStringCenterRight(FONT_ECU_TIME, vin, xFrom - (MARGIN_LEFT / 40), y + (3 * (BAR_HEIGHT / 4)));

			g.setColor(log.wasSuccessful() ? COL_SUCCESS : COL_FAILED);
			g.fillRect(xFrom, y, width, BAR_HEIGHT);

			g.setColor(COL_ECUSTRING);
			drawStringCenterLeft(FONT_ECU, ecu, xTo + (MARGIN_LEFT / 40), y + (BAR_HEIGHT / 4));
			// Duration is shown in seconds with one decimal, e.g. 12345 ms becomes "12.3s".
			drawStringCenterLeft(FONT_ECU_TIME, XXX_X.format(duration / 1000.0), xTo + (MARGIN_LEFT / 40), y + (3 * (BAR_HEIGHT / 4)));

			y += LINE_HEIGHT;
		}
	}

	/**
	 * The earliest start across all logs, whatever their order; 0 for an empty chart.
	 */
	private long getStart() {
		return logs.stream().mapToLong(TaskLog::getStart).min().orElse(0);
	}

	/**
	 * Caches the latest end once it is non-zero; an empty chart keeps 0 and is recomputed on each
	 * call.
	 */
	private long end = 0;

	private long getEnd() {
		if (end != 0) {
			return end;
		}
		for (TaskLog log : logs) {
			end = Math.max(log.getEnd(), end);
		}
		return end;
	}

	private void drawStringCenterLeft(Font font, String s, int x, int y) {
		g.setFont(font);
		Rectangle2D bounds = getBounds(s);
		// String bounds are relative to the baseline, so subtracting their centre puts the text's
		// vertical middle on y.
		g.drawString(s, x, y - (int) bounds.getCenterY());
	}

	private void drawStringBottomLeft(Font font, String s, int x, int y) {
		g.setFont(font);
		Rectangle2D bounds = getBounds(s);
		g.drawString(s, x, y - (int) bounds.getMaxY());
	}

	private void drawStringBottomUp(Font font, String s, int x, int y) {
		g.setFont(font);
		Rectangle2D bounds = getBounds(s);

		// Rotating by −90° makes the text read upward. Shifting the anchor by the ascent (minY is
		// negative) puts the glyph tops on x, and the second rotate restores the transform for
		// later drawing.
		int ax = x - (int) bounds.getMinY();
		int ay = y;
		g.rotate(-Math.PI / 2, ax, ay);
		g.drawString(s, ax, ay);
		g.rotate(+Math.PI / 2, ax, ay);

	}

	private void drawStringTopDown(Font font, String s, int x, int y) {
		g.setFont(font);
		Rectangle2D bounds = getBounds(s);

		// Mirrors drawStringBottomUp: the text reads downward, and the anchor is moved by the
		// ascent the other way.
		int ax = x + (int) bounds.getMinY();
		int ay = y;
		g.rotate(+Math.PI / 2, ax, ay);
		g.drawString(s, ax, ay);
		g.rotate(-Math.PI / 2, ax, ay);

	}

	private void drawStringCenterRight(Font font, String s, int x, int y) {
		g.setFont(font);
		Rectangle2D bounds = getBounds(s);
		// Subtracting the width makes the string end at x.
		g.drawString(s, x - (int) bounds.getWidth(), y - (int) bounds.getCenterY());
	}

	private Rectangle2D getBounds(String s) {
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D bounds = fm.getStringBounds(s, g);
		return bounds;
	}

	private final Map<String, Color> vinColorMap = new HashMap<>();
	private int vinColorCount = 0;

	private Color getVinColor(String vin) {
		Color color = vinColorMap.get(vin);
		if (color != null) {
			return color;
		}

		// Wraps to the first colour once every colour in VIN_COLORS has been handed out.
		if (VIN_COLORS.length - vinColorCount < 1) {
			vinColorCount = 0;
		}

		color = VIN_COLORS[vinColorCount++];
		vinColorMap.put(vin, color);
		return color;
	}

	public void sortByBus() {
		for (TaskLog log : logs) {
			log.setPrimarySortKeyBus();
		}
		sortLogs();

	}

	public void sortByVIN() {
		for (TaskLog log : logs) {
			log.setPrimarySortKeyVIN();
		}
		sortLogs();
	}

	/**
	 * Splits rows into those with a non-empty primary key and those without, sorts each by natural
	 * order, and puts the keyless rows first, so the grouped rows sit together below them.
	 */
	private void sortLogs() {
		List<TaskLog> clusteredLogs = new ArrayList<>();
		List<TaskLog> unclusteredLogs = new ArrayList<>();
		for (TaskLog log : logs) {
			if (log.getPrimarySortKey() != null && !"".equals(log.getPrimarySortKey())) {
				clusteredLogs.add(log);
			} else {
				unclusteredLogs.add(log);
			}
		}
		Collections.sort(unclusteredLogs);
		Collections.sort(clusteredLogs);
		logs.clear();
		logs.addAll(unclusteredLogs);
		logs.addAll(clusteredLogs);
	}

}
