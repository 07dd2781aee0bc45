package com.lansatra.mc.latency.ui.trace;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.Frame;
import com.lansatra.jra.model.la.Model;
import com.lansatra.jra.model.la.StackTrace;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.mc.latency.ui.uimodel.UIMethod;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider that builds the trace tree from the stack traces of the
 * events in the selected range.
 */
public class LatencyTraceTreeModel implements ITreeContentProvider {

	/**
	 * A counter used for figuring out if a TraceElement has already been visited in this 
	 * run or not. Incremented in getTraceInfoListForRange().
	 */	
	private int iterationCounter = Integer.MIN_VALUE;

	/**
	 * The object controlling the filters.
	 */
	private final TraceFilterModel filterModel;
	
	/**
	 * Decides which events are included when collecting the events of a range.
	 */
	private final VisibilityVisitor visibilityVistor; 
	
	/**
	 * This is the primary source for all information used by the view. It is here we get all
	 * UIMethods from.
	 */
	private HashMap frameToMethodMap = new HashMap();

	public LatencyTraceTreeModel(TraceFilterModel filterModel,
			VisibilityVisitor visibilityModel) {
		super();
		this.filterModel = filterModel;
		this.visibilityVistor = visibilityModel; 
	}

	public Object[] getChildren(Object parentElement) {
		TraceTreeNodeImpl parentTraceTreeNodeElement = (TraceTreeNodeImpl)parentElement;
		return parentTraceTreeNodeElement.getChildArray();
	}

	public Object getParent(Object element) {
		TraceTreeNodeImpl treeNode = (TraceTreeNodeImpl)element;
		return treeNode.getParent();
	}

	public boolean hasChildren(Object element) {
		TraceTreeNodeImpl elementNode = (TraceTreeNodeImpl)element;
		if(elementNode.getChildArray().length > 0) {
			return true; 
		} else {
			return false;
		}
	}

