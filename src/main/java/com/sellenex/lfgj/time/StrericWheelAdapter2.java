/*
 * Wheel adapter over a list of Province objects that shows each region name as a wheel item. The
 * index bounds come from the current list size.
 */
package com.sellenex.lfgj.time;

import com.sellenex.lfgj.entity.Province;

import java.util.List;

/**
 * The simple Array wheel adapter
 * 
 */
public class StrericWheelAdapter2 implements WheelAdapter {
	
	// items
	List<Province> pros  ;

	/**
	 * Constructor
	 * @param items the items
	 */
	public StrericWheelAdapter2(List<Province> items) {
		this.pros =items; 
		
	}

	public  List<Province>  getPros() {
		return pros;
	}

	/**
	 * The old list object is cleared before the new one is stored, so any other holder of that
	 * object, such as the caller that passed it in, sees it empty.
	 */
	public void setPros(List<Province> pros) {
		this.pros.clear();
		this.pros = pros;
	}

	@Override
	public String getItem(int index) {
		// An index outside 0 to size minus 1 returns null rather than throwing.
		if (index >= 0 && index < getItemsCount()) {
			return pros.get(index).getRegion_name();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return pros.size();
	}

	@Override
	public int getMaximumLength() {
		// A fixed width of 9 is given whatever the names' lengths.
		return 9;
	}
}
