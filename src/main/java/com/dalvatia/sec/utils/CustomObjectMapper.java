/*
 * ObjectMapper that swaps in the shared CustomSerializerFactory, so every mapper built this way
 * writes booleans as Y or N.
 */
package com.dalvatia.sec.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

public class CustomObjectMapper extends ObjectMapper {

	private static final long serialVersionUID = -7952639973916648384L;
	
	public CustomObjectMapper(){
		super();
		this.setSerializerFactory(CustomSerializerFactory.instance);
	}

}
