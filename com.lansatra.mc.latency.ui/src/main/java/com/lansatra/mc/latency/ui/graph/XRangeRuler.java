package com.lansatra.mc.latency.ui.graph;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Horizontal time axis. Ticks hang below a baseline, and labels and the unit string sit above it.
 */
class XRangeRuler extends Canvas {
	private int startPixel = 0;
	private int endMargin = 0;
	private int markLineHeight = 2;
	private int baseLineYPos;
	private int pixelStep = 10;
	private long startInNs;
	private long rangeInNs;
	private ValueFormatter formatter;
	private int firstDrawnX = Integer.MAX_VALUE;
	
	/**
	 * Creates a new X-Range instance.
	 * 
	 * @param parent parent widget
	 * @param style SWT style
	 */
	public XRangeRuler(Composite parent, int style, final long recStartNanos) {
		super (parent, style);
		addPaintListener(new PaintListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
			 */
			public void paintControl(PaintEvent e) {
				paint(e);
			}
		});
		addMouseTrackListener( new MouseTrackAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseTrackAdapter#mouseHover(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseHover(MouseEvent e) {

				if (e.x >= startPixel && e.x < getSize().x-endMargin) {
					// Uses the same width formula as paint, so a hovered pixel maps to the same
					// time as the tick labels.
					long time = getValueAtPixel(e.x-startPixel, getSize().x-endMargin-startPixel - 1);
					
					long sdiv = 1000L * 1000L * 1000L;
					long sinceRecordingStart = time - recStartNanos;
					// Minutes are not wrapped into hours, so a long recording shows, for example,
					// 75:03.
					int min = (int) (sinceRecordingStart/(60 * sdiv));
					int sec = (int) ((sinceRecordingStart%(60 * sdiv))/sdiv);					
					
					String mString = min < 10 ? "0" : ""; //$NON-NLS-1$
					mString+=Integer.toString(min);

					String sString = sec < 10 ? "0" : ""; //$NON-NLS-1$
					sString+=Integer.toString(sec);

					// Index 5 ("HH:mm") plus index 3 ("s:SSS") gives an h:m:s:ms reading, whatever
					// the current range.
					setToolTipText(formatter.getFormattedString(time, 5)+":"+formatter.getFormattedString(time, 3)+" (h:m:s:ms)\n" //$NON-NLS-1$ //$NON-NLS-2$
							+Messages.XRangeRuler_TOOLTIP_SINCE_RECORDING_START_TEXT + mString+":"+sString+" (m:s)"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});		
		// This temporary GC only measures the font height for the baseline. It must be disposed
		// here.
		GC gc = new GC(this);
		gc.setFont(getFont());
		FontMetrics fm = gc.getFontMetrics();
		baseLineYPos = fm.getHeight();
		gc.dispose();
		formatter = new ValueFormatter();
	}
	
	/**
	 * Set the start and end value in nanoseconds for the range. 
	 */	
	public void setRange(long startInNs, long endInNs) {
		this.startInNs = startInNs;
		this.rangeInNs = endInNs - startInNs;
		formatter.setRange(rangeInNs);
	}
	
	/**
	 * Returns the height of this X-Range instance.
	 * 
	 * @return the height of this range.
	 */	
	public int getHeight() {
		// Baseline plus a long tick (2 * markLineHeight) plus one pixel.
		return baseLineYPos+2*markLineHeight+1;
	}
	
	/**
	 * Sets the start pixel position for this X-Range instance. Pixels are counted from left to right starting at 0.
	 * 
	 * @param pixelPos a number of 0 or more.
	 */
	public void setStartPixel(int pixelPos) {
		startPixel = pixelPos;
	}
	
	/**
	 * Sets the size of the margin at the end of this X-Range instance.
	 * 
	 * @param margin a margin greater or equal to 0. 
	 */
	public void setEndMargin(int margin) {
		endMargin = margin;
	}
	
	/**
	 * Handles the paint event, for this range instance.
	 * 
	 * @param e a <code>SWT PaintEvent</code>.
	 */
	public void paint(PaintEvent e) {
		Rectangle rect = getClientArea();
		int width = rect.width-endMargin-startPixel-1;
		if (width <= 1) return;
		// The SWT Color holds a native resource and is disposed at the end of paint.
		Color c = new Color(Display.getCurrent(), 0, 0, 0);
		e.gc.setForeground(c);
		e.gc.drawLine(startPixel, baseLineYPos, startPixel+width, baseLineYPos);
	
		int stepNum = width/pixelStep;
		// Spreads the remainder across the steps so the last tick lands on width. For example,
		// width 105 gives 10 steps of 10.5 and 11 ticks at 0 through 105.
		float decimalStep = (float)pixelStep+((float)(width%pixelStep))/(float)stepNum;
		// Reset on every paint so the unit string follows the leftmost label drawn this time.
		firstDrawnX = Integer.MAX_VALUE;
		
		int markNum = 0;
		for (float currentPixel = 0; Math.round(currentPixel) <= width; currentPixel+=decimalStep) {
			int lineHeight = markLineHeight; 
			// Every fifth tick, starting with the first, is long and labelled.
			if (markNum++%5 == 0) {
				lineHeight = 2*markLineHeight;
				drawText(e.gc, getValueAtPixel(currentPixel, width), Math.round(currentPixel) + startPixel, 0);
			}
			e.gc.drawLine(Math.round(currentPixel) + startPixel, baseLineYPos, Math.round(currentPixel) + startPixel, baseLineYPos+lineHeight);
		}

		String unitString = formatter.getCurrentUnitString();
		int textWidth = getTextWidth(e.gc, unitString);
		// Drawn left of the first label, which is centred on startPixel.
		e.gc.drawText(unitString, firstDrawnX-textWidth-2, 0);
		c.dispose();
	}
	
	private int getTextWidth(GC gc, String text) {
		int textWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			textWidth += gc.getCharWidth(text.charAt(i));			
		}
		return textWidth;
	}
	
	/**
	 * Linear map: pixel 0 gives startInNs and pixel width gives startInNs + rangeInNs.
	 */
	private long getValueAtPixel(double pixel, int width) {
		double percentageOfRange = pixel/(double)width;
		long fractionInNs = (long) (rangeInNs*percentageOfRange); 
		return fractionInNs + startInNs;
	}
	
	private void drawText(GC gc, long nanos, int midX, int y) {
		String val = formatter.getFormattedString(nanos);
		int textWidth = getTextWidth(gc, val);
		// Centres the label on its tick.
		int x = midX -textWidth/2;
		gc.drawText(val, x, 0);
		if (x < firstDrawnX)
			firstDrawnX = x;

	}
}
