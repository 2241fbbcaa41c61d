package org.rennolor.xml.bean;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The root of the schema asset: the database file name, its version, its tables and triggers.
 */
@Root(name = "database")
public class Database {
	@Attribute
	private String name;
	@Attribute
	private int version;
	@ElementList(inline = true, entry = "table")
	private List<Table> tables;
	@ElementList(inline = true, entry = "trigger", required = false)
	private List<Trigger> triggers = new ArrayList<Trigger>();

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	public List<Table> getTables() {
		return tables;
	}

	public List<Trigger> getTriggers() {
		return triggers;
	}
}
