/*
 * Operations on data permission records keyed by busskey: role and user checks returning a string,
 * lookups by data type or user, save and delete.
 */
package com.dalvatia.core.data.service;

import com.dalvatia.core.data.entity.DataPerm;

import java.util.List;

public interface DataPermService {

	String checkRolePermission(String busskey, String roleCode);

	String checkUserPermission(String busskey, String userId);

	String delete(String... ids);

	List<DataPerm> findByBusskey(String busskey);

	List<DataPerm> findByBusskeyAndDataType(String busskey, String dataType);

	List<DataPerm> findByBusskeyAndUserId(String busskey, String userId);

	DataPerm findOne(String id);

	DataPerm save(DataPerm dp);
}
