package com.dalvatia.sec.utils;

import com.fasterxml.jackson.databind.cfg.SerializerFactoryConfig;
import com.fasterxml.jackson.databind.ser.BeanSerializerFactory;

public class CustomSerializerFactory extends BeanSerializerFactory {
	
	public static final CustomSerializerFactory instance = new CustomSerializerFactory(null);

	private static final long serialVersionUID = 1238347478706443678L;

	protected CustomSerializerFactory(SerializerFactoryConfig config) {
		super(config);
		// booleans are written as "Y"/"N" for both primitive and wrapper types
		_concrete.put(boolean.class.getName(), new BooleanSerializer(true));
		_concrete.put(Boolean.class.getName(), new BooleanSerializer(false));
	}
	
}
