/*
 * Builds a path string from a base plus any number of segments, joined with the platform's file
 * separator. get copies its varargs into a list and wraps them with the base in a Path, which does
 * all the joining in toString.
 */
package com.soltetra.anychat.util;

import java.util.ArrayList;
import java.util.List;

public final class Paths {

	public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	
	private Paths() {
	}

	public static class Path {
		String mainPath;
		List<String> subPaths;

		public Path(String mainPath, List<String> subPaths) {
			this.mainPath = mainPath;
			this.subPaths = subPaths;
		}

		public String toString() {
			StringBuilder pathStr = new StringBuilder();
			pathStr.append(this.mainPath);
			if (this.subPaths != null && this.subPaths.size() > 0) {
				for (int i = 0; i < this.subPaths.size(); i++) {
					if(i==0){
						// indexOf returns 0 only when the first segment already starts with a
						// separator, so no extra one is added.
						if(this.subPaths.get(0).indexOf(FILE_SEPARATOR)!=0){
							pathStr.append(FILE_SEPARATOR);
						}
					}
					
					pathStr.append(this.subPaths.get(i));
					if (i != this.subPaths.size() - 1) {
						pathStr.append(FILE_SEPARATOR);
					}
				}
			}
			// Collapses doubled separators, e.g. with "/" the parts "a/" and "b" give "a//b", then
			// "a/b"; a single pass leaves "///" as "//".
			return pathStr.toString().replace(FILE_SEPARATOR+FILE_SEPARATOR, FILE_SEPARATOR);
		}
	}
	
	/**
	 * 
	 * 类似java.nio.file.Paths.get()方法
	 * 
	 * @param first 
	 * @param more 
	 * @return
	 */
	public static Path get(String first, String... more) {
		List<String> subPaths = new ArrayList<String>();
		
		if (more != null && more.length > 0) {
			for (String subPath : more) {
				subPaths.add(subPath);
			}
		}
		
		return new Path(first, subPaths);
	}
}
