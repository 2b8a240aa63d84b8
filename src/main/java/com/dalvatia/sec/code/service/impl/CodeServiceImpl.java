/*
 * Implements the code service by delegating each call to the codeDao repository. init fetches that
 * repository from the bean map and must run before any other method. Write methods run in a
 * transaction, and reads return the repository's results unchanged.
 */
package com.dalvatia.sec.code.service.impl;

import com.dalvatia.core.code.entity.Code;
import com.dalvatia.core.code.service.CodeService;
import com.dalvatia.sec.code.dao.CodeDao;
import com.dalvatia.sec.code.entity.CodeEntity;
import com.dalvatia.sec.common.BaseSecurityService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

import org.springframework.util.Assert;

public class CodeServiceImpl extends BaseSecurityService implements CodeService {

	private CodeDao dao;
	
	@Transactional
	public String delete(String... ids) {

		// The ids go to the repository's array delete; the method always returns null.
		dao.delete(ids);

		return null;
	}

	public Code findByCode(String code) {
		return dao.findByCode(code);
	}

	public List<Code> findByPcode(String pcode) {

		return dao.findByPcode(pcode);
	}

	public List<Code> findByPid(String pid) {
		return dao.findByPid(pid);
	}

	public Code findOne(String id) {
		return dao.findOne(id);
	}

	public List<Code> findValidCodesByPid(String pid) {
		return dao.findValidCodesByPid(pid);
	}

	@Transactional
	public Code save(Code code) {
		// Only CodeEntity instances can be saved; any other Code implementation is ignored and
		// null comes back.
		if (code instanceof CodeEntity) {
			return dao.save((CodeEntity) code);
		}
		return null;
	}

	@Override
	public void init() {
		// The repository comes from the bean map under the name codeDao. Assert stops here if it
		// is absent, instead of letting a NullPointerException appear on first use.
		dao = (CodeDao) getBeans().get("codeDao");

		Assert.notNull(dao);
	}

	@Transactional
	public void updateValidByParent(Boolean valid, String parent) {
		dao.updateValidByParent(valid, parent);
	}

	@Transactional
	public void clearByParent(String parent) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parent", parent);

		// Native SQL with the same pid-or-pcode match as the repository's clearByParent, bound
		// through the named parameter :parent.
		dao.nativeUpdate("delete from  t_dalvatia_code  where pid=:parent or pcode=:parent ", params);
	}

	public List<Code> findByPcodeAndRemark(String pcode, String remark) {
		return dao.findByPcodeAndRemark(pcode,remark);
	}

	public Code findByCodeAndPcode(String code, String pcode) {
		return dao.findByCode(code, pcode);
	}
}
