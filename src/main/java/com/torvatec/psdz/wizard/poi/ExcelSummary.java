/*
 * Builds a one-sheet XLS workbook that summarizes a list of logs, with four label columns followed
 * by one column per log. The row and cell fields act as a write cursor that write moves down the
 * sheet, filling a title row, then header rows each produced by a ColHeader, then one row per
 * distinct task across all logs, then one row per use case call of the first log. Cell comments
 * with error detail go onto the cursor's current cell through the sheet's single drawing
 * patriarch. The row numbers recorded between blocks then drive the border outlines and the freeze
 * pane before the workbook is written to the stream.
 */
package com.torvatec.psdz.wizard.poi;

import com.torvatec.psdz.wizard.entry.SimpleInterval;
import com.torvatec.psdz.wizard.entry.TaskError;
import com.torvatec.psdz.wizard.log.PSdZLog;
import com.torvatec.psdz.wizard.log.TaskLog;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.usermodel.contrib.HSSFCellUtil;
import org.apache.poi.hssf.usermodel.contrib.HSSFRegionUtil;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Takes a list of {@link PSdZLog}s and creates a single excel sheet containing
 * a summary of all of them, one log per column.<br>
 * <br>
 * See <b>{@link ExcelSummary#write(OutputStream)}</b>.<br>
 * <br>
 * The resulting excel sheet contains the following blocks:
 * <ul>
 * <li>Header block (statistical data of the logs).
 * <li>Tasks block (result of the ECU tasks).
 * <li>Calls block (duration of the use case calls).
 * </ul>
 */
public class ExcelSummary {

	private static final String NAME_TITLE="PSdZ Summary";
	
	private static final String NAME_SHEET="PSdZ Summary";
	
	/**
	 * Count of the fixed label columns to the left of the per-log columns; getNumberOfColumns adds
	 * the number of logs to it.
	 */
	private static final short NUMBER_TITLE_COLUMNS=4; // type, bus, address, ecu/header name
	
	private final List<PSdZLog> logs;
	private final HSSFWorkbook  wb = new HSSFWorkbook();
	private final HSSFSheet     sheet = wb.createSheet(NAME_SHEET);
	
	/**
	 * Write cursor: every row-building method expects the cursor at column 0 of a fresh row and
	 * leaves it there again through nextRow.
	 */
	private HSSFRow      row = sheet.createRow(0);
	/**
	 * Only one drawing patriarch exists per sheet, so every cell comment is created through this
	 * shared instance.
	 */
	private final HSSFPatriarch   patr = sheet.createDrawingPatriarch();
	private HSSFCell     cell = row.createCell(0);
	
	private final HSSFCellStyle titleStyle = wb.createCellStyle();
	private final HSSFCellStyle rowHeaderStyle = wb.createCellStyle();
	private final HSSFCellStyle colHeaderStyle = wb.createCellStyle();
	private final HSSFCellStyle resultStyle = wb.createCellStyle();
	private final HSSFCellStyle resultWarnStyle = wb.createCellStyle();
	private final HSSFFont commentFont = wb.createFont();
	
	/**
	 * Set in write after the header block; until then it stays 0, which also affects where
	 * setComment anchors comment boxes raised from header rows.
	 */
	private int startCodingRow=0;
	
	/**
	 * Constructs an ExcelSummary with a list of {@link PSdZLog}s on a single sheet.
	 * 
	 * @param logs the logs to be included in the excel file, one per column.
	 */
	public ExcelSummary(List<PSdZLog> logs) {
		// The list's size when write runs decides the column count, the title width and the border
		// ranges.
		this.logs=logs;
		// Styles and fonts are made once here and shared by every cell that uses them, rather than
		// created per cell.
		setStyles();
	}

	
	/**
	 * Unifies all provided {@link PSdZLog}s to one excel sheet and writes it to
	 * the specified OutputStream (will not be closed by this method).<br>
	 * <br>
	 * The resulting excel sheet contains three blocks. First statistical data of
	 * the logs. Secondly the result of each ecu task per log. Thirdly the
	 * durations of the use case calls.<br>
	 * 
	 * @param out the stream where the excel sheet will be written
	 * @throws IOException
	 */
	public void write(OutputStream out) throws IOException {
		
		// The order of these calls is the row order of the sheet, because each writes at the
		// cursor and advances it.
		createTitleRow();
		
		createColHeaderRow(DATE);
		createColHeaderRow(START_TIME);
		createColHeaderRow(END_TIME);
		createColHeaderRow(DURATION);
		createColHeaderRow(I_STEP);
		createColHeaderRow(VERSION);
		createColHeaderRow(VIN);
		createColHeaderRow(PARALLELITY);
		createColHeaderRow(COMMUNICATION);
		createColHeaderRow(HOST);
		createColHeaderRow(NUMBER_ECUS);
		createColHeaderRow(NUMBER_NIO_ECUS);
		createColHeaderRow(CASCADE);
		
		// With the title in row 0 and thirteen header rows in rows 1 to 13, the cursor now sits on
		// row 14, where the task block begins.
		startCodingRow=row.getRowNum();
		
		createTaskRows();
		
		int startTimingRow= row.getRowNum();
		
		createTimingRows();

		// The cursor row is always a fresh empty row, so every block ends one row above the
		// recorded number, hence the -1 in the ranges below.
		int endRow=row.getRowNum();
		
		// Each block gets its own outline; the task and timing blocks are split into the label
		// columns 0 to 3 and the log columns 4 onward. With three logs getNumberOfColumns is 7, so
		// the title outline covers columns 0 to 6.
		CellRangeAddress range=new CellRangeAddress(0,0,0,getNumberOfColumns()-1);
		setBorder(range,HSSFCellStyle.BORDER_THIN,HSSFColor.BLACK.index);
		
		range=new CellRangeAddress(1,startCodingRow-1,0,getNumberOfColumns()-1);
		setBorder(range,HSSFCellStyle.BORDER_THIN,HSSFColor.BLACK.index);
		
		range=new CellRangeAddress(startCodingRow,startTimingRow-1,0,3);
		setBorder(range,HSSFCellStyle.BORDER_THIN,HSSFColor.BLACK.index);
		range=new CellRangeAddress(startCodingRow,startTimingRow-1,4,getNumberOfColumns()-1);
		setBorder(range,HSSFCellStyle.BORDER_THIN,HSSFColor.BLACK.index);
		
		
		range=new CellRangeAddress(startTimingRow,endRow-1,0,3);
		setBorder(range,HSSFCellStyle.BORDER_THIN,HSSFColor.BLACK.index);
		range=new CellRangeAddress(startTimingRow,endRow-1,4,getNumberOfColumns()-1);
		setBorder(range,HSSFCellStyle.BORDER_THIN,HSSFColor.BLACK.index);
		
		autoSizeAll();
		// Freezing at column 4 and the first task row keeps the label columns and the title and
		// header rows in view while scrolling.
		sheet.createFreezePane(4,startCodingRow);
		wb.write(out);
	}
	
	/**
	 * Sets fixed widths instead of measuring content: one width for the four label columns, a
	 * narrower one for log columns, and a wider first log column when there is only one log.
	 */
	private void autoSizeAll() {
		for(short i=0;i<4;i++) {
			sheet.setColumnWidth(i,3240);
		}
		for(short i=4;i<255;i++) {
			sheet.setColumnWidth(i,1620);
		}
		if (logs.size()==1) {
			sheet.setColumnWidth(4,6480);
		}
	}
	
	private void createTaskRows() {
		
		// Each row is one distinct task, described by type, bus, address and ECU name, in the
		// sorted order from getTATasks.
		for (final TaskMeta taskMeta: getTATasks()) {

			cell.setCellStyle(rowHeaderStyle);
			cell.setCellValue(taskMeta.getType());
			nextCell();
			
			cell.setCellStyle(rowHeaderStyle);
			cell.setCellValue(taskMeta.getBus());
			nextCell();
			
			cell.setCellStyle(rowHeaderStyle);
			cell.setCellValue("0x"+taskMeta.getDaHex());
			nextCell();

			cell.setCellStyle(rowHeaderStyle);
			cell.setCellValue(taskMeta.getEcu());
			nextCell();
			
			for(final PSdZLog log:logs) {

				cell.setCellStyle(resultStyle);
				
				// A log may lack a given task, so task can be null; wasSuccessful then decides the
				// result, and a null result is shown as "---" by formatResult.
				final TaskLog task= log.getTaskLog(taskMeta.getDa(),taskMeta.getType());
				final Boolean result=log.wasSuccessful(task);
				final List<TaskError> errors= task!=null ? task.getErrors() : null;
				final String formatted = formatResult(result, errors);
				cell.setCellValue(formatted);
				// A comment is added only for an explicit failure, not for a missing result.
				if (result!=null && !result) {
					addErrorComment(errors);
				}
				nextCell();
			}
			nextRow();
		}
	}

	/**
	 * Formats each error's timestamp as hours, minutes, seconds and milliseconds inside the
	 * comment text.
	 */
	private static final DateFormat HHMMSSSSS=new SimpleDateFormat("HH:mm:ss,SSS");
	
	/**
	 * Writes two lines per error, the type, time and message, then the annotation, and attaches
	 * the text to the current cell; nothing is attached when the list is null or empty.
	 */
	private void addErrorComment(List<TaskError> errors) {
		if (errors==null) { return; }
		if (errors.isEmpty()) { return; }
		final StringBuffer buffer = new StringBuffer();
		for(final TaskError error:errors) {
			buffer.append(error.getType()).append(" ");
			buffer.append(HHMMSSSSS.format(error.getEntry().getTimestamp())).append(" ");
			buffer.append(error.getEntry().getMessage()).append("\n");
			buffer.append(error.getAnnotation()).append("\n");
		}
		final String message = buffer.toString();
		setComment(message);
	}

	private void setComment(final String message) {
		// The box is anchored from one column right of the cell to twenty columns right, spanning
		// 25 rows from startCodingRow, so its vertical position does not follow the cell's own
		// row.
		final HSSFComment comment= patr.createComment(
				new HSSFClientAnchor(
						512,128,
						512,128,
						(short)(cell.getColumnIndex()+1),
						startCodingRow,
						(short)(cell.getColumnIndex()+20),
						startCodingRow+25));
		final HSSFRichTextString commentString=new HSSFRichTextString(message);
		commentString.applyFont(commentFont);
		comment.setString(commentString);
		comment.setAuthor("PSdZ Wizard");
		cell.setCellComment(comment);
	}

	


	private void createTimingRows() {
		
		// With no logs there is no first log to supply the use case names, so the timing block
		// stays empty.
		if (logs.isEmpty()) { return; }
		
		final List<SimpleInterval> usecaseLogs0= logs.get(0).getUsecaseCalls();
		
		// Rows follow the first log's use case calls; other logs are matched by position i, not by
		// name.
		for(int i=0;i<usecaseLogs0.size();i++) {

			final SimpleInterval usecaseLead= usecaseLogs0.get(i);
			final String nameLead=usecaseLead.getName();
			
			// The first three label cells are styled but left blank; the name goes in the fourth
			// label column.
			for(short j=0;j<3;j++) {
				cell.setCellStyle(rowHeaderStyle);
				nextCell();
			}
			
			cell.setCellStyle(rowHeaderStyle);
			cell.setCellValue(nameLead);
			setAlignRight();
			nextCell();

			for(final PSdZLog log:logs) {
				cell.setCellStyle(resultStyle);
				
				// When a log has no call at position i the cell keeps only the plain result style
				// and no value.
				final SimpleInterval usecase= log.getUsecase(i);
				if (usecase!=null) {
					final long duration= usecase.getDuration();
					final String name= usecase.getName();
					cell.setCellValue(duration);
					// A name mismatch at the same position is flagged by the warning fill rather
					// than by dropping the value.
					if (!name.equals(nameLead)) {
						cell.setCellStyle(resultWarnStyle);
					}
				}
				nextCell();
			}
			nextRow();
		}
	}
	
	/**
	 * Merges the task lists of all logs into one set, reduces each task to a TaskMeta so the same
	 * task from different logs collapses into one entry, and sorts the result with TASK_COMP.
	 */
	private List<TaskMeta> getTATasks() {
		Set<TaskLog> tasks=new HashSet<TaskLog>();
		for(final PSdZLog log:logs) {
			tasks.addAll(log.getTATasks());
		}
		
		Set<TaskMeta> taskMetas=new HashSet<>();
		for(TaskLog task:tasks) {
			taskMetas.add(new TaskMeta(task.getEcu(),
					task.getType(),
					task.getDa(),
					task.getBus()));
		}
		
		final List<TaskMeta> sortedTasks=new ArrayList<TaskMeta>(taskMetas);
		Collections.sort(sortedTasks,TASK_COMP);
		return sortedTasks;
	}
	
	/**
	 * Orders by type, then bus, then numeric address, then ECU name.
	 */
	private static final Comparator<TaskMeta> TASK_COMP=new Comparator<TaskMeta>() {
		@Override
		public int compare(TaskMeta log1, TaskMeta log2) { 
			int c=log1.getType().compareTo(log2.getType()); // 1
			if (c!=0) { return c; }
			c=log1.getBus().compareTo(log2.getBus());       // 2
			if (c!=0) { return c; }
			c=log1.getDa()-log2.getDa();                    // 3
			if (c!=0) { return c; }
			return log1.getEcu().compareTo(log2.getEcu());  // 4
		}
	};
	
	/**
	 * Integer division drops the remainder, so a duration of 65432 is shown as "65".
	 */
	private static final ColHeader DURATION=new ColHeader() {
		public String getName() { return "duration"; }
		public String getValue(PSdZLog log) { return ""+(log.getDuration()/1000); }
	};
	
	/**
	 * Not static, unlike most headers, because setComment uses the instance's current cell and
	 * patriarch; the errors become a comment on the cell about to receive the value.
	 */
	private final ColHeader COMMUNICATION=new ColHeader() {
		public String getName() { return "communication"; }
		public String getValue(PSdZLog log) {
			final List<String> errors = log.getFunkErrors();
			if (!errors.isEmpty()) {
				StringBuffer comment = new StringBuffer();
				for (String error : errors) {
					comment.append(error).append("\n");
				}
				setComment(comment.toString());
			}
			return log.getComm(); 
			}
	};

	private static final ColHeader HOST=new ColHeader() {
		public String getName() { return "host machine"; }
		public String getValue(PSdZLog log) { return log.getHost(); }
	};

	private static final ColHeader I_STEP=new ColHeader() {
		public String getName() { return "i-step"; }
		public String getValue(PSdZLog log) { return log.getProject(); }
	};
	
	private static final ColHeader VIN=new ColHeader() {
		public String getName() { return "vehicle"; }
		public String getValue(PSdZLog log) { return log.getVehicle(); }
	};
	
	private static final ColHeader NUMBER_ECUS=new ColHeader() {
		public String getName() { return "number of ecu tasks"; }
		public String getValue(PSdZLog log) { return ""+log.getNoTasks(); }
	};
	
	private static final ColHeader NUMBER_NIO_ECUS=new ColHeader() {
		public String getName() { return "number of NIO ecu tasks"; }
		public String getValue(PSdZLog log) { return ""+log.getNoNIOTasks(); }
	};
		
	/**
	 * Joins four values with single spaces into one cell, in the order named in the header.
	 */
	private static final ColHeader PARALLELITY=new ColHeader() {
		public String getName() { return "parallelity cdd fsc blf swd"; }
		public String getValue(PSdZLog log) {
			return "" + log.getParCDD() + " " + log.getParFSC() + " " + log.getParBLF() + " " + log.getParSWD();
		}
	};

	/**
	 * Also instance-bound for setComment; with two errors the comment reads "1: ..." and "2: ..."
	 * separated by blank lines, and the cell shows "2".
	 */
	private final ColHeader CASCADE=new ColHeader() {
		public String getName() { return "cascade error messages"; }
		public String getValue(PSdZLog log) {
			final List<String> errors=log.getCascadeErrors();
			if (!errors.isEmpty()) {
				final StringBuffer comment=new StringBuffer();
				int count=1;
				for(final String error:errors) {
					comment.append(count++).append(": ").append(error).append("\n\n");
				}
				setComment(comment.toString());
			}
			return ""+errors.size(); }
	};

	private static final ColHeader VERSION=new ColHeader() {
		public String getName() { return "version"; }
		public String getValue(PSdZLog log) { return log.getPsdzVersion(); }
	};

	private static final ColHeader DATE=new ColHeader() {
		public String getName() { return "date"; }
		public String getValue(PSdZLog log) { return log.getDateDMMMMM(); }
	};

	private static final ColHeader START_TIME=new ColHeader() {
		public String getName() { return "start time"; }
		public String getValue(PSdZLog log) { return log.getStartHH_MM(); }
	};
	
	private static final ColHeader END_TIME=new ColHeader() {
		public String getName() { return "end time"; }
		public String getValue(PSdZLog log) { return log.getEndHH_MM(); }
	};
	
	/**
	 * Fills the three blank label cells, the header name in the fourth, then one value per log,
	 * and moves to the next row. getValue is called while the cursor is on that log's cell, which
	 * is where COMMUNICATION and CASCADE attach comments.
	 */
	private void createColHeaderRow(ColHeader header) { 
		cell.setCellStyle(colHeaderStyle);
		nextCell();
		cell.setCellStyle(colHeaderStyle);
		nextCell();		
		cell.setCellStyle(colHeaderStyle);
		nextCell();
		cell.setCellStyle(colHeaderStyle);
		cell.setCellValue(header.getName());
		setAlignRight();
		nextCell();
		for(PSdZLog log:logs) {
			cell.setCellStyle(colHeaderStyle);
			cell.setCellValue(header.getValue(log));
			nextCell();
		}
		nextRow();
	}
	
	/**
	 * Pairs a fixed row label with the per-log value extracted for that row.
	 */
	private interface ColHeader {
		public String getName();
		public String getValue(PSdZLog log);
	}
	
	/**
	 * Replaces the cell's style with a variant that is right aligned, so it has to run after
	 * setCellStyle or the alignment would be lost.
	 */
	private void setAlignRight() {
		HSSFCellUtil.setAlignment(cell,wb, HSSFCellStyle.ALIGN_RIGHT);
	}

	/**
	 * Styles the title cell and every further column up to the last log column; with three logs
	 * the loop stops after column 6, leaving the cursor on column 7 before nextRow.
	 */
	private void createTitleRow() {
		final HSSFRichTextString string=new HSSFRichTextString(NAME_TITLE);
		cell.setCellStyle(titleStyle);
		cell.setCellValue(string);
		nextCell();
		while(cell.getColumnIndex()+1<getNumberOfColumns()) {
			cell.setCellStyle(titleStyle);
			nextCell();
		}
		nextRow();
	}
	
	/**
	 * Draws the outline of the range in the given width and color on all four sides.
	 */
	private void setBorder(CellRangeAddress range,int width,int color) {
		HSSFRegionUtil.setBorderBottom(width,range,sheet,wb);
		HSSFRegionUtil.setBorderLeft(width,range,sheet,wb);
		HSSFRegionUtil.setBorderRight(width,range,sheet,wb);
		HSSFRegionUtil.setBorderTop(width,range,sheet,wb);
		HSSFRegionUtil.setBottomBorderColor(color,range,sheet,wb);
		HSSFRegionUtil.setLeftBorderColor(color,range,sheet,wb);
		HSSFRegionUtil.setRightBorderColor(color,range,sheet,wb);
		HSSFRegionUtil.setTopBorderColor(color,range,sheet,wb);
	}
	
	/**
	 * Creates the next row and its first cell, so the cursor never points at a row that is
	 * missing.
	 */
	private void nextRow() {
		final int rowNum=row.getRowNum();
		row=sheet.createRow(rowNum+1);
		cell=row.createCell(0);
	}
	
	/**
	 * Creates the cell right of the current one; each call adds a new cell to the current row.
	 */
	private void nextCell() {
		final int cellNum=cell.getColumnIndex();
		cell=row.createCell(cellNum+1);
	}
	
	/**
	 * Title cells get a larger bold font and fill, label cells a bold font and fill, result cells
	 * a plain centered font, and warning cells the same font with a fill.
	 */
	private void setStyles() {
		HSSFFont titleFont = wb.createFont();
		titleFont.setFontHeightInPoints((short) 14);
		titleFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		titleStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		titleStyle.setFont(titleFont);
		titleStyle.setFillForegroundColor(HSSFColor.LIGHT_CORNFLOWER_BLUE.index);
		titleStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

		HSSFFont rowHeaderFont = wb.createFont();
		rowHeaderFont.setFontHeightInPoints((short) 10);
		rowHeaderFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		rowHeaderStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		rowHeaderStyle.setFont(rowHeaderFont);
		rowHeaderStyle.setFillForegroundColor((short) 43);
		rowHeaderStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

		HSSFFont colHeaderFont = wb.createFont();
		colHeaderFont.setFontHeightInPoints((short) 10);
		colHeaderFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		colHeaderStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		colHeaderStyle.setFont(colHeaderFont);
		colHeaderStyle.setFillForegroundColor((short) 42);
		colHeaderStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

		HSSFFont resultFont = wb.createFont();
		resultFont.setFontHeightInPoints((short) 10);
		resultStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		resultStyle.setFont(resultFont);

		resultWarnStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		resultWarnStyle.setFont(resultFont);
		resultWarnStyle.setFillForegroundColor((short) 52);
		resultWarnStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

		// A small monospaced font for comment text, so the lines of error output stay aligned.
		commentFont.setFontHeightInPoints((short) 8);
		commentFont.setFontName("Courier New");
	}
	
	/**
	 * Four label columns plus one per log, for example 4 + 3 = 7.
	 */
	private short getNumberOfColumns() {
		return (short)(NUMBER_TITLE_COLUMNS+logs.size());
	}

	/**
	 * Maps the result to cell text: null gives "---", success gives an empty cell, a failure
	 * without errors gives "XXX".
	 */
	private String formatResult(final Boolean result,final List<TaskError> errors) {
		if (result==null) {
			return "---";
		}
		if (result) {
			return "";
		}
		if (errors==null) {
			return "XXX";
		}
		if (errors.isEmpty()) {
			return "XXX";
		}
		// With errors of types A and B the result is "A B ", each type followed by a space.
		final StringBuffer buffer = new StringBuffer();
		for(final TaskError error:errors) {
			buffer.append(error.getType().toString()).append(" ");
		}
		return buffer.toString();
	}
	
}
