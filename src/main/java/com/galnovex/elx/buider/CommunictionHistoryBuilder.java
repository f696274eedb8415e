/*
 * Converts CommunictionHistory beans to and from database rows for the DatabaseBuilder base class.
 * deconstruct flattens a bean into ContentValues through FieldUtil, and build fills a new bean
 * from the current Cursor row. Both methods log and swallow any exception, so callers get partial
 * or empty results instead of an error.
 */
package com.galnovex.elx.buider;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.garsalia.yyc.db.builder.DatabaseBuilder;
import com.galnovex.elx.beans.CommunictionHistory;
import com.galnovex.elx.util.FieldUtil;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CommunictionHistoryBuilder extends DatabaseBuilder<CommunictionHistory>{

	@Override
	public ContentValues deconstruct(CommunictionHistory bean) {
		ContentValues values = new ContentValues();
		try {
			Map<String, String> fields = FieldUtil.getFieldValues(bean);
			Set<Entry<String, String>> set=fields.entrySet();
			for(Entry<String, String> m : set){
				// Fields whose string form is "null" are skipped, so they are left out of the row
				// instead of being stored as the text "null".
				if(!"null".equals(m.getValue())){
					values.put(m.getKey(), m.getValue());
				}
			}
		} catch (Exception e) {
			Log.w("EXL BUIDER TAG", "INFO: CommunictionHistoryBuilder Method deconstruct" + e.getMessage());
			e.printStackTrace();
		}
		// If FieldUtil throws, the values gathered before the failure are still returned.
		return values;
	}

	@Override
	public CommunictionHistory build(Cursor c) {
		CommunictionHistory bean = new CommunictionHistory();
		try {
			FieldUtil.setFieldValue(bean, c);
		} catch (Exception e) {
			Log.w("EXL BUIDER TAG", "INFO: CommunictionHistoryBuilder Method CommunictionHistory " + e.getMessage());
			e.printStackTrace();
		}
		// The bean is returned even when filling fails, holding whatever fields were set before
		// the exception.
		return bean;
	}

}
