package com.evtetec.carstransporteruser.utils;

import static com.evtetec.carstransporteruser.utils.IdcardValidator.isIDCard;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The receiver's ID number check on the receiver screen. */
public class IdcardValidatorTest {

	@Test
	public void acceptsValid18And15DigitNumbers() {
		assertTrue(isIDCard("11010519491231002X"));
		assertTrue(isIDCard("11010519491231002x"));
		assertTrue(isIDCard("440524188001010014"));
		assertTrue(isIDCard("110105491231002"));
	}

	@Test
	public void rejectsWrongCheckDigitBadDateAndBadForm() {
		assertFalse("check digit", isIDCard("110105194912310021"));
		assertFalse("30 February", isIDCard("110105194902300020"));
		assertFalse("born in the future", isIDCard("110105299901010022"));
		assertFalse("month 13, old form", isIDCard("110105491331002"));
		assertFalse("no such province", isIDCard("990105194912310023"));
		assertFalse("16 digits", isIDCard("1101051949123100"));
		assertFalse("letter inside", isIDCard("1101051949A231002X"));
	}
}
