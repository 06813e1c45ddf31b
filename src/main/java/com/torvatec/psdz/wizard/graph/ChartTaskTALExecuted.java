/*
 * Draws a timeline chart of executed tasks onto a Graphics2D, with one horizontal bar per task
 * whose x range comes from its start and end times. Tasks are grouped into rows keyed by the part
 * of their type before the first colon. The constructors collect and sort the tasks and pick a
 * milliseconds-per-pixel factor from the overall duration. getWidth and getHeight size the canvas,
 * and paint draws, in order: the background, one-second grid lines, labelled bars with durations,
 * a concurrency trace, an optional text block from the static Context, and a color legend. Row
 * positions are written into each task by countActions, which every height query runs, so bars can
 * only be placed after such a query.
 */
package com.torvatec.psdz.wizard.graph;

import com.torvatec.psdz.api.data.tal.Context;
import com.torvatec.psdz.wizard.entry.CpuTick;
import com.torvatec.psdz.wizard.entry.Interval;
import com.torvatec.psdz.wizard.log.TALExecutedXML;
import com.torvatec.psdz.wizard.log.TaskXML;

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
import java.util.List;

public class ChartTaskTALExecuted {
	/**
	 * Upper bound on the drawn timeline width; initXFactor picks xFactor in steps of 100 ms per
	 * pixel so that the duration divided by xFactor stays below this.
	 */
	private static final long PIXEL_WIDTH_MAX = 2000;
	private static final Stroke STROKE_STD = new BasicStroke(1.0f);

	private static final Color COL_SUCCESS = new Color(160, 250, 160);
	private static final Color COL_SUCCESS_TA = new Color(0, 255, 0);
	private static final Color COL_SUCCESS_TE = new Color(0, 255, 128);

	private static final Color COL_SUCCESS_PR = new Color(154, 205, 50);
	private static final Color COL_SUCCESS_AU = new Color(0, 128, 0);
	private static final Color COL_SUCCESS_FI = new Color(85, 107, 47);

	private static final Color COL_PR = new Color(0, 128, 255);
	private static final Color COL_PS = new Color(0, 0, 255);
	private static final Color COL_TIMES = Color.LIGHT_GRAY;

	private static final Color COL_FAILED_TA = new Color(200, 100, 100);
	private static final Color COL_FAILED = new Color(255, 0, 0);
	private static final Color COL_WARNINGS = new Color(255, 255, 150);
	private static final Color COL_WARNINGS_TA = new Color(255, 255, 0);
	private static final Color COL_ECUSTRING = Color.BLACK;

	// Populated via initXFactor, default is 100
	private int xFactor = 100;
	private static final int BAR_HEIGHT = 20;
	private static final int BAR_PAD = 2;
	/**
	 * Minimum pixel gap between labelled grid lines; any whole second that would fall closer to
	 * the previous drawn line is skipped.
	 */
	private static final int VLINE_MINDIST = 100;
	/**
	 * Vertical distance between rows; it is also the step height of the concurrency trace.
	 */
	private static final int LINE_HEIGHT = 22;
	/**
	 * Extra space added below the bar area in getHeight.
	 */
	private static final int CPU_HEIGHT = 100;
	private static final int MARGIN_LEFT = 200;
	private static final int MARGIN_RIGHT = 200;

	private static final Font FONT_ECU = new Font("Arial", Font.PLAIN, 9);
	private static final Font FONT_ECU_TIME = new Font("Arial", Font.PLAIN, 9);
	private static final Font FONT_TIMES = new Font("Arial", Font.PLAIN, 10);
	/**
	 * Formats seconds with one decimal and a literal trailing s, e.g. 12345 ms passed as 12.345
	 * gives "12.3s".
	 */
	private static final DecimalFormat XXX_X = new DecimalFormat("##0.0s");
	/**
	 * Set by paint and used by every drawing helper, so none of them may run before paint.
	 */
	private Graphics2D g;
	private final SimpleDateFormat HHMMSS = new SimpleDateFormat("HH:mm:ss");
	private List<TaskXML> logs = new ArrayList<TaskXML>();
	private List<CpuTick> cpuTicks = new ArrayList<CpuTick>();

	/**
	 * Static, so the context stored by the latest TALExecutedXML constructor with a non-null
	 * context is what every instance prints, including those built from a plain collection.
	 */
	private static Context Context;

