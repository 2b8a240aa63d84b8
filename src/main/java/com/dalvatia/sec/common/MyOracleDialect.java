/*
 * Hibernate dialect for Oracle 10g that also lets native queries read NVARCHAR result columns as
 * strings.
 */
package com.dalvatia.sec.common;

import java.sql.Types;

import org.hibernate.dialect.Oracle10gDialect;
import org.hibernate.type.StandardBasicTypes;

public class MyOracleDialect extends Oracle10gDialect {
	   public MyOracleDialect()
	   {
	      super();
	      // map NVARCHAR columns to Hibernate's string type
	      registerHibernateType(Types.NVARCHAR, StandardBasicTypes.STRING.getName());

	   }
}
