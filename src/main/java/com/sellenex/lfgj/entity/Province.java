/*
 * ORMLite mapping for the Province table. The database generates id, and of the two nullable
 * region columns only region_name has a getter.
 */
package com.sellenex.lfgj.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Province")
public class Province {
	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField(canBeNull = true)
	String region_id;
	@DatabaseField(canBeNull = true)
	String region_name;

	public String getRegion_name() {
		return region_name;
	}
}
