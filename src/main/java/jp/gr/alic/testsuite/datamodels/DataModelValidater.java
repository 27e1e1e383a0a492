package jp.gr.alic.testsuite.datamodels;

/**
 * DataModelValidater.java
 * 
 * calculate the validity of the argument SCORM's DataModel
 * 
 */
public class DataModelValidater {
	
	/**
	 * judge validat control result
	 * 
	 * @param modelName data model name
	 * @param value modelValue
	 * @return true is valid, false is invalid
	 */
	public static boolean checkMultibyte(String modelName, String value) {
		if (isMultibyteAllowed(modelName)) return true;
		if (isMultibyteIncluded(value)) return false;
		else return true;
	}
	
	/**
	 * DataModelName have a multibyte value or not. 
	 * 
	 * @param modelName data model name
	 * @return true : allow multibyte
	 *         false : not allow multibyte
	 */
	public static boolean isMultibyteAllowed(String modelName) {
		DataModelDictionary dic = new DataModelDictionary();
		return dic.isMultibyteAllowed(modelName);
	}
	
	/**
	 * return true if string has multibyte character(s)
	 * 
	 * @param value
	 * @return true if any character lies outside Basic Latin
	 */
	public static boolean isMultibyteIncluded(String value) {
		if(value == null || value.length() == 0) return false;
				
		char [] c = value.toCharArray();
		
		for(int i = 0; i < c.length; i++) {
			Character.UnicodeBlock uni = Character.UnicodeBlock.of(c[i]);
			if(!uni.equals(Character.UnicodeBlock.BASIC_LATIN))return true;
		}

	    return false;
	}
}
