package org.rennolor.xml.bean;

import org.simpleframework.xml.Attribute;

/**
 * A named object of the schema (a table or a trigger) that writes its own create statement.
 */
public abstract class BaseBean {
	@Attribute
	protected String name;

	public String getName() {
		return name;
	}

	public abstract String toSQL();
}
