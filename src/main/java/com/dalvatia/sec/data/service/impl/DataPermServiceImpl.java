/*
 * Serves data-permission records through a DataPermDao that init fetches from the shared bean map,
 * so init must run before any other method. Lookups, saves and deletes go straight to that DAO.
 * The two check methods turn the matching records into one string of their operations.
 */
package com.dalvatia.sec.data.service.impl;

import com.dalvatia.core.data.entity.DataPerm;
import com.dalvatia.core.data.service.DataPermService;
import com.dalvatia.core.utils.Assert;
import com.dalvatia.sec.common.BaseSecurityService;
import com.dalvatia.sec.data.dao.DataPermDao;
import com.dalvatia.sec.data.entity.DataPermEntity;

import java.util.List;

public class DataPermServiceImpl extends BaseSecurityService implements DataPermService {
	private DataPermDao dao;
	/**
	 * Builds the permission string from the records that match both busskey and role code, so it
	 * returns null when none match.
	 */
	public String checkRolePermission(String busskey, String roleCode) {
		List<DataPerm> perms =dao.findByBusskeyAndRoleCode(busskey, roleCode);
		return toPerms(perms);
	}

	public String checkUserPermission(String busskey, String userId) {
		List<DataPerm> perms = dao.findByBusskeyAndUserId(busskey, userId);
		return toPerms(perms);
	}
	
	// joins the operations with ';', or null when there are none
	private String toPerms(List<DataPerm> perms){
		if(perms.size()==0){
			return null;
		}
		StringBuilder permBuilder = new StringBuilder("");
		for(DataPerm dp:perms){
			permBuilder.append(dp.getOper());
			permBuilder.append(";");
		}
		// This check always passes after a non-empty loop, and removing the last character drops
		// the trailing separator, so operations "read" and "write" give "read;write".
		if(permBuilder.length()>0){
			permBuilder.deleteCharAt(permBuilder.length()-1);
		}
		return permBuilder.toString();
	}
	
	public String delete(String... ids) {
		dao.delete(ids);
		// Returns null whatever the DAO did.
		return null;
	}

	public List<DataPerm> findByBusskey(String busskey) {
		return dao.findByBusskey(busskey);
	}

	public List<DataPerm> findByBusskeyAndDataType(String busskey,
			String dataType) {
		return dao.findByBusskeyAndDataType(busskey, dataType);
	}

	public List<DataPerm> findByBusskeyAndUserId(String busskey, String userId) {
		return dao.findByBusskeyAndUserId(busskey, userId);
	}
 
	public DataPerm findOne(String id) {
		return dao.findOne(id);
	}

	@Override
	public void init() {
		// If the bean map has no "dataPermDao", the assertion fails here rather than as a null dao
		// later.
		dao=(DataPermDao)getBeans().get("dataPermDao");
		Assert.notNull(dao);
	}

	public DataPerm save(DataPerm dp) {
		// The DAO only stores DataPermEntity, so any other DataPerm implementation is rejected
		// before the cast.
		Assert.isInstanceOf(DataPermEntity.class, dp);
		return dao.save((DataPermEntity)dp);
	}

}
