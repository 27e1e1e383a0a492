package jp.gr.alic.testsuite.datamodels;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * DataModelDictionary.java
 * 
 * Tells which data model elements may hold multibyte values.
 */
public class DataModelDictionary implements Serializable {
	
	private InnerDictionary inner;
	
	/**
	 * Constructor
	 * with Properties object for test.
	 */
	public DataModelDictionary(Properties prop) {
		inner = new InnerDictionary(prop);
	}
	
	/**
	 * Constructor
	 * with the built-in dictionary.
	 */
	public DataModelDictionary() {
		Properties prop = new Properties();
		
		prop.put("cmi.core._children", "0");
		prop.put("cmi.core.student_id", "0");
		prop.put("cmi.core.student_name", "1");
		prop.put("cmi.core.lesson_location", "0");
		prop.put("cmi.core.credit", "0");
		prop.put("cmi.core.lesson_status", "0");
		prop.put("cmi.core.entry", "0");
		
		prop.put("cmi.core.score._children", "0");
		prop.put("cmi.core.score.raw", "0");
		prop.put("cmi.core.score.max", "0");
		prop.put("cmi.core.score.min", "0");
		
		prop.put("cmi.core.total_time", "0");
		prop.put("cmi.core.lesson_mode", "0");
		prop.put("cmi.core.exit", "0");
		prop.put("cmi.core.session_time", "0");
		prop.put("cmi.suspend_data", "0");
		prop.put("cmi.launch_data", "0");
		prop.put("cmi.comments", "1");
		prop.put("cmi.comments_from_lms", "1");

		prop.put("cmi.objectives._children", "0");
		prop.put("cmi.objectives._count", "0");
		prop.put("cmi.objectives.n.id", "0");
		prop.put("cmi.objectives.n.score._children", "0");
		prop.put("cmi.objectives.n.score.raw", "0");
		prop.put("cmi.objectives.n.score.max", "0");
		prop.put("cmi.objectives.n.score.min", "0");
		prop.put("cmi.objectives.n.status", "0");

		prop.put("cmi.student_data._children", "0");
		prop.put("cmi.student_data.mastery_score", "0");
		prop.put("cmi.student_data.max_time_allowed", "0");
		prop.put("cmi.student_data.time_limit_action", "0");
		
		prop.put("cmi.student_preference._children", "0");
		prop.put("cmi.student_preference.audio", "0");
		prop.put("cmi.student_preference.language", "0");
		prop.put("cmi.student_preference.speed", "0");
		prop.put("cmi.student_preference.text", "0");
		
		prop.put("cmi.interactions._children", "0");
		prop.put("cmi.interactions._count", "0");
		prop.put("cmi.interactions.n.id", "0");
		prop.put("cmi.interactions.n.objectives._count", "0");
		prop.put("cmi.interactions.n.objectives.n.id", "0");
		prop.put("cmi.interactions.n.time", "0");
		prop.put("cmi.interactions.n.type", "0");
		prop.put("cmi.interactions.n.correct_responses._count", "0");
		prop.put("cmi.interactions.n.correct_responses.n.pattern", "1");
		prop.put("cmi.interactions.n.correct_responses.n.weighting", "0");
		prop.put("cmi.interactions.n.student_response", "1");
		prop.put("cmi.interactions.n.result", "0");
		prop.put("cmi.interactions.n.latency", "0");

		initDictionary(prop);
	}
		
	/**
	 * @param prop  dictionary data
	 */
	private void initDictionary(Properties prop) {
		inner = InnerDictionary.getInstanse(prop);
	}

	/**
	 * @param modelName  DataModel-Name
	 * @return true(true, 1) if allowed to have multibyte values
	 *         false(false, 0) if not allowed to have multibyte values
	 */
	public boolean isMultibyteAllowed(String modelName) {
		return isMultibyteAllowed(new DataModel(modelName));
	}

	/**
	 * @param datamodel  DataModel-Name
	 * @return  true(true, 1) if allowed to have multibyte values
	 *         false(false, 0) if not allowed to have multibyte values
	 */
	public boolean isMultibyteAllowed(DataModel datamodel) {
		if(inner.dictionary.get(datamodel) == null)return false;
		
		Boolean allowed = (Boolean)inner.dictionary.get(datamodel);
		return allowed;
	}
	
	// Singleton holding the built-in dictionary; creation is synchronized on the class
	private static class InnerDictionary implements Serializable {
		
		private static volatile InnerDictionary me;
		private Map dictionary;

		private InnerDictionary (Properties prop){
			compose(prop);
		}
		
		public static InnerDictionary getInstanse(Properties prop) {
		if(me == null){
			synchronized(InnerDictionary.class){
				if(me==null){
					me = new InnerDictionary(prop);
				}
			}
		}
		return me;
		}
		
		/**
		 * @param s property value
		 * @return TRUE for "1" or "true", otherwise FALSE
		 */
		private Boolean convertToBool(String s) {
			return (s.equals("1") || s.equals("true"))
									? Boolean.TRUE : Boolean.FALSE;
		}

		/**
		 * compose dictionary
		 * 
		 * @param prop
		 */
		private void compose(Properties prop) {
			dictionary = Collections.synchronizedMap(new HashMap());
			DataModel dm;
			
			Enumeration keys = prop.keys();
			String key;
			while(keys.hasMoreElements()) {
				key = (String)keys.nextElement();
				dm = new DataModel(key);
				Boolean isMulti = convertToBool((String)prop.get(key));
				//overwrite
				dictionary.put(dm, isMulti);
			}
		}
	}
}
