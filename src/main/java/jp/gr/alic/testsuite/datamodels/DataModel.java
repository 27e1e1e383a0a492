package jp.gr.alic.testsuite.datamodels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * DataModel.java
 * 
 * Name of a data model element, split at '.' into symbols.
 */
public class DataModel implements Serializable {

	private ArrayList symbols;
	
	private static final char DELIMITER = '.';
	
	private static final char DOT_NUM_NOTATION = 'n';
	
	/**
	 * create new Instance
	 * 
	 * @param modelName data model name
	 */
	public DataModel(String modelName) {
		symbols = split(modelName.trim().toLowerCase(), DELIMITER);
	}
	
	/**
	 * Parameters whose Name are expressed with '.'numeral'.' notation 
	 * are returned true always regardless of the value of the numeral. 
	 * 
	 * @param obj object to compare
	 * @return true if both names match
	 */
	public boolean equals(Object obj) {
		if(!(obj instanceof DataModel))return false;
		
		Iterator it1 = symbols.iterator();
		Iterator it2 = ((DataModel)obj).symbols.iterator();
		String str1;
		String str2;
		
		while(it1.hasNext()) {
			if(!it2.hasNext())return false;
			
			str1 = (String)it1.next();
			str2 = (String)it2.next();
			
			if(!str1.equals(str2)) {
				if(!equalsNotation(str1))return false;
				if(!equalsNotation(str2))return false;
			}
		}
		return !it2.hasNext();
	}

	/**
	 * hashcode
	 * 
	 */
	public int hashCode() {
		return toDotNumNotationString().hashCode();
	}
	
	/**
	 * @return DataModelName
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		Iterator ite = symbols.iterator();
		
		while(ite.hasNext()) {
			buf.append(ite.next());
			buf.append(DELIMITER);
		}
		buf.deleteCharAt(buf.length() - 1);
		return buf.toString();
	}
	
	/**
	 * Numeric expression(Parameters whose Name are expressed with .n. notation)
	 * @return name with every numeral replaced by 'n'
	 */
	private String toDotNumNotationString() {
		StringBuffer buf = new StringBuffer();
		Iterator ite = symbols.iterator();
		String s;
		
		while(ite.hasNext()) {
			s = (String)ite.next();
			if(equalsNotation(s))buf.append(DOT_NUM_NOTATION);
			else buf.append(s);
			
			buf.append(DELIMITER);
		}
		buf.deleteCharAt(buf.length() - 1);
		return buf.toString();
	}
	
	private boolean equalsNotation(String symbol) {
		try {
			if(symbol.equals(String.valueOf(DOT_NUM_NOTATION)))return true;
			if(Integer.parseInt(symbol) >= 0)return true;
			else return false;
		} catch (NumberFormatException ex) {
			return false;
		}
	}
	
	private ArrayList split(String str, char delimiter) {
		char[] arrChar = str.toCharArray();
		ArrayList ret = new ArrayList();
		StringBuffer buf = new StringBuffer();
		
		for(int i = 0; i < arrChar.length; i++) {
			if(arrChar[i] == delimiter) {
				ret.add(buf.toString());
				buf = new StringBuffer();
			}
			else buf.append(arrChar[i]);
		}
		ret.add(buf.toString().trim());
		return ret;
	}
	
}
