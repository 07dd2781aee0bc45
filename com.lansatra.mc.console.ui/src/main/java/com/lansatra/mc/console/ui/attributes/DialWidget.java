package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.console.ui.ConsolePlugin;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas which implements a dial widget.
 */
public class DialWidget extends Canvas {

	private static final Image panelImg = ConsolePlugin.getDefault().getImage(
			"single-dial.png");

	private final static Image backgroundImage = ConsolePlugin.getDefault()
			.getImage("dial-bkgnd.png");

	static private final int GAUGE_START_RADIUS = 16;

	static private final int DIAL_EDGE_MARGIN = 7;

	/**
	 * Needle length from the inner radius out to the edge margin; a 200-pixel-wide panel gives
	 * 200/2 - 16 - 7 = 77 pixels.
	 */
	private final int gaugeLength 
			= DialWidget.panelImg.getBounds().width / 2 - DialWidget.GAUGE_START_RADIUS 
				- DialWidget.DIAL_EDGE_MARGIN;

	// literally an image we use to avoid flicker
	private Image doubleBuf;

	private Image precalcBackground;

	/**
	 * The needle sweeps from this angle to 180 minus it, so values 0 and 100 point at 8 and 172
	 * degrees rather than flat along the base.
	 */
	private double dialDegreeOffset = 8D;

	// pivot point of the dial, in pixels
	private int dialPointXOffset, dialPointYOffset;

	// GC to draw the double buffered image
	private GC imgGc;

	// percent of dial
	private double gaugeValue;

	private String dialTitle = ""; //$NON-NLS-1$

	private String multiplierString = ""; //$NON-NLS-1$

	private double premultiplier = 1d;

	// things needed for needle animation
	private double lastDirection = dialDegreeOffset;

	private double gaugeDirection = dialDegreeOffset;

	// smooth out spike from last value to new value over this time span (ms)
	private int interpolationTimeMillis = 500;

	// keep track of time left to interpolate the needle value over. (ms)
	private int timeLeftToInterpolate;

	private int waterMarkDegrees = -1;

	private ArrayList waterMarkTaskQueue = new ArrayList();

	private int waterMarkOpacity;

	private int multiplier;

