/*
 * Jackson serializer that writes Boolean and boolean values as JSON strings: Y and N by default,
 * or any pair passed to the three-argument constructor. The forPrimitive flag only affects the
 * schema, where wrapper values are marked optional.
 */
package com.dalvatia.sec.utils;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JacksonStdImpl;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatVisitorWrapper;
import com.fasterxml.jackson.databind.ser.std.NonTypedScalarSerializerBase;

import java.io.IOException;
import java.lang.reflect.Type;

@JacksonStdImpl
public final class BooleanSerializer
    extends NonTypedScalarSerializerBase<Boolean>
{
	final boolean _forPrimitive;
	final String yes;
	final String no;
	
	public BooleanSerializer(){
		// Defaults to the primitive form with Y and N.
		this(true);
	}
	
	/**
	 * @param forPrimitive Constructor argument used for indicating what type we handle; 
	 *   either primitive (true) or wrapper (Boolean; false) 
	 */
	public BooleanSerializer(boolean forPrimitive) {
		super(Boolean.class);
		_forPrimitive = forPrimitive;
		yes="Y";
		no="N";
	}
	
	/**
	 * Lets a caller choose the two strings, for example "1" and "0", which are then written
	 * unchanged.
	 */
	public BooleanSerializer(String yes,String no,boolean forPrimitive){
		super(Boolean.class);
		_forPrimitive =forPrimitive;
		this.yes=yes;
		this.no=no;
	}
   

    @Override
    public void serialize(Boolean value, JsonGenerator jgen, SerializerProvider provider)
        throws IOException, JsonGenerationException
    {
        // The value is unboxed here, so this relies on Jackson sending nulls to its null
        // serializer. True writes the yes string and false the no string, never a JSON boolean.
        if (value)
            jgen.writeString(yes);
        else
            jgen.writeString(no);
    }

    public JsonNode getSchema(SerializerProvider provider, Type typeHint) {
        // Wrapper values can be null, so the schema node is marked optional exactly when
        // _forPrimitive is false.
        return createSchemaNode("boolean", !_forPrimitive);
    }
    
    public void acceptJsonFormatVisitor(JsonFormatVisitorWrapper visitor, JavaType typeHint)
        throws JsonMappingException
    {
        if (visitor != null) {
            visitor.expectBooleanFormat(typeHint);
        }
    }
}
