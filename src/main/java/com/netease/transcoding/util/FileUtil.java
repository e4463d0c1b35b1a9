/*
 * Recursively creates each directory in a slash-separated path except the final segment, which is
 * treated as a file name.
 */
package com.netease.transcoding.util;

import java.io.File;

public class FileUtil {
	public static boolean createFilePath(File parentDir, String path) {
		int index1 = path.indexOf("/");
		if (index1 == -1) {
			return false;
		}
	    
		if (index1 == 0) {
			path = path.substring(index1 +1, path.length()); 
			index1 = path.indexOf("/");
			if (index1 == -1) {
				return false;
			}
		}
		String dirName = path.substring(0, index1);
		File curDir;
		if (parentDir == null) {
			curDir = new File(dirName);
		} else {
			curDir = new File(parentDir.getPath()+ "/" + dirName);
		}
		if (!curDir.exists() && !curDir.mkdir()) {
			return false;
		}
	    
		if (index1 < path.length() - 1) {
			// The recursive result is ignored: "a/b/c.txt" makes a, then a/b, and returns true.
			createFilePath(curDir, path.substring(index1 + 1, path.length()));
		}
		return true;
	}  	
}
