/*
 * Converts between face codes written as bracketed text and face images, and builds the pages the
 * face picker shows. The private constructor fills a text-to-drawable map and the paged lists
 * once, and every caller shares them through getInstace. getExpressionString scans text for
 * bracketed tokens and covers each known one with an ImageSpan. addFace covers a whole string with
 * a single image. getImageSpan gives both of them the same square size in pixels.
 */
package com.garsalia.yyc.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.ChatEmoji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换工具：表情文字（如[微笑]）与表情图片之间的转换
 */
public class FaceConversionUtil {

	/** 每一页表情的个数（另加一个删除键，7列3行） */
	private static final int PAGE_SIZE = 20;
	/** 表情图片显示大小(dp) */
	private static final int FACE_SIZE_DP = 22;

	/** 表情图片，与FACE_TEXTS一一对应 */
	private static final int[] FACE_IDS = { R.drawable.face_0, R.drawable.face_1, R.drawable.face_2,
			R.drawable.face_3, R.drawable.face_4, R.drawable.face_5, R.drawable.face_6, R.drawable.face_7,
			R.drawable.face_8, R.drawable.face_9, R.drawable.face_10, R.drawable.face_11, R.drawable.face_12,
			R.drawable.face_13, R.drawable.face_14, R.drawable.face_15, R.drawable.face_16, R.drawable.face_17,
			R.drawable.face_18, R.drawable.face_19 };

	/** 表情文字 */
	private static final String[] FACE_TEXTS = { "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]",
			"[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]",
			"[抓狂]", "[吐]" };

	/**
	 * The pattern matches a '[' followed by one or more characters that are not brackets and then
	 * a ']'. For "[[微笑]", matching starts at the second bracket and yields "[微笑]".
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceConversionUtil mFaceConversionUtil;

	/** 表情文字 -> 图片资源id */
	private Map<String, Integer> emojiMap = new HashMap<String, Integer>();

	/** 分页后的表情，每页最后一个是删除键 */
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	/**
	 * FACE_IDS and FACE_TEXTS are read at the same index, so FACE_TEXTS must be at least as long
	 * as FACE_IDS. With 20 faces the page count is ceil(20/20.0) = 1. With 25 faces it would be 2,
	 * and the second page would hold 5 faces, 15 blanks and the delete key.
	 */
	private FaceConversionUtil() {
		List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
		for (int i = 0; i < FACE_IDS.length; i++) {
			emojiMap.put(FACE_TEXTS[i], FACE_IDS[i]);
			ChatEmoji emoji = new ChatEmoji();
			emoji.setId(FACE_IDS[i]);
			emoji.setCharacter(FACE_TEXTS[i]);
			emoji.setFaceName("face_" + i);
			emojis.add(emoji);
		}
		int pageCount = (int) Math.ceil(emojis.size() / (double) PAGE_SIZE);
		for (int i = 0; i < pageCount; i++) {
			int start = i * PAGE_SIZE;
			int end = Math.min(start + PAGE_SIZE, emojis.size());
			// The subList is copied into a new list, so the padding added below never writes
			// through to the emojis list.
			List<ChatEmoji> page = new ArrayList<ChatEmoji>(emojis.subList(start, end));
			// 不足一页的用空位补齐，使删除键总在最后
			while (page.size() < PAGE_SIZE) {
				ChatEmoji empty = new ChatEmoji();
				empty.setCharacter("");
				page.add(empty);
			}
			ChatEmoji del = new ChatEmoji();
			del.setId(R.drawable.face_del_icon);
			del.setCharacter("");
			page.add(del);
			emojiLists.add(page);
		}
	}

	/**
	 * The method is lazy and synchronized, so concurrent first calls still build the map and pages
	 * only once.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 把文字中的表情文字替换成表情图片
	 */
	public SpannableString getExpressionString(Context context, String str) {
		if (str == null) {
			str = "";
		}
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = FACE_PATTERN.matcher(spannableString);
		// A bracketed token that is not in emojiMap stays plain text. The matcher runs over the
		// SpannableString, which has the same characters as str, so its offsets are valid span
		// positions.
		while (matcher.find()) {
			Integer resId = emojiMap.get(matcher.group());
			if (resId != null) {
				spannableString.setSpan(getImageSpan(context, resId), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * 生成一个显示为表情图片的表情文字
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		// Returns null for null or empty text, so callers must check the result before using it.
		if (TextUtils.isEmpty(spannableString)) {
			return null;
		}
		SpannableString spannable = new SpannableString(spannableString);
		spannable.setSpan(getImageSpan(context, imgId), 0, spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private ImageSpan getImageSpan(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// Converts dp to pixels, adding 0.5 before the int cast truncates. At density 2.0 this is
		// 22*2+0.5 = 44.5, giving 44 px; at density 1.5 it is 33.5, giving 33 px.
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
