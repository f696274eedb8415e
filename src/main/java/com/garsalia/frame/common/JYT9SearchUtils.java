/*
 * Turns phone-keypad digit input into letter patterns for contact search. The three SQL builders
 * return query text that matches pinyinLower by GLOB or phone1 by substring, each limited to ten
 * rows ordered by name. search works in memory: it marks matching contacts with a searchText and
 * searchType, and it returns every contact it is given. contains and getSearchText work out which
 * characters of the name the matched pinyin covers.
 */
package com.garsalia.frame.common;

import android.text.TextUtils;

import com.garsalia.frame.log.JYLog;
import com.garsalia.yyc.bean.ShowContactsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JYT9SearchUtils {
	/**
	 * Indexed directly by digit value; 0 and 1 map to empty classes.
	 */
	public static String[] STRS_SEARCH = new String[] { "", "", "[abc]",
			"[def]", "[ghi]", "[jkl]", "[mno]", "[pqrs]", "[tuv]", "[wxyz]" };
	/**
	 * Offset by one: entry i replaces digit i+1, so '1' is removed and '2' becomes [abc]*. '0' is
	 * never replaced.
	 */
	public static String[] STRS = new String[] { "", "[abc]*", "[def]*",
			"[ghi]*", "[jkl]*", "[mno]*", "[pqrs]*", "[tuv]*", "[wxyz]*" };
	
	private static String getSqlArg(String str) {
		for (int i = 0; i < STRS.length; i++) {
			// The replacement texts contain no digits, so later passes never rewrite earlier
			// output. For example, "23" becomes "[abc]*[def]*", and in SQLite GLOB each * matches
			// any run of characters.
			str = str.replace((i + 1) + "", STRS[i]);
		}
		return str;
	}

	public static String getEprBookSql(String str) {
		// Single quotes are doubled so the text stays inside the SQL string literals; the raw
		// digits are used for the phone1 LIKE match.
		String sArg = getSqlArg(str).replace("'", "''");
		// Unlike the other two tables, this query also requires serverId > 0 and data2 != 0.
		String sql = "select serverId,pinyin,name,initial,userId,phone1"
				+ " from eprAddressBook"
				+ " where ((pinyinLower glob '*"

				+ sArg
				+ "') or (phone1 like '%"
				+ str.replace("'", "''")
				+ "%')) and serverId > 0 and data2 != 0"
				+ " order by name" + " limit 10";
		JYLog.println("本单位联系人T9查询的sql\n" + sql);
		return sql;
	}

	public static String getUserBookSql(String str) {
		String sArg = getSqlArg(str).replace("'", "''");
		String sql = "select serverId,pinyin,name,initial,userId,phone1"
				+ " from userAddressBook"
				+ " where ((pinyinLower glob '*"

				+ sArg
				+ "') or (phone1 like '%"
				+ str.replace("'", "''")
				+ "%'))"
				+ " order by name" + " limit 10";
		JYLog.println("分组T9查询的sql\n" + sql);
		return sql;
	}

	public static String getPhoneBookSql(String str) {
		String sArg = getSqlArg(str).replace("'", "''");
		String sql = "select serverId,pinyin,name,initial,userId,phone1"
				+ " from phoneAddressBook"
				+ " where ((pinyinLower glob '*"

				+ sArg
				+ "') or (phone1 like '%"
				+ str.replace("'", "''")
				+ "%'))"
				+ " order by name" + " limit 10";
		JYLog.println("本机通讯录T9查询的sql\n" + sql);
		return sql;
	}

	/**
	 * 按条件搜索联系人列表
	 * 
	 * @param contacts
	 * @param searchCondition
	 */
	public static ArrayList<ShowContactsBean> search(
			List<ShowContactsBean> contacts, String searchCondition) {
		ArrayList<ShowContactsBean> searchContacts = new ArrayList<ShowContactsBean>();
		// Input starting with 0, 1 or + is treated as a phone number: only a phone substring marks
		// a contact, with searchType 0.
		if (searchCondition.toString().startsWith("0")
				|| searchCondition.toString().startsWith("1")
				|| searchCondition.toString().startsWith("+")) {
			for (ShowContactsBean model : contacts) {
				if (((ShowContactsBean) model).getPhone().contains(
						searchCondition)) {
					model.setSearchText(searchCondition);
					model.setSearchType(0);
				}
				searchContacts.add(model);
			}
			return searchContacts;
		}
		if (!JYTextHelper.isChinese(searchCondition)) {
			StringBuffer sb = new StringBuffer();
			// Each digit becomes its key's letter class, other characters are kept, and pieces are
			// joined with '-'. For example, "24" gives "[abc]-[ghi]".
			for (int j = 0; j < searchCondition.length(); j++) {
				sb.append((searchCondition.charAt(j) > '9' || searchCondition
						.charAt(j) < '0') ? searchCondition.charAt(j)
						: STRS_SEARCH[(searchCondition.charAt(j) - '0')]);
				if(j!=searchCondition.length()-1){
					sb.append("-");
				}
					
			}
			for (ShowContactsBean model : contacts) {
				// A pinyin match (type 1) takes precedence over a phone substring match (type 0).
				if (contains(sb.toString(), model, searchCondition) && !TextUtils.isEmpty(model.getSearchText())){
					model.setSearchType(1);
				}else if(((ShowContactsBean) model).getPhone().contains(searchCondition)){
					model.setSearchType(0);
					model.setSearchText(searchCondition);
				}
					searchContacts.add(model);
			}
			return searchContacts;
		}
		// Chinese input is matched as a substring of the name and tagged type 4.
		for (ShowContactsBean model : contacts) {
			if (model.getName().contains(searchCondition)) {
				model.setSearchText(searchCondition);
				model.setSearchType(4);
			}
			searchContacts.add(model);
		}
		return searchContacts;
	}

	public static boolean contains(String condition, ShowContactsBean model,String search_condition) {
		boolean bool = false;
		if (!TextUtils.isEmpty(((ShowContactsBean) model).getPinyin())){
			try {
				String tempsearch_condition="";
				// For input under six characters, an initials match is tried first. Dashes become
				// [*+#a-z]* and letters are uppercased, anchored at the start. For example,
				// "^[ABC][*+#a-z]*[GHI]" matches "BaiH" in pinyin "BaiHu", giving initials "BH".
				if(search_condition.length()<6){
					String regex="^" + condition.toUpperCase().replace("-",
							"[*+#a-z]*");
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(((ShowContactsBean) model).getPinyin());
					if(m.find()){
						String tempStr=m.group();
						for(int d=0;d<tempStr.length();d++){
							if(tempStr.charAt(d)>='A' && tempStr.charAt(d)<='Z'){
								tempsearch_condition+=tempStr.charAt(d);
							}
						}
						StringBuilder sb=getSearchText(model, tempsearch_condition);
						model.setSearchText(sb.toString());
						return true;
					}
				}				
				// Fallback: the classes are joined without gaps and matched case-insensitively
				// anywhere in the pinyin, so the letters must be consecutive. A regex or index
				// exception yields false.
				Pattern p = Pattern.compile(condition.replace("-",""),Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(((ShowContactsBean) model).getPinyin());
				if (m.find()) {
					StringBuilder sb=getSearchText(model, m.group());
					model.setSearchText(sb.toString());
					bool = true;
				}
			} catch (Exception e){
				bool = false;
			}
		}
		return bool;
	}

	private static StringBuilder getSearchText(ShowContactsBean model,
			String tempsearch_condition) {
		// Splits the pinyin and the matched text before each capital, then appends the name
		// character at every syllable index whose syllable starts with a matched piece. This
		// relies on one capital-led syllable per name character; with "BaiHu" and pieces "B" and
		// "H", both name characters are appended.
		String tempPinyin=model.getPinyin().replaceAll("[A-Z]", " $0").replaceFirst(" ", "");
		String tempSearch=tempsearch_condition.replaceAll("[A-Z]", " $0").replaceFirst(" ", "");
		StringBuilder sb = new StringBuilder();
		String[] tempPinyinArray=tempPinyin.split(" ");
		String[] tempSearchArray=tempSearch.split(" ");
		for(int d=0;d< tempPinyinArray.length;d++){
			for(int f=0;f<tempSearchArray.length;f++){
				if(tempPinyinArray[d].startsWith(tempSearchArray[f])){
					sb.append(model.getName().charAt(d));
					break;
				}
			}
		}
		return sb;
	}
}
