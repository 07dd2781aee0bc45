/*
 * Turns a list of points into the per-pixel area under a piecewise-linear curve, with times read
 * through a TimeFunctor and values through a OneArgumentFunctor. setInput supplies the list.
 * sample() converts each point's time to a fractional pixel relative to the range start and passes
 * each segment to addLayer, which spreads the segment's area over the slots it crosses. Max ranges
 * are always recorded as null.
 */
package com.lansatra.mc.latency.ui.sampler;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;

import java.util.List;

public class LinearInterpolatedSampler implements ISampler{

	private final SampleInfo m_info = new SampleInfo(0);
	private final TimeFunctor x_timeFunctor;
	private final OneArgumentFunctor m_valueFunctor;
	/**
	 * Read by sample(). If setInput was never called, size() throws, and the catch block prints
	 * the exception.
	 */
	private List m_values;
	
	public LinearInterpolatedSampler(TimeFunctor xFunctor,OneArgumentFunctor valueFunctor) {
		this.x_timeFunctor = xFunctor;
		this.m_valueFunctor = valueFunctor;
	}
	
	public SampleInfo getSampleInfo() {
		return m_info;
	}

	public boolean needsStructuralRefresh(IRange range, int scanLineWidth) {
		// The dirty flag starts true, so the range comparisons below are reached only after a
		// sample has set the range.
		if (m_info.isStructuralDirty()){
			return true;
		}
		if (scanLineWidth != m_info.getSize()){
			return true;
		}
		if(range.getStartTimestamp()!=m_info.getRange().getStartTimestamp()){
			return true;
		}
		if(range.getEndTimestamp()!=m_info.getRange().getEndTimestamp()){
			return true;
		}
		return false;
	}
	
	public void sample(IRangeFilter filter) {
		int size = getSampleInfo().getSize();
		if(size>0){
			IRange theSampleRange = getSampleInfo().getRange();
			double pixeldetlta=0;
			//Start of range is important to be subtracted from timestamp
			//because the double value would exceed precision in pixels
			//when computing in time units
			//pixeldelta = (time timestamp -time start(range))/size
			pixeldetlta = ((double)(theSampleRange.getEndTimestamp()-theSampleRange.getStartTimestamp()))/size;
			long sampleRangeStart = theSampleRange.getStartTimestamp();
			if(pixeldetlta >0){
				try{
					// Pixels per time unit. Example: a range from 0 to 1000 over 100 pixels gives
					// pixeldetlta 10 and div 0.1.
					double div = 1/pixeldetlta;
					int count = m_values.size();
					if(count>0){
						Object previous=null;
						Object sample=null;
						// Runs count+1 segments. i=0 holds the first value flat from pixel 0 to
						// the first point, the middle steps join consecutive points, and i=count
						// holds the last value flat out to pixel size-1.
						for(int i=0;i<= count;i++) {
							sample=i==count?m_values.get(count-1):m_values.get(i);
							previous=i==0?sample:m_values.get(i-1);
							double startPixel = i==0?0:(x_timeFunctor.getTimestamp(previous)-sampleRangeStart)*div;
							double endPixel = i==count?size-1:(x_timeFunctor.getTimestamp(sample)-sampleRangeStart)*div;
							addLayer(startPixel, endPixel, m_valueFunctor.eval(previous),m_valueFunctor.eval(sample),pixeldetlta, size);
						}
						// An empty list leaves the info dirty, so a refresh is requested again.
						getSampleInfo().setStructuralDirty(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Example: between (0,10) and (10,30), x=5 gives 20. A segment of zero or negative width
	 * returns 0.
	 */
	public double getInterpolatedValue(double x,double startPixel,double endPixel, double startValue, double endValue) {
		//linear interpolation between (startPixel, startValue) and (endPixel, endValue)
		double x_delta = endPixel-startPixel;
		double y_delta = endValue-startValue;
		if (x_delta>0) {
			return y_delta *(x-startPixel)/x_delta + startValue;	
		}
		return 0;
	}
	
	
	
	//Input is in pixels as double units.
	//number of pixels is size
	private final void addLayer(double startPixel,double endPixel, double startValue, double endValue, double pixeldetlta, int size) {
		// A segment inside one slot adds width times its mean value, so 2.2 to 2.8 with values 4
		// and 6 adds 3 to slot 2. Otherwise the partial end slots are weighted by the fraction
		// they cover, using the value at that fraction's midpoint, and each full slot gets the
		// value at its centre n+0.5.
		int startSlot= Math.max(0,(int)startPixel);
		int endSlot= Math.min(size-1,(int)endPixel);
		// Segments lying wholly before pixel 0 or at or beyond size are skipped.
		if(startSlot < size && endSlot >= 0) {
			if (startSlot == endSlot) {
				m_info.addSample(startSlot,(endPixel-startPixel)*((startValue+endValue)/2),null);
				return;
			}
			
			double subStartValue = getInterpolatedValue((startPixel +startSlot+1)/2,startPixel,endPixel,startValue, endValue);
			double subEndValue = getInterpolatedValue((endSlot+endPixel)/2,startPixel,endPixel,startValue, endValue);
			
			m_info.addSample(startSlot,(startSlot+1-startPixel)* subStartValue, null);
			m_info.addSample(endSlot,(endPixel-endSlot)* subEndValue,null);
			
			for(int n=startSlot+1;n < endSlot;n++) {
				m_info.addSample(n,getInterpolatedValue(n+0.5,startPixel,endPixel,startValue, endValue),null);
			}
		}
	}

	/**
	 * Any input that is not a List throws ClassCastException here.
	 */
	public void setInput(Object input) {
		m_values = (List) input;
	}
}
