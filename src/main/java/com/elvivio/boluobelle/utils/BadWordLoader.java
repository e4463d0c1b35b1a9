/*
 * Loads sensitive words, one per line, from the bundled asset badword.txt and, when it exists,
 * from badword2.txt in the app data directory, and merges them into one set. It then turns that
 * set into a character trie of nested HashMaps stored in keyWordMap. buildKeyWordMap is the entry
 * point: it calls readKeyWords, then buildKeyWordTree, and returns the field. Each trie node maps
 * Character keys to child nodes and has a String "isEnd" entry, "1" where a word ends and "0"
 * otherwise.
 */
package com.elvivio.boluobelle.utils;

import android.content.Context;

import com.elvivio.boluobelle.storage.AppInitializer;
import com.elvivio.boluobelle.storage.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 读取敏感词库，将敏感词放入HashSet中，构建一个DFA算法模型：<br>
 * 中 = {
 *      isEnd = 0
 *      国 = {<br>
 *      	 isEnd = 1
 *           人 = {isEnd = 0
 *                民 = {isEnd = 1}
 *                }
 *           男  = {
 *           	   isEnd = 0
 *           		人 = {
 *           			 isEnd = 1
 *           			}
 *           	}
 *           }
 *        }
 *  五 = {
 *      isEnd = 0
 *      星 = {
 *      	isEnd = 0
 *      	红 = {
 *      		 isEnd = 0
 *      		 旗 = {
 *      		 	isEnd = 1
 *      		 	}
 *      		}
 *      	}
 *      }
 */
/**
 * 敏感词加载
 *
 */
public class BadWordLoader{

	/**
	 * Used only to open the asset file.
	 */
	private Context context;
	/**
	 * Charset for both word lists.
	 */
	private String charsetName = "utf-8";
	/**
	 * Root of the trie. The root itself has no "isEnd" entry, only Character keys. A new map
	 * replaces it on each successful build.
	 */
	public HashMap keyWordMap;
	
	public BadWordLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * 读取敏感词并构建敏感词树
	 * @return 敏感词树，出错时可能为null
	 */
	public Map buildKeyWordMap() {
		// If readKeyWords throws, the tree is not rebuilt, so the returned map is the previous
		// one, or null on a first call.
		Set<String> keyWordSet = null;
		try {
			keyWordSet = readKeyWords();
			buildKeyWordTree(keyWordSet);
		} catch (Exception e1) {
			AppLogger.error("initKeyWord.error=" + e1.getMessage());
			e1.printStackTrace();
		}
		return keyWordMap;
	}
	
	/**
	 * 根据keyWordSet构建keyWords的HashMap树
	 * @param keyWordSet 敏感词集合
	 */
	private void buildKeyWordTree(Set<String> keyWordSet){
		
		// The set is never null here, because readKeyWords either returns a set or throws.
		AppLogger.info("keyWordSet = " + keyWordSet.size());
		Map nowMap = null;
		Map newWordMap = null;
		Object isExist;
		char keyChar = ' ';
		
		keyWordMap = new HashMap(keyWordSet.size());
		for(String key : keyWordSet){
			// Every word starts its walk at the root, so words with a shared prefix reuse the same
			// nodes.
			nowMap = keyWordMap;
			for (int i = 0; i < key.length(); i++) {
				keyChar = key.charAt(i);
				// The char is autoboxed to Character, so it cannot collide with the String key
				// "isEnd".
				isExist = nowMap.get(keyChar);
				if (isExist != null) {
					nowMap = (Map) isExist;
				} else {
					// A new node starts as not being a word end.
					newWordMap = new HashMap();
					newWordMap.put("isEnd", "0");
					nowMap.put(keyChar, newWordMap);
					nowMap = newWordMap;
				}
				// Marking the last node never clears an earlier mark. Loading "中国" and "中国人民"
				// leaves the 国 node at "1" in either order. An empty line never enters this loop,
				// so it adds nothing.
				if (i == key.length() - 1) {
					// 标志是否为关键词的结束
					nowMap.put("isEnd", "1");
				}
			}
		}
		
	}
	
	/**
	 * 读取敏感词库
	 * @return 敏感词集合
	 */
	private Set<String> readKeyWords() throws Exception{
		// A missing asset throws here and aborts the whole load, including the second file.
		InputStream is = context.getAssets().open("badword.txt");
		InputStreamReader read = new InputStreamReader(is,charsetName);

		Set<String> set = null;
		try {
			if (set == null) {
				set = new HashSet<String>();
			}
			// 读取流
			BufferedReader bufferedReader = new BufferedReader(read);
			String txt = null;
			// Lines are stored as read, without trimming. Duplicates across both files collapse in
			// the set.
			while ((txt = bufferedReader.readLine()) != null) {
				set.add(txt);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// Both streams are closed even when reading fails.
			read.close();
			is.close();
		}
		AppLogger.info("set=" + set.size());
		String fileStr = AppInitializer.getDataDir() + "badword2.txt";
		File file = new File(fileStr);
		// The second list is optional. Its words join the same set as the asset words.
		if (file.exists() && file.isFile()) {// 判断文件是否存在
			read = new InputStreamReader(new FileInputStream(file), charsetName); // 考虑到编码格式
			try {
				if (set == null) {
					set = new HashSet<String>();
				}
				// 读取流
				BufferedReader bufferedReader = new BufferedReader(read);
				String txt = null;
				while ((txt = bufferedReader.readLine()) != null) {
					set.add(txt);
				}
			} catch (Exception e) {
				throw e;
			} finally {
				// Closing the InputStreamReader also closes the FileInputStream it wraps.
				read.close();
			}
		}
		return set;
	}
}
