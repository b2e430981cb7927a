package com.evtetec.carstransporteruser.activity.departcar.entity;

import static com.evtetec.carstransporteruser.activity.departcar.entity.HanyuToPinyin.converterToSpell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone book screen groups contacts by the first letter of the name's pinyin and searches by it. */
public class HanyuToPinyinTest {

	/** ContactActivity's group letter: first letter of the first character's spell, digits and no spell go to "#" */
	private String group(String name) {
		String spell = converterToSpell(name.substring(0, 1));
		if (spell.length() == 0 || Character.isDigit(spell.charAt(0))) {
			return "#";
		}
		return spell.substring(0, 1).toUpperCase();
	}

	@Test
	public void groupsByFirstLetterOfPinyin() {
		assertEquals("Z", group("张三"));
		assertEquals("L", group("李四"));
		assertEquals("A", group("阿强"));
		assertEquals("O", group("欧阳娜娜"));
		assertEquals("B", group("bob"));
		assertEquals("#", group("8号车主"));
		assertEquals("#", group("★王"));
	}

	@Test
	public void spellsWholeNamesForSearch() {
		assertEquals("zhangsan", converterToSpell("张三"));
		assertEquals("lvbu", converterToSpell("吕布"));
		assertEquals("Tom li", converterToSpell("Tom 李"));
		assertTrue(converterToSpell("王").startsWith("w"));
	}
}
