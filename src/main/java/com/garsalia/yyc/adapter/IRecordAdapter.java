/*
 * Contract for record adapters: replace rows, load a head or next page, read one record.
 */
package com.garsalia.yyc.adapter;

import com.garsalia.yyc.bean.RecordBean;

import java.util.List;

public interface IRecordAdapter {
	void refreshList(List<RecordBean> recordList);
	void loadRecord(boolean isHeadLoad);
	RecordBean getRecordBean(int position);
}
