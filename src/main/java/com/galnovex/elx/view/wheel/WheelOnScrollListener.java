/*
 * Base class with four empty onScroll overloads; DWheelMain invokes the three-int one with
 * indexes, and WheelMain2 the three-String one with labels.
 */
package com.galnovex.elx.view.wheel;

/**
 * WheelView滑动监听
 * 
 *
 */
public class WheelOnScrollListener{
	
	public void onScroll(int y,int m,int d,int h,int ms){
		
	}
	
	public void onScroll(int d,int h,int ms){
		
	}
	
	public void onScroll(String y,int m,String d,String h,String ms){
		
	}
	
	public void onScroll(String d,String h,String ms){
		
	}
}
