/*
 * Loads a database schema from an XML asset with the Simple XML Persister and uses it to build an
 * SQLiteOpenHelper, so its name and version come from that schema. On create it runs every table's
 * SQL and then every trigger's SQL. On upgrade it compares the names in sqlite_master with the
 * schema: it creates what is missing, drops what is extra, and then adds missing columns to tables
 * whose version is newer. The class also maps cursor rows into objects, and objects into
 * ContentValues, through TableColumn-annotated fields, including those declared in superclasses.
 * getDatabase and close share one open counter.
 */
package org.rennolor.xml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.rennolor.xml.annotation.TableColumn;
import org.rennolor.xml.bean.BaseBean;
import org.rennolor.xml.bean.Column;
import org.rennolor.xml.bean.Database;
import org.rennolor.xml.bean.Table;
import org.rennolor.xml.bean.Trigger;

public class SqliteXmlDatabase {
    private static final String TYPE_TABLE = "table";
    private static final String TYPE_TRIGGER = "trigger";

    private XmlSqliteOpenHelper helper;
    private Database dbBean;
    /**
     * Counts getDatabase calls not yet matched by close, so each getDatabase should be paired with
     * exactly one close.
     */
    private int openCount;
    public SqliteXmlDatabase(Context context,String asset) throws Exception{
    	parseXml(context,asset);
    	openCount = 0;
    }
    
    private void parseXml(Context context,String asset) throws Exception{

    	// The stream is closed in finally even if parsing throws, and the helper is built only
    	// after a successful parse because its constructor reads dbBean.
    	InputStream is = context.getAssets().open(asset);
    	try{
    		Serializer serializer = new Persister();
    		dbBean = serializer.read(Database.class, is);
    	}finally{
    		is.close();
    	}
    	helper = new XmlSqliteOpenHelper(context);
    }
    
    public SQLiteDatabase getDatabase(){
    	openCount++;
    	// The first open may run onCreate or onUpgrade.
    	return helper.getWritableDatabase();
    }
    
    public void close(Cursor cur){
    	if(cur != null)
    		cur.close();
    	close();
    }
    
    public void close(){
    	openCount--;
    	// Uses <= rather than ==, so unmatched close calls still close the helper, though they
    	// also push the count below zero.
    	if(openCount <= 0)
    		helper.close();
    }
    
    class XmlSqliteOpenHelper extends SQLiteOpenHelper{

