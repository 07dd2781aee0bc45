/*
 * Methods whose parameters and return values are multi-dimensional arrays of object, String and
 * primitive element types, used as targets for reflection round trips; their bodies do nothing.
 */
package com.lansatra.mc.rjmx.subscription.internal;

public class EvilMethodsClass {

	public EvilMethodsClass[] method1(String[][] my2dimensionalArray) {
		return null;
	}
	
	public void method2(int[][][] myThreeDimensionalArray) {
		
	}
	
	public void method3(String[][] str2d, int[][] int2d) {
		
	}
	
	public void method4(EvilMethodsClass a, String[][] str2d, int[][] int2d) {
		
	}
	
	public void method5(EvilMethodsClass[][][] emc3d, String[][] str2d, int[][] int2d) {
		
	}
	
}
