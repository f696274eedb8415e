/*
 * Orders Contacts or ShowContactsBean entries by their uppercase initial, with "#" entries placed
 * after every letter.
 */
package com.garsalia.yyc.bean;

import java.util.Comparator;

/**
 * 用于自定义比较Contacts的字段 (首字母)
 */
public class AddressBookComparator implements Comparator<Object> {

	/**
	 * Example: lhs initial "B" and rhs initial "#" give -1, so "B" sorts first. Two "A" initials
	 * give 0.
	 */
	@Override
	public int compare(Object lhs, Object rhs) {
		// Objects of neither type keep "#" on both sides, so they compare as equal.
		String lhsInitial = "#";
		String rhsInitial = "#";
		// Only the type of lhs picks the branch, and rhs is then cast to that same type.
		if (lhs instanceof Contacts) {
			lhsInitial = ((Contacts) lhs).getInitial();
			rhsInitial = ((Contacts) rhs).getInitial();
		} else if (lhs instanceof ShowContactsBean) {
			lhsInitial = ((ShowContactsBean) lhs).getInitial();
			rhsInitial = ((ShowContactsBean) rhs).getInitial();
		}

		// "#" 排在所有字母之后
		return "#".equals(rhsInitial) ? ("#".equals(lhsInitial) ? 0 : -1)
				: "#".equals(lhsInitial) ? 1
				: lhsInitial.compareTo(rhsInitial);
	}

}
