package org.rennolor.xml.bean;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * A trigger of the schema; the element's text is its whole create trigger statement.
 */
@Root(name = "trigger")
public class Trigger extends BaseBean {
	@Text
	private String sql;

	@Override
	public String toSQL() {
		return sql;
	}
}