	/**
	 * Only a UIModel with a loaded latency model yields rows. Statistics are recomputed on every
	 * call, and the root node itself is never shown, only its children.
	 */
	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof UIModel) {
			UIModel uiModel = (UIModel)inputElement;
			if (uiModel.getLatencyModel() != null) {
				IRange range = uiModel.getRangeMananger().getSelectedRange();
				ArrayList traceInfoList = getTraceInfoListForRange(uiModel.getLatencyModel(), range);
				TraceTreeNodeImpl traceViewTreeNodeElement = buildTree(traceInfoList);
				return traceViewTreeNodeElement.getChildArray();
			}
		} 
		return new Object[] {};			
	}

	public void dispose() {
	}

	/**
	 * This must run before getElements: getTraceInfoListForRange casts each trace's user data to
	 * TraceInfo, which is only attached here.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if(newInput instanceof UIModel) {
			initializeTraceModel((UIModel)newInput);
		}
	}
	
	/**
	 * Builds up the list of "displayable elements" for a given range. The TraceInfo
	 * object stored as the "UserData" of each StackTrace is reset once per call and
	 * used for accumulating statistics.
	 * @param latencyModel the object representing a file
	 * @param range the range to calculate for.
	 * @return an ArrayList of TraceInfo objects in the range. 
	 */
	private ArrayList getTraceInfoListForRange(Model latencyModel, IRange range) {
		// Each call gets a new value, so a TraceInfo from an earlier call is reset on first sight
		// and then accumulates. A trace shared by several events is added to the list only once.
		iterationCounter = iterationCounter + 1;
		Iterator iter = latencyModel.getEvents(range, visibilityVistor);
		// The capacity is only a sizing hint.
		ArrayList traceInfoList = new ArrayList(1000);
		while (iter.hasNext()) {
			Event ev = (Event) iter.next();
			StackTrace trace = ev.getStackTrace();
			if (trace != null) {
				TraceInfo info = (TraceInfo) trace.getUserData();
				if (info.getIteration() != iterationCounter) {
					info.resetForIteration(iterationCounter);
					traceInfoList.add(info);
				}
				// Every event adds its duration and one occurrence to its trace, including the
				// event that triggered the reset.
				info.increaseDuration(ev.getDuration(range));
				info.increaseOccurence();
			}
		}
		return traceInfoList;
	}
	
	/**
	 * Builds up the actual tree for the given ArrayList of TraceInfo objects. 
	 * @param traceInfoList an array of TraceInfo objects to be included.
	 * @return the root node element for the newly created tree structure.
	 */
	private TraceTreeNodeImpl buildTree(ArrayList traceInfoList) {
		TraceTreeNodeImpl rootNode = new TraceTreeNodeImpl(null);
		for(Iterator traceIter = traceInfoList.iterator(); traceIter.hasNext();) {
			TraceInfo info = (TraceInfo)traceIter.next();
			Frame[] frames = info.getStackTrace().getFrames();
			// Rejected traces add neither nodes nor root totals.
			if(filterModel.includeStackTraceInTrees(frames,frameToMethodMap)) {
				// A trace with no frames still counts toward the root totals but adds no node.
				if(frames.length > 0) {
					buildTreeNode(rootNode, frames, 0, info.getOccurence(), info.getDuration());
				}
				rootNode.incrementNoOfEvents(info.getOccurence());
				rootNode.incrementLatency(info.getDuration());
			}
		}
		// The root has no parent, so its own percentages stay 0 and these arguments have no
		// effect. Every level below is scaled to its largest sibling.
		rootNode.calculatePercentageRecursive(rootNode.getNoOfEvents(),rootNode.getLatency());
		return rootNode; 
	}
	
	/**
	 * Iterates through the events contained in the latency model for the entire range. For each
	 * event containing a stacktrace, we create a TraceInfo object. We also store the created 
	 * TraceInfo objects as the UserData objects of the actual StackTrace object. 
	 * @param uiModel the model representing the data file. 
	 */ 
	public void initializeTraceModel(UIModel uiModel) {
		// A fresh map for each input, so methods from a previous input are dropped.
		frameToMethodMap = new HashMap(500);
		Iterator it = uiModel.getRangeMananger().getEventsInTotalRange();
		while(it.hasNext()) {
			Event event = (Event)it.next(); 
			if(event.getStackTrace() != null) {
				StackTrace trace = event.getStackTrace();
				extractAndStoreMethods(trace);						
				// Replaces any TraceInfo left from a previous input.
				trace.setUserData(new TraceInfo(trace));
			}
		}
	}


	/**
	 * Iterates through all the stack frames in the given StackTrace,
	 * and creates a UIMethod for every frame not already present in the
	 * Map "frameToMethodMap", which can later be accessed to retrieve any
	 * particular UIMethod.
	 * 
	 * @param trace the trace we wish to extract the methods from.
	 */
	private void extractAndStoreMethods(StackTrace trace) {
		Frame[] frames = trace.getFrames();
		for(int i = 0; i < frames.length; i++) {
			// Keyed by Frame, so this relies on Frame equality to share one UIMethod per frame.
			if(!frameToMethodMap.containsKey(frames[i])) {					
				frameToMethodMap.put(frames[i], new UIMethod(frames[i]));
			}
		}
	}

	/**
	 * Exports all stored methods to the outside world.
	 * @return a Collection containing all methods.
	 */
	public Collection getAllUIMethods() {
		return frameToMethodMap.values();
	}

	private void buildTreeNode(TraceTreeNodeImpl parentNode,
			Frame[] frames, int framePosition, int noOfEvents, long duration) {

		// The lookup uses a throwaway UIMethod. It finds the child only if UIMethod equality
		// matches the instance stored from frameToMethodMap.
		TraceTreeNodeImpl node = parentNode.getChildWithUIMethod(new UIMethod(frames[framePosition]));
		if(node == null) {
			UIMethod method = (UIMethod)frameToMethodMap.get(frames[framePosition]);
			if(filterModel.includeStackFrameInTree(method)) {
				node = new TraceTreeNodeImpl((UIMethod)frameToMethodMap.get(frames[framePosition]));
				parentNode.addChild(node);					
			} else {
				// Filtered frames are skipped; their children attach to the parent.
				node = parentNode; 
			}
		}			
		// When the frame was filtered, node is the parent; skipping the increment avoids counting
		// the event twice on the parent.
		if(node != parentNode) {
			node.incrementNoOfEvents(noOfEvents);
			node.incrementLatency(duration);
		}
		// Recurses once per remaining frame, so recursion depth equals stack depth; frames[0]
		// becomes the top level of the tree.
		if(framePosition < frames.length - 1) {
			buildTreeNode(node,frames, framePosition + 1, noOfEvents, duration);
		}
	}
		
	/**
	 * Children are keyed by UIMethod, so the same method under the same parent merges into one
	 * node that sums events and latency.
	 */
	static class TraceTreeNodeImpl implements TraceTreeNode {

		private TraceTreeNode parent; 
		private UIMethod latencyMethod; 
		private HashMap children = new HashMap(); 	
		private int noOfEvents; 
		private int percentageOfNoEvents;
		private int percentageOfLatency;
		private long latency;

		public TraceTreeNodeImpl(UIMethod method) {			
			this.latencyMethod = method; 			
		}
		
		private void setParent(TraceTreeNode parent) {
			this.parent = parent; 
		}

		public TraceTreeNode getParent() {
			return parent;
		}
		
		public Object[] getChildArray() {
			// Order follows HashMap iteration and is unspecified.
			return children.values().toArray();
		}
		
		public void addChild(TraceTreeNodeImpl node) {
			// A child with an equal method replaces the existing one.
			children.put(node.getLatencyMethod(),node);
			node.setParent(this);
		}
		
		public TraceTreeNodeImpl getChildWithUIMethod(UIMethod method) {
			return (TraceTreeNodeImpl)children.get(method);
		}

		public Frame getFrame() {
			return latencyMethod.getFrame();
		}		
				
		public UIMethod getLatencyMethod() {
			return latencyMethod;
		}
		public int getNoOfEvents() {
			return noOfEvents;
		}

		public void incrementNoOfEvents(int noOfEvents) {
			this.noOfEvents += noOfEvents; 
		}
		
		public int getNormalizedPercentageOfNoEvents() {
			return percentageOfNoEvents;
		}

		private void calculatePercentages(int eventsNormalize, long latencyNormalize) {
			// A zero normalizer is replaced by the node's own value, giving 100 when the value is
			// non-zero. When both are 0, the result is 0.0/0 = NaN, which casts to 0.
			if(eventsNormalize == 0) {
				eventsNormalize = noOfEvents;
			}
			if(latencyNormalize == 0) {
				latencyNormalize = latency;
			}
			if(parent != null) {
				// Truncated, not rounded: 30 events against a largest sibling of 120 gives 25; 1
				// of 3 gives 33.
				percentageOfNoEvents = (int)(((double)noOfEvents / eventsNormalize) * 100);
				percentageOfLatency = (int)(((double)latency / latencyNormalize) * 100);
			}
		}		
		
		public void calculatePercentageRecursive(int eventsNormalize, long latencyNormalize) {
			calculatePercentages(eventsNormalize, latencyNormalize);
			// Children are scaled to their largest sibling, not to the parent. Siblings with 40
			// and 10 events get 100 and 25.
			int largestNoOfEvents = 0; 
			long largestLatency = 0; 
			for(Iterator iter = children.values().iterator();iter.hasNext();) {
				TraceTreeNodeImpl impl = (TraceTreeNodeImpl)iter.next();
				largestNoOfEvents = Math.max(impl.getNoOfEvents(),largestNoOfEvents);
				largestLatency = Math.max(impl.getLatency(),largestLatency);
			}
			for(Iterator iter = children.values().iterator();iter.hasNext();) {
				TraceTreeNodeImpl impl = (TraceTreeNodeImpl)iter.next();
				impl.calculatePercentageRecursive(largestNoOfEvents,largestLatency);
			}			
		}

		public void incrementLatency(long latency) {
			this.latency += latency; 			
		}

		public long getLatency() {
			return latency;
		}

		public int getNormalizedPercentageOfLatency() {
			return percentageOfLatency;
		}

		public String getClassName() {
			return latencyMethod.getClassName();
		}

		public String getFileName() {
			return latencyMethod.getFileName();
		}

		public String getHumanReadable(boolean showReturnValue,
				boolean useQualifiedReturnValue, boolean showClassName,
				boolean useQualifiedClassName, boolean showArguments,
				boolean useQualifiedArguments) {
			return latencyMethod.getHumanReadable(showReturnValue, useQualifiedReturnValue, showClassName, useQualifiedClassName, showArguments, useQualifiedArguments);
		}

		public Integer getLineNumber() {
			return latencyMethod.getLineNumber();
		}

		public String getMethodName() {
			return latencyMethod.getMethodName();
		}

		public String getPackageName() {
			return latencyMethod.getPackageName();
		}

		public String getFormalDescriptor() {
			return latencyMethod.getFormalDescriptor();
		}

		public Boolean getIsNative() {
			return latencyMethod.getIsNative();
		}
	}	
}
