/*
 * Operations on code entries: lookup by id, code, pcode, pid or remark, save, delete by ids, and
 * bulk validity changes or clearing under a parent.
 */
package com.dalvatia.core.code.service;

import com.dalvatia.core.code.entity.Code;

import java.util.List;

public interface CodeService {

	String delete(String... ids);

	Code findByCode(String code);

	List<Code> findByPcode(String pcode);

	List<Code> findByPid(String pid);

	Code findOne(String id);

	List<Code> findValidCodesByPid(String pid);

	Code save(Code code);

	void updateValidByParent(Boolean valid, String parent);

	void clearByParent(String parent);

	List<Code> findByPcodeAndRemark(String pcode, String remark);

	Code findByCodeAndPcode(String code, String pcode);
}
