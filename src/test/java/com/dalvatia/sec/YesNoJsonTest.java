/*
 * Checks that CustomObjectMapper writes booleans as "Y"/"N" strings, including MenuEntity's valid
 * and leaf flags, while a plain ObjectMapper still writes true. Also checks that BizLogEntity's
 * remark setter strips whitespace, cuts the text to 250 characters and keeps null.
 */
package com.dalvatia.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvatia.sec.log.entity.BizLogEntity;
import com.dalvatia.sec.menu.entity.MenuEntity;
import com.dalvatia.sec.utils.CustomObjectMapper;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class YesNoJsonTest {

	@Test
	public void yesNoJson() throws Exception {
		MenuEntity menu = new MenuEntity();
		menu.setValid(true);
		menu.setLeaf(false);
		String json = new CustomObjectMapper().writeValueAsString(menu);
		// The JSON is the failure message, so a failing run prints the whole output.
		assertTrue(json, json.contains("\"valid\":\"Y\"") && json.contains("\"leaf\":\"N\""));
		assertEquals("\"Y\"", new CustomObjectMapper().writeValueAsString(true));
		assertEquals("other mappers keep true", "true", new ObjectMapper().writeValueAsString(true));
	}

	@Test
	public void bizLogRemarkDropsWhiteSpaceAndKeeps250() {
		BizLogEntity log = new BizLogEntity();
		log.setRemark("start job\tID:\n1");
		assertEquals("startjobID:1", log.getRemark());
		// A new char array holds 300 NUL chars; replacing them gives 300 'x' characters.
		log.setRemark(new String(new char[300]).replace('\0', 'x'));
		assertEquals(250, log.getRemark().length());
		log.setRemark(null);
		assertNull(log.getRemark());
	}
}