	/**
	 * Keeps only entries whose isTask is true and sorts them by TaskXML's natural order;
	 * initXFactor must follow, because it reads the start and end of the filled list.
	 */
	public ChartTaskTALExecuted(TALExecutedXML talExecutedXML) {
		logs = new ArrayList<TaskXML>();
		for (TaskXML log : talExecutedXML.getTaskLogs()) {
			// insert only Tasks in logs list, not any Transactions
			if (log.isTask()) {
				logs.add(log);
			}
		}
		Collections.sort(logs);
		// getEnd caches its first non-zero result here, so the list has to be complete before this
		// call.
		initXFactor();
		cpuTicks = new ArrayList<CpuTick>(talExecutedXML.getTicks());
		Collections.sort(cpuTicks);
		if (talExecutedXML.getExecutedTal().getContext() != null) {
			Context = talExecutedXML.getExecutedTal().getContext();
		}

	}

	/**
	 * Builds a chart from an existing collection; no ticks or context are set, so the text block
	 * shows whatever context a previous instance stored.
	 */
	public ChartTaskTALExecuted(Collection<TaskXML> logs) {
		this.logs = new ArrayList<TaskXML>(logs);
		Collections.sort(this.logs);
		initXFactor();
	}

	/**
	 * The two tick lists are not read; construction is the same as with the XML alone.
	 */
	public ChartTaskTALExecuted(TALExecutedXML TALExecutedXML, List<Long> tpsUds, List<Long> tpsKwp) {
		this(TALExecutedXML);
	}

	/**
	 * Timeline pixels plus both margins, e.g. 90000 ms at xFactor 100 gives 900 + 200 + 200 =
	 * 1300.
	 */
	public int getWidth() {
		return msToWidth(getDuration()) + MARGIN_LEFT + MARGIN_RIGHT;
	}

	/**
	 * Example: a duration of 450000 ms gives 450000 / 200000 = 2 hundreds, so xFactor = 300 ms per
	 * pixel and the timeline is 1500 px; any duration under 200000 ms keeps 100.
	 */
	private void initXFactor() {

		int hundreds = (int) (getDuration() / (PIXEL_WIDTH_MAX * 100));
		xFactor = (hundreds + 1) * 100;
	}

	/**
	 * 0 when there are no tasks, since getStart and getEnd then both return 0.
	 */
	private long getDuration() {
		return getEnd() - getStart();
	}

	/**
	 * Each call reruns countActions through getBarChartHeight, which reassigns every task's row.
	 */
	public int getHeight() {
		return getBarChartHeight() + CPU_HEIGHT;
	}

	// Counts the number of Horizontal Lines in the Chart
	public int countActions() {
		// Save TalLine IDs with their vertical positions
		List<String> ListTALLines = new ArrayList<String>();
		// Save TalLine IDs already seen
		List<String> intListTALLines = new ArrayList<String>();

		// Conditions to count the # of horizontal lines
		int counter = 0;
		int y = 0;
		// First pass: each distinct type prefix (text before the first colon) gets a row in order
		// of first appearance, at y = 0, 22, 44 and so on; e.g. types "A:x", "B:y", "A:z" give A
		// at 0, B at 22 and a count of 2. A type without a colon makes substring throw.
		for (TaskXML log : logs) {
			if (!intListTALLines.contains(log.getType().substring(0, log.getType().indexOf(":")))) {
				intListTALLines.add(log.getType().substring(0, log.getType().indexOf(":")));
				// The stored string is the full type plus "_VPos:" and y, so the second pass can
				// compare the prefix before its first colon and read the number after "VPos:".
				String TalID_VerticalPosition = log.getType()
						+ "_VPos:" + String.valueOf(y);
				ListTALLines.add(TalID_VerticalPosition);
				y += LINE_HEIGHT;
				counter++;
			}
		}

		// Save Verticalpositions
		for (TaskXML log : logs) {
			// Second pass: each task whose prefix matches an entry gets the position text
			// "ecu_da:y"; paintTaskBars parses the number after its first colon.
			for (String elementList : ListTALLines) {
				if (log.getType().substring(0, log.getType().indexOf(":"))
						.equals(elementList.substring(0, elementList.indexOf(":")))) {
					// The offset 5 is the length of "VPos:", so only the row's y value is taken.
					log.setVerticalPosition(log.getEcu() + "_" + log.getDa() + ":"
							+ elementList.substring(elementList.indexOf("VPos:") + 5));
				}
			}
		}
		// Number of distinct prefixes, i.e. rows.
		return counter;
	}

	// Height of Horizontal Lines in Chart
	public int getBarChartHeight() {
		// Rows plus 15 spare rows; e.g. 10 rows give 22 * 25 = 550 px, and getHeight then gives
		// 650. As a side effect this reassigns every task's row.
		return LINE_HEIGHT * (countActions() + 15);
	}

