package com.lansatra.mc.jra.ui.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a series of X/Y data which is paintable for
 * presentation on a 2D surface.
 */
public class XYSeries {

	/** The display name. */
	private String m_name;
  
  /** The data-points, sorted by x-value. */
  private List m_data;
	
  /** The colors. */
  private int m_red;
  private int m_green;
  private int m_blue;
  
  /** The limits. */
  private double m_minY = Double.MAX_VALUE;
  /**
   * Starts at the lowest finite value so the first add replaces it. On an empty series getMinY()
   * is therefore greater than getMaxY().
   */
  private double m_maxY = -Double.MAX_VALUE;
  
  private boolean m_visible = true;
  
  private boolean m_areaStyle = false;

	/**
	 * Defaults to black {0, 0, 0}. The volatile applies only to the array reference, not to the
	 * array's elements.
	 */
	private volatile int[] m_outlineColor = new int[3];
      
  /**
   * Creates a new empty series.
   *
   * @param name the series name.
   */
  public XYSeries(String name, int red, int green, int blue, boolean areaStyle) {
    	m_name = name;
    	m_data = new ArrayList();

      m_red = red;
      m_green = green;
      m_blue = blue;
      m_areaStyle = areaStyle;
	}

	public boolean isAreaStyle() {
		return m_areaStyle;
	}
	
	public boolean isVisible(){
		return m_visible;
	}
	
	public int getRedColor(){
		return m_red;
	}
	public int getGreenColor(){
		return m_green;
	}
	public int getBlueColor(){
		return m_blue;
	}
	
	  /**
     * Returns the name of the series.
     *
     * @return the name of the series.
     */
    public String getName() {
        return m_name;
    }

     /**
     * Sets the name of the series.
     *
     * @param name the name.
     *
     */
    public void setName(String name) {
    	  m_name = name;
	}

    /**
     * Returns the number of items in the series.
     *
     * @return the item count.
     */
    public int getSize() {
      return m_data.size();
    }
  
    /**
     * Values come out in ascending x order, index-aligned with getYDataArray().
     */
    public double[] getXDataArray(){
      int len = getSize();
      double[] xData = new double[len];
      int i = 0;
      Iterator it = m_data.iterator();
        while(it.hasNext()){
          XYDataItem xyDataItem = (XYDataItem) it.next();
          xData[i++] = xyDataItem.getX().doubleValue();
        } 
      return xData;
    }
  
    public double[] getYDataArray(){
      int len = getSize();
      double[] yData = new double[len];
      int i = 0;
      Iterator it = m_data.iterator();
        while(it.hasNext()){
          XYDataItem xyDataItem = (XYDataItem) it.next();
          yData[i++] = xyDataItem.getY().doubleValue();
        } 
        return yData;
    }
    
    /**
     * Adds a data item to the series.
     *
     * @param x the x value.
     * @param y the y value.
     */
    public void add(double x, double y) {

        // The boxed y is never null here, which the limit updates in add(XYDataItem) depend on.
        add(new XYDataItem(x, y));
    }

    /**
     * Adds a data item to the series, keeping the items sorted by x-value,
     * and updates the y limits.
     *
     * @param item the (x, y) item (<code>null</code> not permitted).
     */
    private void add(XYDataItem item) {
       	// Items compare by x only. For a new x, binarySearch returns -(insertion point) - 1. For
       	// example, with x = 1, 3 stored, adding x = 2 gives -2, so the item is inserted at index
       	// 1. A duplicate x is inserted at the index of one of its equal items, so equal x values
       	// stay adjacent.
       	int index = Collections.binarySearch(m_data, item);
        if (index < 0) {
            m_data.add(-index - 1, item);
        }
        else {
        	m_data.add(index, item);
        }
        // The limits only ever widen. Values set by setMinY/setMaxY are still widened by later
        // adds, and nothing narrows them again.
        m_minY = Math.min(m_minY, item.getY().doubleValue());
        m_maxY = Math.max(m_maxY, item.getY().doubleValue());
    }

    public double getMinX() {
        if (hasNoData()){
          return Double.NaN;
        }
    	  // The first item has the smallest x only because add keeps m_data sorted.
    	  return ((XYDataItem) m_data.get(0)).getX().doubleValue();
    }
    
    public double getMaxX() {
      if (hasNoData()){
        return Double.NaN;
      }
    	return ((XYDataItem) m_data.get(m_data.size()-1)).getX().doubleValue();
    }
    
    public boolean hasNoData() {
      if(m_data.size() == 0) {
        return true;
      } else {
        return false;
      }
    }
    
    public double getMinY() {
    	  return m_minY;
    }
    
    public double getMaxY() {
      return m_maxY;
    }
    
    /**
     * Sets the lower y limit.
     *
     * @param minY the lower y limit.
     */
    public void setMinY(double minY) {
    	// This overrides the limit computed from the data. A later add can move it again.
    	m_minY = minY;
	}
    
    /**
     * Sets the upper y limit.
     *
     * @param maxY the upper y limit.
     */
    public void setMaxY(double maxY) {
      m_maxY = maxY;
    }

    class XYDataItem implements Comparable {
       
        /** The x-value. */
        private Double x;

        /** The y-value. */
        private Double y;

        /**
         * Constructs a new data item that pairs x- and y-values.
         *
         * @param x the x value.
         * @param y the y value.
         */
        public XYDataItem(double x, double y) {
            this(new Double(x), new Double(y));
        }

        /**
         * Constructs a new data item that pairs x-values and y-values.
         *
         * @param x  the x value (<code>null</code> not permitted).
         * @param y  the y value (<code>null</code> permitted).
         */
        private XYDataItem(Double x, Double y) {
            if (x == null) {
                throw new IllegalArgumentException("Null 'x' argument.");
            }
            this.x = x;
            this.y = y;
        }

        /**
         * Returns the x-value.
         *
         * @return The x-value.
         */
        public final Double getX() {
            return this.x;
        }

        /**
         * Returns the y-value.
         *
         * @return The y-value.
         */
        public final Double getY() {
            return this.y;
        }

        /**
         * Compare this XYDataItem with another XYDataItem based on the X value only.
         * {@inheritDoc}
         */
        public int compareTo(Object o1) {
            if (o1 instanceof XYDataItem) {
                XYDataItem xy2 =(XYDataItem) o1;
                // Double.compareTo orders NaN above every other value and -0.0 below 0.0, so these
                // x values still sort consistently.
                return this.x.compareTo(xy2.x);
            }
            else {
                // Any object that is not an XYDataItem compares as smaller than this item.
                return 1;
            }
        }

    }

	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	/**
	 * Stores the caller's array itself. getOutlineColor() returns that same array, so changes made
	 * through either reference affect the series.
	 */
	public void setOutlineColor(int[] color) {
		m_outlineColor = color;
	}

	public int[] getOutlineColor() {
		return m_outlineColor;
	}

}
