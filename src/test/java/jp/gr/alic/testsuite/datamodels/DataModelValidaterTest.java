/*
 * Checks DataModel matching, where n stands for a numeric index, and the per-element rules of
 * DataModelValidater on multi-byte values.
 */
package jp.gr.alic.testsuite.datamodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataModelValidaterTest {

	@Test
	public void dotNumNotationMatchesAnyIndex() {
		assertEquals(new DataModel("cmi.interactions.n.id"), new DataModel("cmi.interactions.3.id"));
		// Hash codes still match despite the surrounding spaces and capital letters in the second
		// name.
		assertEquals(new DataModel("cmi.interactions.n.id").hashCode(), new DataModel(" CMI.Interactions.3.id ").hashCode());
		// Only a numeric part matches n, and a name lacking the final part does not match the
		// longer one.
		assertFalse(new DataModel("cmi.interactions.x.id").equals(new DataModel("cmi.interactions.n.id")));
		assertFalse(new DataModel("cmi.interactions.3").equals(new DataModel("cmi.interactions.3.id")));
		assertTrue(DataModelValidater.isMultibyteAllowed("cmi.interactions.12.correct_responses.0.pattern"));
		assertFalse(DataModelValidater.isMultibyteAllowed("cmi.interactions.x.student_response"));
	}

	@Test
	public void checkMultibyte() {
		assertTrue(DataModelValidater.checkMultibyte("cmi.core.student_name", "山田"));
		assertFalse(DataModelValidater.checkMultibyte("cmi.core.lesson_location", "ページ3"));
		assertTrue(DataModelValidater.checkMultibyte("cmi.core.lesson_location", "page 3"));
		// An unknown element rejects even a single character above U+007F.
		assertFalse(DataModelValidater.checkMultibyte("cmi.unknown", "é"));
	}
}
