/*
 * Draws one row of a latency chart for a thread, thread group or garbage-collector input by
 * stacking horizontal bands from top to bottom. render() takes the selected range from the UI
 * model, resamples the garbage collector's sampler when it is stale, and then branches on the
 * input type. renderLevels sizes the bands with a RenderLayout and walks them in the same order,
 * calling abstract drawing hooks that subclasses implement. Each band advances a scan line and
 * records which object owns each pixel row in the ObjectLocator. The model, input, height,
 * scan-line width, index and coordinate setters must therefore run before render().
 */
package com.lansatra.mc.latency.ui.renderer;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.mc.latency.ui.config.ChartConfig;
import com.lansatra.mc.latency.ui.sampler.ISampler;
import com.lansatra.mc.latency.ui.uimodel.UIGarbageCollector;
import com.lansatra.mc.latency.ui.uimodel.UILevelInstance;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.UIThread;
import com.lansatra.mc.latency.ui.uimodel.UIThreadGroup;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;
import com.lansatra.mc.latency.ui.uimodel.Visitable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class ThreadRenderer {
	/**
	 * Bands fed to m_renderLayout by renderLevels: THREAD_BACKGROUND at top and bottom, EDGE,
	 * LEVEL, EDGE for each level, and LEVEL_PADDING only between levels.
	 */
	final RenderLayoutData EDGE = new RenderLayoutData(0 /* pixels */, 1/* priority */, 3/* bandwith */);
	final RenderLayoutData THREAD_BACKGROUND = new RenderLayoutData(0 /*pixels*/, 15/*priority*/, 2/*bandwith*/);
	final RenderLayoutData LEVEL = new RenderLayoutData(2/*pixels*/, RenderLayoutData.NO_LIMIT/*priority*/, 1/*bandwith*/);
	final RenderLayoutData LEVEL_PADDING = new RenderLayoutData(0/*pixels*/, 3/*priority*/, 3/*bandwith*/);

	private IRange m_range;
	private UIModel m_uModel;
	private Visitable m_input;
	protected int m_leftEdge;
	protected int m_rightEdge;
	protected int m_index;
	/**
	 * Row offset inside this renderer, advanced by increaseScanLine; added to m_y to form absolute
	 * object-locator positions.
	 */
	private int m_scanLine;
	private int m_scanLinewidth;
	private int m_height;
	private int m_y;
	private final RenderLayout m_renderLayout= new RenderLayout(100);
	private final ObjectLocator m_objectLocator;
	private final ChartConfig m_chartConfig;
	private final VisibilityVisitor m_visibilityVisitor;

	public ThreadRenderer(ObjectLocator locator, ChartConfig config, VisibilityVisitor visibilityVisitor) {
		this.m_objectLocator = locator;
		this.m_chartConfig = config;
		this.m_visibilityVisitor = visibilityVisitor;
	}

	/**
	 * The range is set first because the refresh check and the pixel-index conversion both read
	 * getSelectedRange(). The three type checks are independent, so an input of none of these
	 * types draws nothing.
	 */
	public void render() {
		IRange newRange = getUIModel().getRangeMananger().getSelectedRange();
		setRange(newRange);
		// The garbage collector's sampler is brought up to date before any row is drawn, because
		// renderComponent and renderBackdrop use its even or odd render info as the backdrop.
		if (getGC().getSampler().needsStructuralRefresh(getSelectedRange(), getScanLineWidth())) {
			updateGC();
		}
		if (getInput() instanceof UIThread) {
			UIThread uiThread = (UIThread) getInput();
			// A thread's start and end columns come from its own range, while the
			// garbage-collector row uses the whole selected range.
			setScanLineBoundary(uiThread.getRange());
			renderThread(uiThread, getHeight());
		}
		if (getInput() instanceof UIThreadGroup) {
			renderBackdrop(getHeight(), getGC());
		}
		if (getInput() instanceof UIGarbageCollector) {
			UIGarbageCollector uiGarbageCollector = (UIGarbageCollector) getInput();
			setScanLineBoundary(getSelectedRange());
			renderGarbageCollection(uiGarbageCollector);
		}
	}

	/**
	 * Resizes and re-ranges the garbage collector's sampler to the current width and selection,
	 * resamples it, and marks every level render info and both backdrop infos non-structurally
	 * dirty so they repaint.
	 */
	private void updateGC() {
		ISampler sampler = getGC().getSampler();
		sampler.getSampleInfo().setSize(getScanLineWidth());
		sampler.getSampleInfo().setRange(getSelectedRange());
		sampler.getSampleInfo().clear();
		boolean showWorkSetOnly = getFilter().getShowOnlyWorkSet();
		// Sample without showworkSet
		getFilter().setShowOnlyWorkSet(false);
		sampler.sample(getFilter());
		getFilter().setShowOnlyWorkSet(showWorkSetOnly);
		
		// Update all render info's
		for (Iterator it = getGC().getLevelInstances().iterator(); it.hasNext();) {
			UILevelInstance uil = (UILevelInstance) it.next();
			uil.getRenderInfo().setNonStructuralDirty(true);
		}
		getGC().getEvenRenderInfo().setNonStructuralDirty(true);
		getGC().getOddRenderInfo().setNonStructuralDirty(true);
		// Clearing after sampling keeps the size and range matched to the selection, so no new
		// structural refresh is requested, while the backdrop values are left at zero.
		if (!getChartConfig().isGCBackdropVisible()){
			sampler.getSampleInfo().clear();
		}
	}
	
	public ChartConfig getChartConfig() {
		return m_chartConfig;
	}

	private void renderGarbageCollection(UIGarbageCollector uiGarbageCollector) {
		renderLevels(getVisibleRenderInfos(uiGarbageCollector.getLevelInstances()));
	}

	private UIGarbageCollector getGC() {
		return getUIModel().getUIComponents().getGarbageCollector();
	}

	private void renderThread(UIThread uiThread, int height) {
		renderLevels(getVisibleRenderInfos(uiThread.getLevelInstances()));
	}

	/**
	 * Stores the range's first and last pixel columns, which getStartIndex and getEndIndex expose.
	 */
	private void setScanLineBoundary(IRange range) {
		m_leftEdge = getPixelIndex(range.getStartTimestamp());
		m_rightEdge = getPixelIndex(range.getEndTimestamp());
	}

	/**
	 * Maps a timestamp to a pixel column of the selected range. Halved Long extremes, and times
	 * before or after the selection, clamp to halved Integer extremes. Example: a selection from
	 * 1000 to 2000 at width 100 gives 10 time units per pixel, so 1250 maps to column 25. A zero
	 * width or zero duration falls through to the minimum.
	 */
	private int getPixelIndex(long d) {
		if (getScanLineWidth() != 0) {
			if (d == Long.MIN_VALUE >> 1) {
				return Integer.MIN_VALUE >> 1;
			}
			if (d == Long.MAX_VALUE >> 1) {
				return Integer.MAX_VALUE >> 1;
			}
			if (d < getSelectedRange().getStartTimestamp()) {
				return Integer.MIN_VALUE >> 1;
			} else if (d > getSelectedRange().getEndTimestamp()) {
				return Integer.MAX_VALUE >> 1;
			}
			long s = d - getSelectedRange().getStartTimestamp();
			double selectedWidth = getSelectedRange().getDuration();
			double pixelDelta = selectedWidth / getScanLineWidth();
			if (pixelDelta != 0) {
				return (int) (s / pixelDelta);
			}
		}
		return Integer.MIN_VALUE >> 1; // best guess = MIN
	}

	public int getStartIndex() {
		return m_leftEdge;
	}

	public int getEndIndex() {
		return m_rightEdge;
	}

	protected abstract void renderText(String text, int x, int y);

	/**
	 * Resamples this level's sampler only when the width or range changed, then draws it over the
	 * garbage-collector backdrop.
	 */
	protected void renderComponent(RenderInfo renderingInfo, int height) {
		if (renderingInfo.getSampleComponent().needsStructuralRefresh(getSelectedRange(),getScanLineWidth())) {
			ISampler sampler = renderingInfo.getSampleComponent();
			sampler.getSampleInfo().setSize(getScanLineWidth());
			sampler.getSampleInfo().setRange(getSelectedRange());
			sampler.getSampleInfo().clear();
			sampler.sample(getFilter());
			renderingInfo.setNonStructuralDirty(true);
		}
		// Row parity alternates between the even and odd backdrop render info.
		if (m_index % 2 == 0) {
			renderNativeComponent(renderingInfo, getUIModel().getUIComponents().getGarbageCollector().getEvenRenderInfo(), height);
		} else {
			renderNativeComponent(renderingInfo,getUIModel().getUIComponents().getGarbageCollector().getOddRenderInfo(),height);
		}
	}

	private VisibilityVisitor getFilter() {
		return m_visibilityVisitor;
	}

	protected abstract void renderNativeComponent(RenderInfo renderingInfo,RenderInfo backdroppingInfo, int height);
	protected abstract void renderEdge(int height, Visitable object);
	protected abstract void setRenderingContext(Object context);
	
	/**
	 * A null render info makes the subclass draw only the backdrop; the band's pixel rows are then
	 * attributed to visitable.
	 */
	protected void renderBackdrop(int height,Visitable visitable) {
		if (m_index % 2 ==0){
			renderNativeComponent(null,getGC().getEvenRenderInfo(),height);
		}else{
			renderNativeComponent(null,getGC().getOddRenderInfo(),height);
		}
		increaseScanLine(height, visitable);
	}


	/**
	 * Keeps, in their original order, the level instances the visibility visitor accepts; the
	 * result holds UILevelInstance objects.
	 */
	private Collection getVisibleRenderInfos(Collection levelInstanceCollection) {
		ArrayList list = new ArrayList(levelInstanceCollection.size());
		VisibilityVisitor visitor = getVisibilityVisitor();
		for (Iterator it = levelInstanceCollection.iterator(); it.hasNext();) {
			UILevelInstance object = (UILevelInstance) it.next();
			if (visitor.visit(object)) {
				list.add(object);
			}
		}
		return list;
	}

	private VisibilityVisitor getVisibilityVisitor() {
		return m_visibilityVisitor;
	}

	/**
	 * With n visible levels the layout holds 4n+1 bands, so two levels give 9. The drawing loop
	 * consumes them through i in exactly the order they were added, so both loops must change
	 * together. With no visible level, the full height becomes backdrop and its rows are
	 * attributed to the garbage collector.
	 */
	private void renderLevels(Collection uiLevelInstances) {
		int levelCount=uiLevelInstances.size();
		if (levelCount == 0) {
			renderBackdrop(getHeight(), getGC());
			return;
		}
		m_renderLayout.clear();
		m_renderLayout.addLayoutData(THREAD_BACKGROUND);
		for(Iterator it=uiLevelInstances.iterator();it.hasNext();) {
			it.next();
			m_renderLayout.addLayoutData(EDGE);
			m_renderLayout.addLayoutData(LEVEL);
			m_renderLayout.addLayoutData(EDGE);
			if(it.hasNext()){
				m_renderLayout.addLayoutData(LEVEL_PADDING);
			}
		}
		m_renderLayout.addLayoutData(THREAD_BACKGROUND);
		m_renderLayout.computeSizes(getHeight());
		//render levels...
		int i = 0;
		// Backdrop bands attribute their rows to the input; level bands attribute theirs to the
		// level instance.
		renderBackdrop(m_renderLayout.getData(i++).size, getInput());
		for(Iterator it=uiLevelInstances.iterator();it.hasNext();) {
			UILevelInstance instance = (UILevelInstance) it.next();
			RenderInfo renderInfo = instance.getRenderInfo();
			renderEdge(m_renderLayout.getData(i++).size, null);
			int h = m_renderLayout.getData(i++).size;
			renderComponent(renderInfo, h);
			increaseScanLine(h, instance);
			renderEdge(m_renderLayout.getData(i++).size, null);
			if(it.hasNext()) {
				renderBackdrop(m_renderLayout.getData(i++).size, getInput());
			}
		}
		renderBackdrop(m_renderLayout.getData(i++).size, getInput());
	}

	public Visitable getInput() {
		return m_input;
	}

	public int getHeight() {
		return m_height;
	}

	public void setHeight(int height) {
		this.m_height = height;
	}

	public UIModel getUIModel() {
		return m_uModel;
	}
	
	public ObjectLocator getObjectLocator() {
		return m_objectLocator;
	}

	public void setUIModel(UIModel model) {
		this.m_uModel = model;
	}

	protected IRange getSelectedRange() {
		return m_range;

	}
	
	protected IRange getTotalRange() {
		return m_uModel.getRangeMananger().getTotalRange();
	}

	void setRange(IRange range) {
		this.m_range = range;
	}

	protected int getScanLineWidth() {
		return m_scanLinewidth;
	}

	public void setScanLine(int scanLine) {
		m_scanLine = scanLine;
	}

	protected int getScanLine() {
		return m_scanLine;
	}

	public void setScanLineWidth(int width) {
		m_scanLinewidth = width;
	}

	public void setInput(Visitable input) {
		this.m_input = input;
	}

	public void setIndex(int index) {
		this.m_index = index;
	}
	
	protected void increaseScanLine(int v,Visitable object) {
		for (int n = 0; n < v; n++) {
			m_objectLocator.setObjectAtPosition(m_y + n + m_scanLine, object);
		}
		m_scanLine += v;
	}

	/**
	 * Only y is kept, as the vertical origin for object-locator positions.
	 */
	public void setCoord(int xt, int y) {
		//xt is ignored.
		m_y = y;
	}

	

}
