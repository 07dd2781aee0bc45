package com.lansatra.mc.greychart.ui.views.chart;

import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.greychart.ui.model.ChartDescriptor;
import com.lansatra.mc.ui.UIPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;

import se.hirt.greychart.data.DataSeries;
import se.hirt.greychart.data.DefaultTimestampedData;
import se.hirt.greychart.data.IXYData;
import se.hirt.greychart.impl.TimestampedDataProvider;

public class ChartViewerTest extends TestCase {
	/** A red series on the left axis and a blue one on the right axis. */
	private static final String CHART = "<chartDescriptor><xAxis><visible>true</visible></xAxis>" //$NON-NLS-1$
			+ "<leftYAxis><visible>true</visible><dataSeries>" + series("Rising", 255, 0) //$NON-NLS-1$ //$NON-NLS-2$
			+ "</dataSeries></leftYAxis><rightYAxis><visible>true</visible><dataSeries>" + series("Falling", 0, 255) //$NON-NLS-1$ //$NON-NLS-2$
			+ "</dataSeries></rightYAxis></chartDescriptor>"; //$NON-NLS-1$

	private Shell m_shell;

	@Override
	protected void setUp() throws Exception {
		// The chart reads its antialiasing preference from the UI plug-in, which is not started in
		// a plain test.
		java.lang.reflect.Field plugin = UIPlugin.class.getDeclaredField("s_plugin"); //$NON-NLS-1$
		plugin.setAccessible(true);
		plugin.set(null, new UIPlugin() {
			private final PreferenceStore m_store = new PreferenceStore();

			@Override
			public IPreferenceStore getPreferenceStore() {
				return m_store;
			}
		});
		m_shell = new Shell(Display.getDefault());
		m_shell.setLayout(new FillLayout());
	}

	@Override
	protected void tearDown() throws Exception {
		m_shell.dispose();
	}

	/**
	 * Each series is drawn in the line colour of its descriptor against its own axis: the rising one
	 * goes up from left to right, the falling one goes down.
	 */
	public void testSeriesAreDrawnAsDescribed() {
		ChartDescriptor descriptor = new ChartDescriptor();
		assertTrue(PersistenceToolkit.importFromString(CHART, descriptor));
		@SuppressWarnings("unchecked")
		DataSeries<IXYData<Long, Double>>[] series = new DataSeries[] {line(10, 90), line(1000, 0)};
		ChartViewer viewer = new ChartViewer(m_shell, new FormToolkit(m_shell.getDisplay()), descriptor,
				new TimestampedDataProvider(series));
		m_shell.setSize(500, 300);
		m_shell.open();
		ImageData image = capture(viewer.getControl());

		int[] red = findEnds(image, new RGB(255, 0, 0));
		int[] blue = findEnds(image, new RGB(0, 0, 255));
		assertTrue("red line rises", red[1] > red[3] + 100);
		assertTrue("blue line falls", blue[1] + 100 < blue[3]);
	}

	/**
	 * A straight line of ten points from first to last, one second apart.
	 */
	private static DataSeries<IXYData<Long, Double>> line(final double first, final double last) {
		return new DataSeries<IXYData<Long, Double>>() {
			public Iterator<IXYData<Long, Double>> createIterator(long min, long max) {
				List<IXYData<Long, Double>> points = new ArrayList<IXYData<Long, Double>>();
				for (int i = 0; i < 10; i++) {
					long x = 1000000000L * i;
					if (x >= min && x <= max) {
						points.add(new DefaultTimestampedData(x, first + (last - first) * i / 9));
					}
				}
				return points.iterator();
			}
		};
	}

	private static String series(String name, int red, int blue) {
		return "<dataSeries><drawLine>true</drawLine><name><default>" + name + "</default></name>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<lineColor><red>" + red + "</red><green>0</green><blue>" + blue //$NON-NLS-1$ //$NON-NLS-2$
				+ "</blue><alpha>255</alpha></lineColor></dataSeries>"; //$NON-NLS-1$
	}

	private static ImageData capture(Control control) {
		Display display = control.getDisplay();
		while (display.readAndDispatch()) {
		}
		Image image = new Image(display, control.getSize().x, control.getSize().y);
		GC gc = new GC(image);
		control.print(gc);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	/**
	 * @return x and y of the leftmost and of the rightmost pixel of a colour
	 */
	private static int[] findEnds(ImageData image, RGB color) {
		int[] ends = {Integer.MAX_VALUE, 0, -1, 0};
		for (int x = 0; x < image.width; x++) {
			for (int y = 0; y < image.height; y++) {
				if (image.palette.getRGB(image.getPixel(x, y)).equals(color)) {
					if (x < ends[0]) {
						ends[0] = x;
						ends[1] = y;
					}
					ends[2] = x;
					ends[3] = y;
				}
			}
		}
		assertTrue("no pixel of " + color, ends[2] >= 0);
		return ends;
	}
}
