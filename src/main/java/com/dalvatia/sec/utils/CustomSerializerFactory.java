/*
 * Serializer factory that adds yes/no boolean serializers on top of Jackson's bean serializer
 * factory, shared through one static instance that CustomObjectMapper installs.
 */
package com.dalvatia.sec.utils;

import com.fasterxml.jackson.databind.cfg.SerializerFactoryConfig;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.fasterxml.jackson.databind.ser.BeanSerializerFactory;

public class CustomSerializerFactory extends BeanSerializerFactory {
	
	public static final CustomSerializerFactory instance = new CustomSerializerFactory(null);

	private static final long serialVersionUID = 1238347478706443678L;

	protected CustomSerializerFactory(SerializerFactoryConfig config) {
		// A null config falls back to a fresh default configuration, so the static instance gets
		// standard settings plus the extra serializers.
		super((config == null ? new SerializerFactoryConfig() : config).withAdditionalSerializers(yesNo()));
	}

	// booleans are written as "Y"/"N" for both primitive and wrapper types, by this factory only
	private static SimpleSerializers yesNo() {
		SimpleSerializers serializers = new SimpleSerializers();
		serializers.addSerializer(boolean.class, new BooleanSerializer(true));
		serializers.addSerializer(Boolean.class, new BooleanSerializer(false));
		return serializers;
	}
	
}