	/**
	 * Order matters: paintBackground calls getHeight, which assigns the rows paintTaskBars reads,
	 * and the grid lines are drawn before the bars so bars cover them.
	 */
	public void paint(Graphics2D g) {
		this.g = g;

		paintBackground();
		paintVerticalTimeLines(g);
		paintTaskBars();
		paintParallelity();

		// A static flag on TALExecutedXML; the context text block is drawn only when it is false.
		if (!TALExecutedXML.SortedByBus) {
			writeContextInfo();
		}

		writeColorInfo();
	}

	private void paintBackground() {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Counts, per pixel column, how many communication intervals of all tasks cover it, then draws
	 * a trace that rises one row height per concurrent interval above the bottom of the bar area.
	 */
	private void paintParallelity() {
		g.setColor(Color.BLACK);
		// Indexed by pixel x, the same coordinate msToX returns.
		int[] par = new int[getWidth()];
		for (TaskXML log : logs) {
			for (Interval com1 : log.getComTimes()) {
				int from = msToX(com1.getStart());
				int to = msToX(com1.getEnd());
				// The range is half-open, so an interval shorter than one xFactor can cover no
				// pixel: with xFactor 100, 1000 to 1050 ms after the start gives from = to = 210.
				for (int i = from; i < to; i++) {
					par[i]++;
				}
			}
		}
		// Stops at the first column whose time lies past the last task's end.
		for (int x = MARGIN_LEFT; x < getWidth(); x++) {
			long time = xToMs(x);
			if (time > getEnd()) {
				break;
			}
			// Example: 3 concurrent intervals with a bar area 550 px tall give y = 484, and a
			// short mark is drawn at 482 to 483.
			int y = getBarChartHeight() - par[x] * LINE_HEIGHT;
			g.drawLine(x, y - 1, x, y - 2);
			// The test uses absolute x, so counts are printed at columns 200, 250, 300 and so on.
			if (x % 50 == 0) {
				drawStringBottomLeft(FONT_TIMES, par[x] + "", x, y - 1);
			}
		}
	}

	/**
	 * Starts at the start time rounded down to a whole second and steps one second; since preX
	 * starts at -VLINE_MINDIST the first line is always drawn. With xFactor 100 a second is 10 px,
	 * so every tenth second gets a line.
	 */
	private void paintVerticalTimeLines(Graphics2D g) {
		g.setColor(COL_TIMES);
		g.setStroke(STROKE_STD);
		int preX = -VLINE_MINDIST;

		for (long time = getStart() - getStart() % 1000; time < getEnd(); time += 1000) {
			int x = msToX(time);
			if (x - preX >= VLINE_MINDIST) {
				// The label reads bottom to top along the line, one pixel to its right.
				String timeFormatted = HHMMSS.format(time);
				drawStringBottomUp(FONT_TIMES, timeFormatted, x + 1, getBarChartHeight() - 1);
				g.drawLine(x, 0, x, getBarChartHeight() - 1);
				preX = x;
			}
		}
	}

	/**
	 * Inverse of msToX; the pixel offset times xFactor is computed in int and then added to the
	 * long start.
	 */
	private long xToMs(int x) {
		return getStart() + (x - MARGIN_LEFT) * xFactor;

	}

	/**
	 * The cast applies to the difference before the division; e.g. start + 45000 at xFactor 300
	 * gives 150 + 200 = 350.
	 */
	private int msToX(long time) {

		return (int) (time - getStart()) / xFactor + MARGIN_LEFT;
	}

	/**
	 * Truncates, so a duration shorter than xFactor has zero width.
	 */
	private int msToWidth(long time) {

		return (int) (time / xFactor);
	}

	/**
	 * Works in list order: ListPreproccesors holds "pp_<prefix>:<xFrom>" for each pre or post
	 * processor seen so far, and SWE_DivisonLines holds prefixes of TA tasks already drawn. Later
	 * tasks of the same row consult them, so only earlier entries count.
	 */
	private void paintTaskBars() {
		List<String> ListPreproccesors = new ArrayList<String>();
		List<String> SWE_DivisonLines = new ArrayList<String>();
		String techAction = null;

		// A separator is drawn whenever the primary sort key changes between consecutive tasks;
		// starting from "" makes the first non-null key draw one.
		String currentKey = "";
		for (TaskXML log : logs) {
			String ecu = log.getEcu() + " " + log.getDaHex();
			int xTo = msToX(log.getEnd());
			int xFrom = msToX(log.getStart());
			int width = xTo - xFrom + 1;
			// Row y from the position text set by countActions; it stays null until a height query
			// has run.
			int y = Integer.parseInt(log.getVerticalPosition().substring(log.getVerticalPosition().indexOf(":") + 1));
			boolean print = false;
			long duration = 0;
			long TechnicalActionStart = 0;
			long TechnicalActionEnd = 0;
			long durationtechnicalActions = 0;

			// Full-width separator just above the row, with the key centered in the left margin.
			if (log.getPrimarySortKey() != null && !currentKey.equals(log.getPrimarySortKey())) {
				currentKey = log.getPrimarySortKey();
				g.setColor(Color.BLACK);
				g.drawLine(0, y - 1, getWidth(), y - 1);
				drawStringCenterLeft(FONT_ECU, currentKey, MARGIN_LEFT / 2, y + (LINE_HEIGHT / 4) + 1);
			}

			g.setColor(Color.BLACK);
			// Write the TAL Line name without the "_TalLine" suffix left of its bar
			if (log.getType().toString().contains("_TalLine")) {
				// Takes the type from two characters after the first colon up to "_TalLine", e.g.
				// "A: Foo_TalLine" gives "Foo", right-aligned just left of the bar.
				drawStringCenterRight(FONT_ECU_TIME,
						log.getType().substring(log.getType().indexOf(":") + 2, log.getType().indexOf("_TalLine")),
						xFrom - LINE_HEIGHT / 4, y + (LINE_HEIGHT / 4));
			}
			// Records this processor's prefix and left edge for later technical-action labels in
			// the same row.
			if (log.getType().toString().contains("pr_") || log.getType().toString().contains("ps_")) {
				ListPreproccesors.add("pp_" + log.getType().substring(0, log.getType().indexOf(":"))
						+ ":" + xFrom);
			}

			// Technical actions that are not processors are labelled left of the first earlier
			// processor with the same prefix, or left of their own start when none matches; the
			// labelled break leaves the block at the first match.
			if (log.getType().toString().startsWith("tech_") && !log.getType().toString().contains("ps_")
					&& !log.getType().toString().contains("pr_")) {
				find_pre_Processor: {
					if (!ListPreproccesors.isEmpty()) {
						for (String elementList : ListPreproccesors) {
							// Offset 3 skips the "pp_" tag added when the entry was recorded.
							if (elementList.substring(3, elementList.indexOf(":")).equals(log.getType()
									.substring(0, log.getType().indexOf(":")))) {
								print = true;
								drawStringCenterRight(FONT_ECU_TIME,
										log.getType().substring(log.getType().indexOf(":") + 1),
										Integer.parseInt(elementList.substring(elementList.indexOf(":") + 1))
												- LINE_HEIGHT / 4,
										y + (LINE_HEIGHT / 4));
								break find_pre_Processor;
							}
						}
					}
				}
				if (print == false) {
					drawStringCenterRight(FONT_ECU_TIME, log.getType().substring(log.getType().indexOf(":") + 1),
							xFrom - LINE_HEIGHT / 4, y + (LINE_HEIGHT / 4));
				}
			}

			// Write Horizontal Lines and Tasks (rectangles) inside
			// Write ECU Name per Tal Log
			g.setColor(COL_ECUSTRING);
			// ECU name and hex DA are printed just right of TalLine bars.
			if (log.getName().contains("_TalLine")) {
				drawStringCenterLeft(FONT_ECU, ecu, xTo + 5, y + LINE_HEIGHT / 4);
			}
			// Draw a rectangle for each TAL Line
			if (log.getName().contains("_TalLine")) {
				// TalLine entries get a full 20 px bar.
				setColor(log);
				g.fillRect(xFrom, y, width, BAR_HEIGHT);
			}
			// Draw a rectangle for each remaining task
			if (!(log.getType().endsWith("TA") || log.getName().contains("_TalLine")
					|| log.getName().contains("tech_"))) {
				// Other non-TA, non-technical tasks: processors get a 10 px bar at y + 5,
				// everything else a 14 px bar at y + 3.
				setColor(log);
				if (log.getType().contains("pr_") || log.getType().contains("ps_")) {
					g.fillRect(xFrom, y + BAR_PAD + 3, width, BAR_HEIGHT - 2 * BAR_PAD - 6);
				} else {
					g.fillRect(xFrom, y + BAR_PAD + 1, width, BAR_HEIGHT - 2 * BAR_PAD - 2);
				}

			}

			// Technical actions get the full 20 px bar unless their type marks a processor, which
			// gets the 10 px inset bar.
			if (log.getName().contains("tech_")) {
				setColor(log);
				if (!(log.getType().contains("pr_") || log.getType().contains("ps_"))) {
					g.fillRect(xFrom, y, width, BAR_HEIGHT);
				} else {

					g.fillRect(xFrom, y + (BAR_PAD + 3), width, (BAR_HEIGHT - 2 * BAR_PAD - 6));
				}
			}
			// Draw a rectangle for each TA, with a divider between TAs of the same line
			if (log.getType().endsWith("TA") && !log.getName().contains("_TalLine")) {
				// TA bars are 10 px at y + 5; the second and later TA of the same prefix get a
				// black divider from y + 5 to y + 14 at their left edge.
				setColor(log);
				g.fillRect(xFrom, y + (BAR_PAD + 3), width, BAR_HEIGHT - 2 * BAR_PAD - 6);
				if (SWE_DivisonLines.contains(log.getType().substring(0, log.getType().indexOf(":")))) {
					g.setColor(Color.black);
					g.drawLine(xFrom, y + (BAR_PAD + 3), xFrom, y + 14);
				}
				SWE_DivisonLines.add(log.getType().substring(0, log.getType().indexOf(":")));
			}

			// Write Durations of Horizontal lines (i.e. TAL Lines) on the right side of
			// their rectangle
			g.setColor(Color.BLACK);
			if (log.getName().contains("_TalLine")) {
				// TalLine duration in seconds, printed right of the bar at y + 15.
				duration = log.getDuration();
				drawStringCenterLeft(FONT_ECU_TIME, XXX_X.format(duration / 1000.0), xTo + 5,
						y + 15);
			}
			// Spans all tasks whose name prefix matches this one, taking the earliest start and
			// latest end, with 0 meaning "not yet set"; e.g. 1000 to 4000 and 3000 to 9000 give
			// 8000 ms, shown as "8.0s".
			if (log.getName().contains("tech_")) {
				techAction = log.getName();
				for (TaskXML log2 : logs) {
					if (log2.getName().subSequence(0, log2.getName().indexOf(":"))
							.equals(techAction.substring(0, techAction.indexOf(":")))) {
						if (log2.getStart() < TechnicalActionStart || TechnicalActionStart == 0) {
							TechnicalActionStart = log2.getStart();
						}
						if (log2.getEnd() > TechnicalActionEnd || TechnicalActionEnd == 0) {
							TechnicalActionEnd = log2.getEnd();
						}
					}
				}
				durationtechnicalActions = TechnicalActionEnd - TechnicalActionStart;
			}
			// Only non-processor technical actions get the span label.
			if (log.getName().contains("tech_") && !(log.getType().contains("pr_") || log.getType().contains("ps_"))) {
				drawStringCenterLeft(FONT_ECU_TIME, XXX_X.format(durationtechnicalActions / 1000.0),
						xTo + 5, y + 15);
			}
		}
	}

	/**
	 * The first matching branch wins. The first six cover every status for TalLine types and for
	 * types containing "TA", so a Finished type holding both "TA" and "pr_" gets the TA color; the
	 * later branches only see Finished types without "TA".
	 */
	private void setColor(TaskXML log) {
		if (log.wasSuccessful().equals("Finished") && (log.getType().contains("_TalLine"))) {
			g.setColor(COL_SUCCESS);

		} else if (log.wasSuccessful().equals("Finished") && (log.getType().contains("TA"))) {
			g.setColor(COL_SUCCESS_TA);

		} else if (log.wasSuccessful().equals("FinishedWithWarnings") && !(log.getType().contains("_TalLine"))) {
			g.setColor(COL_WARNINGS_TA);

		} else if (log.wasSuccessful().equals("FinishedWithWarnings") && (log.getType().contains("_TalLine"))) {
			g.setColor(COL_WARNINGS);

		} else if ((!log.wasSuccessful().equals("Finished") && !log.wasSuccessful().equals("FinishedWithWarnings"))
				&& (log.getType().contains("_TalLine"))) {
			g.setColor(COL_FAILED_TA);

		} else if ((!log.wasSuccessful().equals("Finished") && !log.wasSuccessful().equals("FinishedWithWarnings"))
				&& !(log.getType().contains("_TalLine"))) {
			g.setColor(COL_FAILED);

		} else if (log.wasSuccessful().equals("Finished") && (log.getType().contains("Preparation"))) {
			g.setColor(COL_SUCCESS_PR);

		} else if (log.wasSuccessful().equals("Finished") && (log.getType().contains("Authentication"))) {
			g.setColor(COL_SUCCESS_AU);

		} else if (log.wasSuccessful().equals("Finished") && (log.getType().contains("Finalization"))) {
			g.setColor(COL_SUCCESS_FI);

		} else if (log.wasSuccessful().equals("Finished") && (log.getType().contains("pr_"))) {
			g.setColor(COL_PR);

		} else if (log.wasSuccessful().equals("Finished") && (log.getType().contains("ps_"))) {
			g.setColor(COL_PS);

		} else if (log.wasSuccessful().equals("Finished") && (log.getName().toString().contains("tech_"))) {

			g.setColor(COL_SUCCESS_TE);
		} else {
			// No color is set here, so the fill uses whatever color was active before the call.
			System.out.println("No match color for Transaction");
		}

	}

	/**
	 * The earliest start across all logs, whatever their order; 0 when there are no logs.
	 */
	private long getStart() {
		// Recomputed on every call, unlike getEnd.
		return logs.stream().mapToLong(TaskXML::getStart).min().orElse(0);
	}

	/**
	 * Cache for getEnd; 0 means not computed, so it is rescanned while every end is 0, and once
	 * set it stays fixed.
	 */
	private long end = 0;

	private long getEnd() {
		if (end != 0) {
			return end;
		}
		for (TaskXML log : logs) {
			end = Math.max(log.getEnd(), end);
		}
		return end;
	}

	/**
	 * Centers text vertically on y: string bounds are relative to the baseline, so subtracting
	 * their center y moves the glyphs' middle onto y.
	 */
	private void drawStringCenterLeft(Font font, String s, int x, int y) {
		g.setFont(font);
		Rectangle2D bounds = getBounds(s);
		g.drawString(s, x, y - (int) bounds.getCenterY());
	}

	/**
	 * Puts the bottom of the text's bounds, below the baseline, at y.
	 */
	private void drawStringBottomLeft(Font font, String s, int x, int y) {
		g.setFont(font);
		Rectangle2D bounds = getBounds(s);
		g.drawString(s, x, y - (int) bounds.getMaxY());
	}

	/**
	 * Rotates -90 degrees around the anchor so text reads upward from y; shifting x by minus minY
	 * (the ascent) puts the glyph tops at x.
	 */
	private void drawStringBottomUp(Font font, String s, int x, int y) {
		g.setFont(font);
		Rectangle2D bounds = getBounds(s);
		int ax = x - (int) bounds.getMinY();
		int ay = y;
		g.rotate(-Math.PI / 2, ax, ay);
		g.drawString(s, ax, ay);
		// Undoes the rotation; without it every later drawing would stay rotated.
		g.rotate(Math.PI / 2, ax, ay);
	}

	/**
	 * Right-aligns the text at x and centers it vertically on y.
	 */
	private void drawStringCenterRight(Font font, String s, int x, int y) {
		g.setFont(font);
		Rectangle2D bounds = getBounds(s);
		g.drawString(s, x - (int) bounds.getWidth(), y - (int) bounds.getCenterY());
	}

	/**
	 * Bounds are measured with the current font, so callers set the font first.
	 */
	private Rectangle2D getBounds(String s) {
		FontMetrics fm = g.getFontMetrics();
		return fm.getStringBounds(s, g);
	}

	/**
	 * Sets each task's key from its bus and regroups the list; sortLogs puts tasks without a key
	 * first.
	 */
	public void sortByBus() {
		for (TaskXML log : logs) {
			log.setPrimarySortKeyBus();
		}
		sortLogs();
	}

	public void sortByVIN() {
		for (TaskXML log : logs) {
			log.setPrimarySortKeyVIN();
		}
		sortLogs();
	}

	/**
	 * Tasks with a null or empty key come first, then keyed ones, each group sorted by TaskXML's
	 * natural order.
	 */
	private void sortLogs() {
		List<TaskXML> clusteredLogs = new ArrayList<TaskXML>();
		List<TaskXML> unclusteredLogs = new ArrayList<TaskXML>();
		for (TaskXML log : logs) {
			if (log.getPrimarySortKey() != null && !"".equals(log.getPrimarySortKey())) {
				clusteredLogs.add(log);
			} else {
				unclusteredLogs.add(log);
			}
		}
		Collections.sort(unclusteredLogs);
		Collections.sort(clusteredLogs);
		// Refills the same list object in place rather than replacing it.
		logs.clear();
		logs.addAll(unclusteredLogs);
		logs.addAll(clusteredLogs);
	}

	/**
	 * Prints the stored context near the left edge (x = 10), counting up from the bottom of the
	 * canvas in 10 px steps, with a wider gap before each section title.
	 */
	private void writeContextInfo() {
		if (Context != null) {
			drawStringCenterLeft(FONT_TIMES, "CONNECTION", MARGIN_LEFT / 20, getHeight() - 400);
			drawStringCenterLeft(FONT_TIMES, "Vin: " + Context.getVin(), MARGIN_LEFT / 20, getHeight() - 390);
			drawStringCenterLeft(FONT_TIMES, "McdProjectName: " + Context.getMcdProjectName(), MARGIN_LEFT / 20,
					getHeight() - 380);
			drawStringCenterLeft(FONT_TIMES, "VehicleInfo: " + Context.getVehicleInfo(), MARGIN_LEFT / 20,
					getHeight() - 370);
			drawStringCenterLeft(FONT_TIMES, "Baureihe: " + Context.getBaureihe(), MARGIN_LEFT / 20, getHeight() - 360);
			drawStringCenterLeft(FONT_TIMES, "BauIStufe: " + Context.getBauIStufe(), MARGIN_LEFT / 20, getHeight() - 350);
			drawStringCenterLeft(FONT_TIMES, "AccessLink: " + Context.getAccessLink(), MARGIN_LEFT / 20,
					getHeight() - 340);
			drawStringCenterLeft(FONT_TIMES, "Interface: " + Context.getInterface(), MARGIN_LEFT / 20,
					getHeight() - 330);

			drawStringCenterLeft(FONT_TIMES, "VERSION", MARGIN_LEFT / 20, getHeight() - 310);
			drawStringCenterLeft(FONT_TIMES, "Api: " + Context.getApi(), MARGIN_LEFT / 20, getHeight() - 300);
			drawStringCenterLeft(FONT_TIMES, "Core: " + Context.getCore(), MARGIN_LEFT / 20, getHeight() - 290);
			drawStringCenterLeft(FONT_TIMES, "CodeSysLib: " + Context.getCodeSysLib(), MARGIN_LEFT / 20,
					getHeight() - 280);
			drawStringCenterLeft(FONT_TIMES, "Mcd: " + Context.getMcd(), MARGIN_LEFT / 20, getHeight() - 270);
			drawStringCenterLeft(FONT_TIMES, "JobLib: " + Context.getJobLib(), MARGIN_LEFT / 20, getHeight() - 260);
			drawStringCenterLeft(FONT_TIMES, "TemplateGlobal:" + Context.getTemplateGlobal(), MARGIN_LEFT / 20,
					getHeight() - 250);
			drawStringCenterLeft(FONT_TIMES, "TemplateProject:" + Context.getTemplateProject(), MARGIN_LEFT / 20,
					getHeight() - 240);
			drawStringCenterLeft(FONT_TIMES, "KisAL: " + Context.getKisAL(), MARGIN_LEFT / 20, getHeight() - 230);
			drawStringCenterLeft(FONT_TIMES, "KisWB: " + Context.getKisWB(), MARGIN_LEFT / 20, getHeight() - 220);
			drawStringCenterLeft(FONT_TIMES, "JavaRTE: " + Context.getJavaRTE(), MARGIN_LEFT / 20, getHeight() - 210);

			drawStringCenterLeft(FONT_TIMES, "EXECUTION CONFIG", MARGIN_LEFT / 20, getHeight() - 190);
			drawStringCenterLeft(FONT_TIMES, "Parallel: " + Context.isParallel(), MARGIN_LEFT / 20, getHeight() - 180);
			drawStringCenterLeft(FONT_TIMES, "TaMaxRepeat: " + Context.getTaMaxRepeat(), MARGIN_LEFT / 20,
					getHeight() - 170);
			drawStringCenterLeft(FONT_TIMES, "UseFlaMode: " + Context.isUseFlaMode(), MARGIN_LEFT / 20,
					getHeight() - 160);
			drawStringCenterLeft(FONT_TIMES, "UseProgCounter: " + Context.isUseProgCounter(), MARGIN_LEFT / 20,
					getHeight() - 150);
			drawStringCenterLeft(FONT_TIMES, "UseAEP: " + Context.isUseAEP(), MARGIN_LEFT / 20, getHeight() - 140);
			drawStringCenterLeft(FONT_TIMES, "CodingType:" + Context.getCodingType(), MARGIN_LEFT / 20,
					getHeight() - 130);
			drawStringCenterLeft(FONT_TIMES, "Mileage:" + Context.getMileage(), MARGIN_LEFT / 20, getHeight() - 120);
			drawStringCenterLeft(FONT_TIMES, "ProgModeSwitchActive: " + Context.isProgModeSwitchActive(),
					MARGIN_LEFT / 20, getHeight() - 110);
			// A null gateway prints only the label instead of calling toString on null.
			if (Context.getGwToSwitchToProgMode() == null) {
				drawStringCenterLeft(FONT_TIMES, "GwToSwitchToProgMode:", MARGIN_LEFT / 20, getHeight() - 100);
			} else {
				drawStringCenterLeft(FONT_TIMES, "GwToSwitchToProgMode: " + Context.getGwToSwitchToProgMode().toString(),
						MARGIN_LEFT / 20, getHeight() - 100);
			}
			drawStringCenterLeft(FONT_TIMES, "HddUpdateUrl: " + Context.getHddUpdateUrl(), MARGIN_LEFT / 20,
					getHeight() - 70);
			drawStringCenterLeft(FONT_TIMES, "FINGERPRINT", MARGIN_LEFT / 20, getHeight() - 50);
			drawStringCenterLeft(FONT_TIMES, "TesterServiceID: " + Context.getTesterServiceID(), MARGIN_LEFT / 20,
					getHeight() - 40);
			drawStringCenterLeft(FONT_TIMES, "OrganizationID: " + Context.getOrganizationID(), MARGIN_LEFT / 20,
					getHeight() - 30);
			drawStringCenterLeft(FONT_TIMES, "ProgDevSerial: " + Context.getProgDevSerial(), MARGIN_LEFT / 20,
					getHeight() - 20);
			drawStringCenterLeft(FONT_TIMES, "ProgDevType: " + Context.getProgDevType(), MARGIN_LEFT / 20,
					getHeight() - 10);
		}

	}

	/**
	 * Legend anchored to the bottom-right corner: 10 px swatches in columns at width - 600, - 500,
	 * - 350 and - 250, rows 15 px apart, each label 15 px right of its swatch and centered on it
	 * at y + 5.
	 */
	private void writeColorInfo() {
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "Status=Finished", getWidth() - 550, getHeight() - 70);
		g.setColor(COL_SUCCESS);
		g.fillRect(getWidth() - 600, getHeight() - 60, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "Tal Line", getWidth() - 600 + 10 + 5,
				getHeight() - 60 + 10 / 2);
		g.setColor(COL_SUCCESS_PR);
		g.fillRect(getWidth() - 600, getHeight() - 45, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "Preparation", getWidth() - 600 + 10 + 5,
				getHeight() - 45 + 10 / 2);
		g.setColor(COL_SUCCESS_AU);
		g.fillRect(getWidth() - 600, getHeight() - 30, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "Authentication", getWidth() - 600 + 10 + 5,
				getHeight() - 30 + 10 / 2);
		g.setColor(COL_SUCCESS_FI);
		g.fillRect(getWidth() - 600, getHeight() - 15, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "Finalization", getWidth() - 600 + 10 + 5,
				getHeight() - 15 + 10 / 2);

		g.setColor(COL_PR);
		g.fillRect(getWidth() - 600 + 100, getHeight() - 60, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "Preprocessor", getWidth() - 600 + 10 + 5 + 100,
				getHeight() - 60 + 10 / 2);
		g.setColor(COL_PS);
		g.fillRect(getWidth() - 600 + 100, getHeight() - 45, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "Postprocessor",
				getWidth() - 600 + 10 + 5 + 100, getHeight() - 45 + 10 / 2);
		g.setColor(COL_SUCCESS_TA);
		g.fillRect(getWidth() - 600 + 100, getHeight() - 30, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "SWE", getWidth() - 600 + 10 + 5 + 100,
				getHeight() - 30 + 10 / 2);
		g.setColor(COL_SUCCESS_TE);
		g.fillRect(getWidth() - 600 + 100, getHeight() - 15, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "TechnicalTALExecution",
				getWidth() - 600 + 10 + 5 + 100, getHeight() - 15 + 10 / 2);

		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "Status=FinishedWithWarnings", getWidth() - 350,
				getHeight() - 70);
		g.setColor(COL_WARNINGS);
		g.fillRect(getWidth() - 350, getHeight() - 60, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "Tal Line", getWidth() - 350 + 10 + 5,
				getHeight() - 60 + 10 / 2);
		g.setColor(COL_WARNINGS_TA);
		g.fillRect(getWidth() - 250, getHeight() - 60, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "TA", getWidth() - 250 + 10 + 5, getHeight() - 60 + 10 / 2);

		g.setColor(Color.BLACK);
		// Heading for the failed-status swatches, drawn 10 px above them.
		drawStringCenterLeft(FONT_TIMES, "Status!=Finished && Status!=FinishedWithWarnings",
				getWidth() - 350, getHeight() - 25);
		g.setColor(COL_FAILED_TA);
		g.fillRect(getWidth() - 350, getHeight() - 15, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "Tal Line", getWidth() - 350 + 10 + 5,
				getHeight() - 15 + 10 / 2);
		g.setColor(COL_FAILED);
		g.fillRect(getWidth() - 250, getHeight() - 15, 10, 10);
		g.setColor(Color.BLACK);
		drawStringCenterLeft(FONT_TIMES, "TA", getWidth() - 250 + 10 + 5, getHeight() - 15 + 10 / 2);

	}
}
