/*
 * Declares the repository for data-permission records, keyed by String id, with lookups that
 * filter by busskey alone or together with a user id, data type or role code.
 */
package com.dalvatia.sec.data.dao;

import com.dalvatia.core.data.entity.DataPerm;
import com.dalvatia.sec.common.SecRepository;
import com.dalvatia.sec.data.entity.DataPermEntity;

import java.util.List;

public interface DataPermDao extends SecRepository<DataPermEntity, String> {
	
	public List<DataPerm> findByBusskeyAndUserId(String busskey,String userId);
	
	public List<DataPerm> findByBusskey(String busskey);
	
	public List<DataPerm> findByBusskeyAndDataType(String busskey,String dataType);
	
	public List<DataPerm> findByBusskeyAndRoleCode(String busskey,String roleCode);

}
