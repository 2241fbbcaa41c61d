package org.rennolor.xml.bean;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A column of a table: its name and its SQL type with any constraints, e.g. "text primary key".
 */
@Root(name = "column")
public class Column {
	@Attribute
	private String name;
	@Attribute
	private String type;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
