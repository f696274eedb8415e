/*
 * Maps bean objects to and from SQLite data by reflection. getFields picks the fields declared on
 * the class itself that carry no runtime annotation, and the other public methods walk that list.
 * getFieldValues reads each field through its getter into strings, setFieldValue fills each setter
 * from the cursor column of the same name, and createTableByBean emits a CREATE TABLE statement
 * with one column per field. Dates use the same yyyy-MM-dd HH:mm:ss pattern when written and
 * parsed, so they round-trip, and every public method is synchronized on the class.
 */
package com.galnovex.elx.util;

import android.database.Cursor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldUtil {
	/**
	 * 获取get/set方法名（首字母大写）
	 * @param fildeName
	 * @return
	 * @throws Exception
	 */
	private static String getMethodName(String fildeName)throws Exception{  
	      // Upper-cases the first byte by shifting it out of the a-z range, e.g. userName becomes
	      // UserName; this holds only when the name starts with a lowercase ASCII letter.
	      byte[] items = fildeName.getBytes();  
	      items[0] = (byte) ((char) items[0] - 'a' + 'A');  
	      return new String(items);  
	}  
	/**
	 * 获取实体Bean类属性值
	 * @param target
	 * @return
	 * @throws Exception
	 */
	public static synchronized Map<String, String> getFieldValues(Object target) throws Exception{  
		List<Field> fields=getFields(target.getClass());
		Map<String, String> fs=new HashMap<String, String>();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    for (Field field : fields) {
		  String fieldName=field.getName();
	      Method m = target.getClass().getMethod("get"+getMethodName(fieldName));  
	      Object val= m.invoke(target);
	      Class<?> type=field.getType();
	      if(type==Date.class&&val!=null){
	    	  val=sdf.format(val);
	      }
	      // Non-date values go through String.valueOf, so a null value is stored as the text null.
	      fs.put(fieldName,String.valueOf(val));
	      
	     
		}
	    return fs;
	}
	/**
	 * 设置实体bean属性值
	 * @param target
	 * @param cursor
	 * @throws Exception
	 */
	public static synchronized void setFieldValue(Object target,Cursor cursor) throws Exception{  
		List<Field> fields=getFields(target.getClass());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    for (Field field : fields) {
		  String fieldName=field.getName();
		  Class<?> type=field.getType();
	      Method m = target.getClass().getMethod("set"+getMethodName(fieldName),type);  
	      // Columns are found by the field's own name, and the cursor getter is chosen by field
	      // type; types not listed are read with getString.
	      int columnIndex=cursor.getColumnIndex(fieldName);
	      Object val=null;
	      if(type==double.class||type==Double.class){
	    	  val=cursor.getDouble(columnIndex);
	      }else if(type==float.class||type==Float.class){
	    	  val=cursor.getFloat(columnIndex);
	      }else if(type==int.class||type==Integer.class){
	    	  val=cursor.getInt(columnIndex);
	      }else if(type==Date.class){
	    	  // A null date column gives null without parsing, since parse cannot take a null
	    	  // string.
	    	  val=cursor.isNull(columnIndex)?null:sdf.parse(cursor.getString(columnIndex));
	      }else if(type==long.class||type==Long.class){
	    	  val=cursor.getLong(columnIndex);
	      }else{
	    	  val=cursor.getString(columnIndex);
	      }
	      
	      m.invoke(target,val);  
	     
		}
	}
	
	/**
	 * 获取实体Bean中未加注解的属性
	 * @param targetClass
	 * @return
	 * @throws Exception
	 */
	public static synchronized List<Field> getFields(Class targetClass) throws Exception{  
		  // getDeclaredFields skips inherited fields, and getAnnotations sees only
		  // runtime-retained annotations. So a field marked with ISDB, whose retention is RUNTIME,
		  // is left out whatever its isDBColumn value.
		  Field[] fields = targetClass.getDeclaredFields();
		  List<Field> fs=new ArrayList<Field>();
		  for (Field field : fields) {
			 Annotation[] annotations= field.getAnnotations();
			 if(annotations.length==0)
			 fs.add(field);
		  }
		  return fs;
	}
	/**
	 * 根据class类获取数据库类型
	 * @param type
	 * @return
	 */
	private static synchronized String getSQLType(Class<?> type){
		String value=null;
		if(type==double.class||type==Double.class||type==float.class||type==Float.class){
	    	 value="DOUBLE";
	      }else if(type==int.class||type==Integer.class){
	    	 value="INTEGER";
	      }else if(type==Date.class){
	    	  value="DATETIME";
	      }else if(type==long.class||type==Long.class){
	    	  value="LONG";
	      }else{
	    	  value="VARCHAR";
	      }
		return  value;
	}
	/**
	 * 自动建表处理
	 * @param targetClass
	 * @return
	 * @throws Exception
	 */
	public static synchronized String createTableByBean(Class targetClass)throws Exception{
		List<Field> fields=getFields(targetClass);
		StringBuffer sbf=new StringBuffer();
		// The table takes the class's simple name, with columns in getDeclaredFields order: a
		// class Foo with fields id (long) and name (String) gives CREATE TABLE Foo( id LONG, name
		// VARCHAR).
		sbf.append("CREATE TABLE "+targetClass.getSimpleName()+"(");
		int size=fields.size();
		for (int i=0;i<size;i++) {
			Field field=fields.get(i);
			sbf.append(" "+field.getName()+" "+getSQLType(field.getType()));
			if(i+1<size){
				sbf.append(",");
			}
		}
		sbf.append(")");
		return sbf.toString();
	}
}