	public DialWidget(Composite parent, int style) {
		super(parent, style);

		this.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Rectangle rect = getClientArea();
				// The buffer is created on first paint, sized to the panel image rather than the
				// client area, and reused; its GC is released together with it when the widget is
				// disposed.
				if (doubleBuf == null) {
					doubleBuf = new Image(getDisplay(),
							DialWidget.panelImg.getBounds().width,
							DialWidget.panelImg.getBounds().height);
					imgGc = new GC(doubleBuf);
				}
				drawDial(imgGc, 0, 0);
				e.gc.drawImage(doubleBuf, rect.x, rect.y);
			}
		});
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				releaseImages();
			}
		});

	}

	private void releaseImages() {
		if (doubleBuf != null) {
			imgGc.dispose();
			imgGc = null;
			doubleBuf.dispose();
			doubleBuf = null;
		}
		if (precalcBackground != null) {
			precalcBackground.dispose();
		}
	}
	
	public Point computeSize(int widthHint, int heightHint, boolean changed) {
		return new Point(panelImg.getBounds().width, panelImg.getBounds().height);
	}

	private void drawDial(GC gc, int xoffset, int yoffset) {
		Rectangle clientRect = getClientArea();
		// Built once on first paint, with tiles covering the client width at that moment; later
		// resizes do not rebuild it.
		if (precalcBackground == null) {
			precalcBackground = new Image(null,
					panelImg.getBounds().width, panelImg.getBounds().height);
			GC precalcGC = new GC(precalcBackground);
			// draw background a first time
			for (int i = 0; i * backgroundImage.getBounds().width < clientRect.width; i++) {
				precalcGC.drawImage(backgroundImage, 0 + i
						* backgroundImage.getBounds().width, 0);
			}
			// draw the dial background overlay
			precalcGC.drawImage(panelImg, 0, 0);
		}
		// draw the precalculated background
		gc.drawImage(precalcBackground, xoffset, yoffset);

		gc.setAntialias(SWT.ON);

		// draw gauge and title at the current settings
		int dialHeight = panelImg.getBounds().height, dialWidth = panelImg.getBounds().width;
		int gaugeBase = 26;

		dialPointXOffset = xoffset + dialWidth / 2;
		dialPointYOffset = yoffset + dialHeight - gaugeBase;
		// Adds the remaining interpolation offset to the target direction, so the needle eases
		// from the previous value; the result is truncated to whole degrees.
		int degrees = (int) (gaugeDirection + calculateInterpolationFactor());

		drawGauge(gc, degrees, 255);

		// The watermark is drawn only while it is above the needle, so a mark the needle has
		// reached or passed disappears.
		if (waterMarkDegrees > degrees) {
			drawGauge(gc, waterMarkDegrees, waterMarkOpacity);
		}

		// draw the title in bold
		Font originalFont = gc.getFont();
		FontData[] fontData = originalFont.getFontData();
		// The bold font is derived from the GC's current font on every paint and disposed right
		// after, so no font handle outlives a paint.
		Font dialFont = new Font(gc.getDevice(), fontData[0].getName(),
				fontData[0].getHeight(), SWT.BOLD);
		gc.setFont(dialFont);
		Point textExtent = gc.textExtent(dialTitle);
		gc.drawString(dialTitle.toUpperCase(), dialWidth / 2
				- textExtent.x / 2, dialHeight - textExtent.y
				- DIAL_EDGE_MARGIN - 3, true);
		gc.setFont(originalFont);
		dialFont.dispose();

		// draw the multiplier in the original font
		textExtent = gc.textExtent(multiplierString);
		gc.drawString(multiplierString, dialWidth / 2 - textExtent.x
				/ 2, dialHeight - textExtent.y - 2 * gaugeBase, true);
	}

	private void setWaterMark(int degrees) {
		waterMarkDegrees = degrees;
		// This value is handed to GC.setAlpha, which uses the 0 to 255 scale.
		waterMarkOpacity = 70; // 70%
		// drop pending fade tasks
		waterMarkTaskQueue.clear();
	}

	public void resetWatermark() {
		setWaterMark(-1);
	}

	private void drawGauge(GC gc, int gaugeDegrees, int alpha) {
		Point gaugeStart = getPointFromCenter(GAUGE_START_RADIUS,
				gaugeDegrees), gaugeEnd = getGaugesOuterTip(gaugeDegrees), gaugeEdge1 = getPointFromCenter(
				GAUGE_START_RADIUS, gaugeDegrees + 5), gaugeEdge2 = getPointFromCenter(
				GAUGE_START_RADIUS, gaugeDegrees - 5);
		int[] edges = new int[] { gaugeEnd.x, gaugeEnd.y, gaugeEdge1.x,
				gaugeEdge1.y, gaugeStart.x, gaugeStart.y };
		Color fillColor = new Color(gc.getDevice(), 180, 180, 180);
		gc.setAlpha(alpha);
		gc.setBackground(fillColor);
		gc.fillPolygon(edges);
		fillColor.dispose();
		// now outline the sides of the needle
		edges = new int[] { gaugeEnd.x, gaugeEnd.y, gaugeEdge1.x,
				gaugeEdge1.y, gaugeEdge2.x, gaugeEdge2.y };
		gc.drawPolygon(edges);
		// now draw the center line
		gc.drawLine(gaugeStart.x, gaugeStart.y, gaugeEnd.x, gaugeEnd.y);
		gc.setAlpha(255);
	}

	private Point getGaugesOuterTip(int degrees) {
		return getPointFromCenter(GAUGE_START_RADIUS + gaugeLength, degrees);
	}

	/**
	 * Compares tip pixels rather than angles, so this is true only while the interpolation offset
	 * still moves the tip by at least one pixel.
	 */
	public boolean isChangeVisible() {
		return !getGaugesOuterTip((int) gaugeDirection).equals(
				getGaugesOuterTip((int) (gaugeDirection + calculateInterpolationFactor())));
	}

	/**
	 * Offset from the target back toward the previous direction, shrinking linearly with the time
	 * left. Last 100, target 40, 500 ms span, 250 ms left: 60 / 500 * 250 = 30, so the needle
	 * shows 70.
	 */
	private double calculateInterpolationFactor() {

		if (this.timeLeftToInterpolate > 0) {
			double angularDiff = lastDirection - gaugeDirection;
			double degreesDiffPerMillis = angularDiff
					/ this.interpolationTimeMillis;

			return degreesDiffPerMillis * timeLeftToInterpolate;
		} else {
			return 0d;
		}
	}

	/**
	 * calculates a position from the pivot point of the dial. Uses pixels as
	 * length units.
	 */
	private Point getPointFromCenter(int lengthFromCenter,
			int directionInDegrees) {
		double length = lengthFromCenter;
		// Angles run from the left: 0 degrees points left, 90 up and 180 right. Y is subtracted
		// because screen y grows downward.
		return new Point(dialPointXOffset
				+ (int) (length * Math.cos(Math.toRadians(180
						- directionInDegrees))), dialPointYOffset
				- (int) (length * Math.sin(Math.toRadians(180
						- directionInDegrees))));
	}

	public void setPremultiplier(double multiplier) {
		premultiplier = multiplier;
	}

	public void setInterpolationTime(int milliseconds) {
		this.interpolationTimeMillis = milliseconds;
	}

	public void setGaugeValue(Number val) {
		int newMultiplier;

		// Must be captured before the new direction is computed, since both interpolation and the
		// watermark check compare against it.
		lastDirection = gaugeDirection;
		if (val != null) {
			// The value is scaled, then reduced by a power of ten to at most 100 and mapped onto
			// the arc. 4500 becomes 45 with multiplier 100, then 45 / 100 * 164 + 8 = 81.8
			// degrees.
			gaugeValue = val.doubleValue() * premultiplier;
			newMultiplier = calculateUntypedMultiplier(gaugeValue);
			gaugeValue = gaugeValue / newMultiplier;
		} else {
			newMultiplier = 1;
			gaugeValue = 0d;
		}
		// assure we go from zero to 180-(2*offset) in degrees
		gaugeDirection = gaugeValue / 100 * (180 - 2 * dialDegreeOffset)
				+ dialDegreeOffset;

		// do we need to setup a new watermark?
		if (gaugeDirection < lastDirection && lastDirection > waterMarkDegrees) {
			// A drop from a direction above the current mark leaves the previous peak behind as
			// the new mark.
			setWaterMark((int) lastDirection);
		}

		multiplier = newMultiplier;

		// A multiplier of 1 shows no label.
		if (newMultiplier == 1) {
			multiplierString = "";
		} else {
			multiplierString = new StringBuffer("x")
					.append(Integer.toString(newMultiplier)).toString(); //$NON-NLS-1$
		}
	}

	public int getMultiplier() {
		// return value is the biggest value to ignore the magnitude of,
		// expressed as a factor of 10 (ie. 100, 1000, 10000 etc)
		return multiplier;
	}

	/**
	 * Finds the power of ten that brings the value to 100 or less: 4500 goes to 450, then 45,
	 * giving 100. Values of 100 or less, negatives included, give 1.
	 */
	private int calculateUntypedMultiplier(double val) {
		int newMultiplier = 1;

		while (val > 100) {
			newMultiplier *= 10;
			val /= 10;
		}

		return newMultiplier;
	}

	public void setTitle(String displayName) {
		dialTitle = displayName;
	}

	public double getPremultiplier() {
		return premultiplier;
	}

	public void setTimeLeftToInterpolate(int time) {
		timeLeftToInterpolate = time;
	}

	public int getTimeLeftToInterpolate() {
		return timeLeftToInterpolate;
	}
}