		private XmlSqliteOpenHelper(Context context) {
			super(context, dbBean.getName(),null, dbBean.getVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables are created before triggers because SQLite needs a trigger's table to exist
			// already.
			for(Table item:dbBean.getTables()){
				db.execSQL(item.toSQL());
			}
			for(Trigger item:dbBean.getTriggers()){
				db.execSQL(item.toSQL());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Map<String,List<String>> dbStruct = queryDBStruct(db);
			updateDBStruct(db,dbBean.getTables(),dbStruct.get(TYPE_TABLE),TYPE_TABLE);
			updateDBStruct(db,dbBean.getTriggers(),dbStruct.get(TYPE_TRIGGER),TYPE_TRIGGER);
			// Column additions run last, after the table pass has created any new tables.
			updateTableStruct(db,dbBean.getTables(),oldVersion);
		}
		
		/**
		 * Changes tblNames in place. With tblNames [a, b] and beans [a, c], a is removed from the
		 * list, c is created, and "drop table b" runs.
		 */
		private void updateDBStruct(SQLiteDatabase db,List<? extends BaseBean> beans,List<String> tblNames,String type){
			if(tblNames == null)
				tblNames = new ArrayList<String>();
			for(BaseBean item:beans){
				if(tblNames.contains(item.getName()))
					tblNames.remove(item.getName());
				else
					db.execSQL(item.toSQL());
			}
			for(String item:tblNames){
				db.execSQL(String.format("drop %s %s", type,item));
			}
		}
		
		/**
		 * Only adds columns; existing ones are never changed or removed. With oldVersion 2 and a
		 * table at version 3 whose columns are id and name, and only id existing, it runs "alter
		 * table t add column name TEXT" when name's type is TEXT.
		 */
		private void updateTableStruct(SQLiteDatabase db,List<Table> tables,int oldVersion){
			for(Table item:tables){
				if(item.getVersion() > oldVersion){
					List<String> altCols = queryTableStruct(item.getName(),db);
					// Null means the column query failed, so that table is skipped.
					if(altCols!=null){
						for(Column col:item.getColumns()){
							if(!altCols.contains(col.getName())){
								db.execSQL(String.format("alter table %s add column %s %s", item.getName(),col.getName(),col.getType()));
							}
						}
						
					}
				}
			}
		}
    }
    
    private Map<String,List<String>> queryDBStruct(SQLiteDatabase db){
    	Cursor cur = null;
    	
    	Map<String,List<String>> rs = new HashMap<String,List<String>>();
    	try{
    		// Every schema object is grouped by its type into a list of names, for example
    		// table=[a, b], trigger=[t1]. SQLite's and Android's own tables are left out, so the
    		// upgrade never drops them.
    		String sql = "select name,type from sqlite_master where name not like 'sqlite\\_%' escape '\\' and name<>'android_metadata'";
    		cur = db.rawQuery(sql, null);
			while(cur!=null&&cur.moveToNext()){
				// Column 1 is the object type and is used as the map key; column 0 is the name.
				if(!rs.containsKey(cur.getString(1)))
					rs.put(cur.getString(1), new ArrayList<String>());
				rs.get(cur.getString(1)).add(cur.getString(0));
			}
			
    	}catch(Exception ex){
    		ex.printStackTrace();
    		// On any failure the result is null rather than a partial map.
    		rs = null;
    	}finally{
    		if(cur!=null)
    			cur.close();
    	}
    	
    	return rs;
    }
    
    private List<String> queryTableStruct(String tbName,SQLiteDatabase db){
    	Cursor cur = null;
    	List<String> rs = null;
    	try{
			// the query returns no rows, only the column names
			String sql = "select * from " + tbName+" where 1=2";
    		cur = db.rawQuery(sql, null);
			
			rs = Arrays.asList(cur.getColumnNames());
			
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		if(cur!=null)
    			cur.close();
    	}
    	
    	return rs;
    }
    
    /**
     * Each row becomes a new instance made by the no-arg constructor. A null or empty cursor gives
     * an empty list, and the cursor is left open for the caller.
     */
    public <T> List<T> readListCursor(Cursor cur,Class<? extends T> rsClass) throws Exception{
    	List<T> rs = new ArrayList<T>();
		while(cur!=null&&cur.moveToNext()){
			T item = rsClass.newInstance();
			parseCursor(cur,item);
			rs.add(item);
		}
		return rs;
    }
    
    public <T> T readCursor(Cursor cur,Class<? extends T> rsClass) throws Exception{
    	T rs = null;
		// Reads only the first row and returns null when the cursor is null or empty.
		if(cur!=null&&cur.moveToFirst()){rs = rsClass.newInstance();
			parseCursor(cur,rs);
		}
		return rs;
    }
    
    public <T> void writeValues(ContentValues values,T data)throws Exception{
    	if(data != null){
    		Class<?> cls = data.getClass();
			Field[] fields = null;
			TableColumn col;
			do{
				fields = cls.getDeclaredFields();
				for(Field f:fields){
	    			col = f.getAnnotation(TableColumn.class);
	    			f.setAccessible(true);
	    			// Fields marked hasObj are skipped here, while parseCursor recurses into them.
	    			if(col == null || col.hasObj())
	    				continue;

	    			if(f.getType() == boolean.class){
						values.put(col.name(), f.getBoolean(data));
					}else if(f.getType() == int.class){
						values.put(col.name(), f.getInt(data));
					}else if(f.getType() == long.class){
						values.put(col.name(), f.getLong(data));
					}else if(f.getType() == float.class){
						values.put(col.name(), f.getFloat(data));
					}else if(f.getType() == double.class){
						values.put(col.name(), f.getDouble(data));
					}else if(f.getType() == String.class){
						String str = (String)f.get(data);
						// A null String is left out, so that column is not set.
						if(str != null)
							values.put(col.name(), str);
					}else if(f.getType() == char.class || f.getType() == byte.class){
						// char and byte fields are not stored
					}else if(f.getType() == short.class){
						// short fields are not stored
					}
	    		}
				cls = cls.getSuperclass();
			}while( cls != Object.class);
    	}
    }
    /**
     * The object held by a hasObj field must already be non-null, because the recursion calls
     * getClass on it.
     */
    private <T> int  parseCursor(Cursor cur,T rs) throws Exception{
		Class<?> cls = rs.getClass();
		Field[] fields = null;
		TableColumn col;
		int i,readCount;
		do{
			readCount = 0;
			fields = cls.getDeclaredFields();
			for(Field f:fields){
				col = f.getAnnotation(TableColumn.class);
				// The index is -1 when the field has no annotation or the cursor lacks its column.
				i = col == null?-1:cur.getColumnIndex(col.name());
				// Reading stops once every column of the cursor has been read into a field.
				if(readCount >= cur.getColumnCount()){
					break;
				}
				if(col == null)
					continue;
				f.setAccessible(true);
				
				if(col.hasObj()){
					readCount += parseCursor(cur,f.get(rs));
					continue;
				}else if( i < 0){
					// a field whose column the cursor lacks keeps its value
					continue;
				}
				
				
				if(f.getType() == boolean.class){
					// Booleans are stored as integers: 1 reads as true and 0 as false.
					f.setBoolean(rs, cur.getInt(i)>0);
				}else if(f.getType() == int.class){
					f.setInt(rs, cur.getInt(i));
				}else if(f.getType() == long.class){
					f.setLong(rs, cur.getLong(i));
				}else if(f.getType() == float.class){
					f.setFloat(rs, cur.getFloat(i));
				}else if(f.getType() == double.class){
					f.setDouble(rs, cur.getDouble(i));
				}else if(f.getType() == String.class){
					f.set(rs, cur.getString(i));
				}else if(f.getType() == char.class || f.getType() == byte.class){
					// char and byte fields are not read
				}else if(f.getType() == short.class){
					// short fields are not read
				}
				// char, byte and short fields are counted even though nothing is read into them.
				readCount++;
			}
			// Walks up the class chain and stops before Object.
			cls = cls.getSuperclass();
		}while( cls != Object.class);
		return readCount;
    }
}
