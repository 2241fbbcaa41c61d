package org.rennolor.xml.bean;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A table of the schema. version is the database version that last changed it; an upgrade adds
 * its missing columns only when version is newer than the installed database.
 */
@Root(name = "table")
public class Table extends BaseBean {
	@Attribute
	private int version;
	@ElementList(inline = true, entry = "column")
	private List<Column> columns;

	public int getVersion() {
		return version;
	}

	public List<Column> getColumns() {
		return columns;
	}

	@Override
	public String toSQL() {
		StringBuilder sql = new StringBuilder("create table ").append(name).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(columns.get(i).getName()).append(' ')
					.append(columns.get(i).getType());
		}
		return sql.append(")").toString();
	}
}
