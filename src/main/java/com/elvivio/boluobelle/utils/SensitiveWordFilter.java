package com.elvivio.boluobelle.utils;

import android.content.Context;

import com.elvivio.boluobelle.storage.AppLogger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SensitiveWordFilter {
	public static int MinMatchType = 1; // 最小匹配规则
	public static int MaxMatchType = 2; // 最大匹配规则
	/**
	 * Null when loading the word list failed.
	 */
	public Map sensitiveWordMap = null;
	
	public SensitiveWordFilter(Context context) {
		BadWordLoader badWordLoader = new BadWordLoader(context);
		sensitiveWordMap = badWordLoader.buildKeyWordMap();
		AppLogger.info("sensitiveWordMap=="+(sensitiveWordMap ==null));
	}
	
	/**
	 * 判断文字是否包含敏感字符
	 * 
	 * @param txt
	 *            文字
	 * @param matchType
	 *            匹配规则 1：最小匹配规则，2：最大匹配规则
	 * @return 若包含返回true，否则返回false
	 */
	public boolean containsSensitiveWord(String txt, int matchType){
		boolean flag = false; 
		for (int i = 0; i < txt.length(); i++) {
			int matchFlag = this.matchLength(txt, i, matchType); // 判断是否包含敏感字符
			if (matchFlag > 0) { // 大于0存在，返回true
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 获取文字中的敏感词
	 * 
	 * @param txt
	 * @param matchType
	 * @return
	 */
	public Set<String> findSensitiveWords(String txt, int matchType){
		Set<String> sensitiveWords = new HashSet<>(); 
		for (int i = 0; i < txt.length(); i++) {
			int length = this.matchLength(txt, i, matchType); // 判断是否包含敏感字符
			if (length > 0) { // 存在,加入list中
				sensitiveWords.add(txt.substring(i, i + length));
				// Jumps past the found word, so matches never overlap and the scan resumes right
				// after it.
				i = i + length - 1; // 减1的原因，是因为for会自增
			}
		}
		return sensitiveWords;
	}

	/**
	 * 替换敏感字字符
	 * 
	 * @param txt
	 * @param matchType
	 *            匹配类型
	 * @param replaceChar
	 *            替换字符
	 * @return
	 */
	public String replaceSensitiveWords(String txt, int matchType, String replaceChar) {
		String text = txt;
		Set<String> sensitiveWords = this.findSensitiveWords(txt, matchType); //获取所有的敏感词
		String replaceString = "";
		for (String sensitiveWord : sensitiveWords) {
			replaceString = repeatString(replaceChar, sensitiveWord.length());
			// String.replace masks every occurrence of the word, including ones the scan skipped.
			// With replaceChar "*", a three-char word becomes "***".
			text = text.replace(sensitiveWord, replaceString);
		}
		return text;
	}
	
	/**
	 * 复制字符串
	 * @param str 要重复的字符串
	 * @param repeat 重复次数
	 * @return 重复后的字符串
	 */
	private String repeatString(String str, int repeat){
		String newStr = str;
	    // A repeat count of 1 or less returns str once.
	    for (int i = 1; i < repeat; i++) {
	        newStr += str;
	    }
	    return newStr;
	}

	/**
	 * 判断文字是否包含敏感字符
	 * @param txt
	 * @param beginIndex
	 * @param matchType
	 * @return 匹配到的敏感词长度，不存在则为0
	 */
	public int matchLength(String txt, int beginIndex, int matchType){
		boolean flag = false; // 敏感词结束标识位：用于敏感词只有1位的情况
		int matchFlag = 0; // 匹配标识数默认为0
		int endLength = 0;

		char word = 0;
		Map nowMap = sensitiveWordMap;
		// Walks the tree from beginIndex. With words "ab" and "abc" and text "abcd", the minimum
		// rule stops at b and returns 2, while the maximum rule walks on to c and returns 3.
		for (int i = beginIndex; i < txt.length(); i++) {
			word = txt.charAt(i);
			nowMap = (Map) nowMap.get(word); // 获取指定key
			if (nowMap != null) { // 存在，则判断是否为最后一个
				matchFlag++; // 找到相应key，匹配标识+1
				if ("1".equals(nowMap.get("isEnd"))) { // 如果为最后一个匹配规则,结束循环，返回匹配标识数
					flag = true; // 结束标志位为true
					endLength = matchFlag;
					if (SensitiveWordFilter.MinMatchType == matchType) { // 最小规则，直接返回
						break;
					}
				}
			} else { // 不存在，直接返回
				break;
			}
		}
		// A walk shorter than two chars, or one that passed no end marker, counts as no match, so
		// single-character words never match.
		matchFlag = endLength;
		if(matchFlag < 2 || !flag){
			 matchFlag = 0; 
		}
		return matchFlag;
	}
	
}
